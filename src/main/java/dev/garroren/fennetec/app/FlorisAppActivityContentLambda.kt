/*
 * Composes the app's top-level content as three nested bodies selected by classId. Body 0 provides
 * the product locale, body 1 supplies default OK, Cancel and Default dialog strings, and the final
 * body shows the navigation host followed by the app-update overlay. Each outer body builds a new
 * instance with the same captured navController, routeClass, activity and state but the next
 * classId, then invokes it with the current composer and flags 0.
 */
package dev.garroren.fennetec.app

import android.content.res.Configuration
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.navigation.NavHostController
import app.quamemex.keyboard.product.locale.ProvideQuameMexProductLocale
import app.mojikey.keyboard.R
import dev.garroren.fennetec.app.update.AppUpdateOverlay
import dev.garroren.fennetec.app.update.AppUpdateUiState
import dev.garroren.jetpref.datastore.ui.ProvideDefaultDialogPrefStrings
import kotlin.reflect.KClass
import org.fennetec.lib.compose.conditional
import org.fennetec.lib.compose.stringRes

/**
 * state is read only in the final body and must hold an AppUpdateUiState there, or the cast
 * throws.
 */
class FlorisAppActivityContentLambda(
    private val navController: NavHostController,
    private val routeClass: KClass<*>,
    private val activity: FlorisAppActivity,
    private val state: State<*>,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(o1: Any?, o2: Any?): Any? {
        when (classId) {
            0 -> {
                o1 as Composer
                // o2 carries the change flags, and the body runs or is skipped based on whether
                // their low two bits differ from 2, as in each branch below.
                if (o1.shouldExecute((o2 as Int) and 3 != 2, o2 and 1)) {
                    ProvideQuameMexProductLocale {
                        FlorisAppActivityContentLambda(
                            navController = navController,
                            routeClass = routeClass,
                            activity = activity,
                            state = state,
                            classId = 1,
                        ).invoke(currentComposer, 0)
                    }
                } else {
                    o1.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                o1 as Composer
                if (o1.shouldExecute((o2 as Int) and 3 != 2, o2 and 1)) {
                    // These strings are resolved inside the content of body 0's locale provider.
                    ProvideDefaultDialogPrefStrings(
                        stringRes(R.string.action__ok),
                        stringRes(R.string.action__cancel),
                        stringRes(R.string.action__default),
                    ) {
                        FlorisAppActivityContentLambda(
                            navController = navController,
                            routeClass = routeClass,
                            activity = activity,
                            state = state,
                            classId = 2,
                        ).invoke(currentComposer, 0)
                    }
                } else {
                    o1.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                (o1 as Composer)
                if (o1.shouldExecute((o2 as Int) and 3 != 2, o2 and 1)) {
                    // Every classId other than 0 and 1 ends here. The nav host always gets
                    // navigation-bar padding, plus the modifier from FlorisAppActivityNavLambda(0)
                    // only while the current configuration is landscape.
                    Routes.AppNavHost(
                        Modifier.navigationBarsPadding().conditional(
                            LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE,
                            FlorisAppActivityNavLambda(0),
                        ),
                        navController,
                        routeClass,
                    )
                    // The overlay is emitted after the nav host in the same scope. Reading
                    // state.value during composition makes changes to that state recompose this
                    // body.
                    AppUpdateOverlay(
                        activity.appUpdateCoordinator,
                        state.value as AppUpdateUiState,
                    )
                } else {
                    o1.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
