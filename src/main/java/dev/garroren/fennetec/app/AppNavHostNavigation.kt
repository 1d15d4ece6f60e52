/*
 * Performs one navigation on the controller, chosen by classId. 0 opens setup and removes
 * onboarding. 1 goes back. 2 and any other id open the shell and remove the feature or
 * screenshot-analysis entries.
 */
package dev.garroren.fennetec.app

internal fun appNavHostNavigation(controller: androidx.navigation.NavHostController, classId: Int) {
    when (classId) {
        0 -> controller.navigate(Routes.Setup.Screen) { popUpTo(Routes.Product.Onboarding) { inclusive = true } }
        1 -> controller.popBackStack()
        2 -> controller.navigate(Routes.Product.Shell()) {
            popUpTo(Routes.Product.Feature::class) { inclusive = true }
            launchSingleTop = true
        }
        else -> controller.navigate(Routes.Product.Shell()) {
            popUpTo(Routes.Product.ScreenshotAnalysis::class) { inclusive = true }
            launchSingleTop = true
        }
    }
}
