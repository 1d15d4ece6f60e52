/*
 * Turns a set of captured NavHost arguments into a two-argument function that calls Room.NavHost
 * again with those same arguments when it is invoked with a composer. Only the first invoke
 * argument is read. The result is always Unit.
 */
package androidx.navigation.compose

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.room.Room
import kotlin.reflect.KClass

// Recomposes NavHost with the captured arguments.
class NavHostComposable(
    private val controller: NavHostController,
    private val kc: KClass<*>,
    private val modifier: Modifier,
    private val alignment: Alignment,
    private val map: Map<*, *>,
    private val slot1: Function1<*, *>,
    private val slot2: Function1<*, *>,
    private val slot3: Function1<*, *>,
    private val slot4: Function1<*, *>,
    private val slot5: Function1<*, *>,
    private val changed: Int,
) : Function2<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        // The first argument must be a ComposerImpl, or this cast throws ClassCastException before
        // anything is composed.
        val composer = p1 as ComposerImpl
        // ORing with 1 sets the lowest bit of the captured flags before Updater.updateChangedFlags
        // derives the value passed to the call.
        val changedFlags = Updater.updateChangedFlags(changed or 1)
        Room.NavHost(
            controller,
            kc,
            modifier,
            alignment,
            map,
            slot1,
            slot2,
            slot3,
            slot4,
            slot5,
            composer,
            changedFlags
        )
        return Unit
    }
}
