/*
 * Runs one of four actions against a NavHostController, chosen by classId. Id 0 builds the graph
 * through Routes.appNavHostGraph and 1 opens the commercial screen. Id 2 opens a feature screen
 * using the id of the ProductFeature argument. Any other id configures a NavOptionsBuilder.
 */
package dev.garroren.fennetec.app

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavOptionsBuilder
import app.quamemex.keyboard.product.model.ProductFeature

private class RoutesLambda6(
    private val controller: androidx.navigation.NavHostController,
    private val classId: Int,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? =
        when (classId) {
            0 -> { Routes.appNavHostGraph(controller, it as NavGraphBuilder) }
            1 -> { controller.navigate(Routes.Product.Commercial()) }
            2 -> { controller.navigate(Routes.Product.Feature((it as ProductFeature).id)) }
            else -> { with(it as NavOptionsBuilder) {
                // Pops up to and including the graph's start destination and drops its saved
                // state, so no earlier entries remain beneath the new destination.
                popUpTo(controller.graph.findStartDestination().id) {
                    inclusive = true
                    saveState = false
                }
                launchSingleTop = true
            } }
        }
}
