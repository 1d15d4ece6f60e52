/*
 * Calls MorePage with seven click actions and a modifier held as fields, and serves as a
 * composable Function2 over a Composer and its changed bits.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Modifier
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

class MorePageLambda(
    private val firstAction: Function0<Unit>,
    private val secondAction: Function0<Unit>,
    private val thirdAction: Function0<Unit>,
    private val fourthAction: Function0<Unit>,
    private val fifthAction: Function0<Unit>,
    private val sixthAction: Function0<Unit>,
    private val seventhAction: Function0<Unit>,
    private val modifier: Modifier,
    // not read
    ignored: Int,
    private val classId: Int,
) : Function2<Composer, Int, Unit> {

    /**
     * Both classId branches make the same call, so classId does not change the output. The changed
     * bits are not read, and updateChangedFlags(1) is passed in their place.
     */
    override fun invoke(composer: Composer, changed: Int): Unit {
        when (classId) {
            0 -> {
                // Throws ClassCastException when given a Composer other than ComposerImpl.
                composer as ComposerImpl
                // The actions go in constructor order, so their positions must match MorePage's
                // parameter order.
                ProductShellKt.MorePage(
                    firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction, seventhAction,
                    modifier, composer, Updater.updateChangedFlags(1)
                )
                return
            }

            else -> {
                composer as ComposerImpl
                ProductShellKt.MorePage(
                    firstAction, secondAction, thirdAction, fourthAction, fifthAction, sixthAction, seventhAction,
                    modifier, composer, Updater.updateChangedFlags(1)
                )
                return
            }
        }
    }
}
