package dev.garroren.fennetec.app

internal fun appNavHostNavigation(controller: androidx.navigation.NavHostController, classId: Int) {
    when (classId) {
        // Setup is reached by popping Onboarding inclusively.
        0 -> controller.navigate(Routes.Setup.Screen) { RoutesLambda2(27)(this) }
        1 -> controller.popBackStack()
        // Id 2 pops Feature routes; any other id pops ScreenshotAnalysis instead.
        2 -> controller.navigate(Routes.Product.Shell()) { RoutesLambda2(28)(this) }
        else -> controller.navigate(Routes.Product.Shell()) { RoutesLambda2(29)(this) }
    }
}
