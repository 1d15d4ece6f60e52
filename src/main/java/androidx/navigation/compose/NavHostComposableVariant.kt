/*
 * Holds the arguments for the NavGraph overload of Room.NavHost as a two-argument function. When
 * invoked with a composer, it replays that call with the captured values. Unlike
 * NavHostComposable, it carries a graph instead of a KClass and a map, and it takes four slot
 * functions instead of five. The classId chooses a branch in invoke, but every branch makes the
 * same call with the same arguments and flags. So the classId value changes nothing in the result.
 */
package androidx.navigation.compose

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraph
import androidx.navigation.NavHostController
import androidx.room.Room

/**
 * Every field is fixed at construction, so each invoke replays an identical call apart from the
 * composer it is given.
 */
class NavHostComposableVariant(
    private val controller: NavHostController,
    private val graph: NavGraph,
    private val modifier: Modifier,
    private val alignment: Alignment,
    private val slot1: Function1<*, *>,
    private val slot2: Function1<*, *>,
    private val slot3: Function1<*, *>,
    private val slot4: Function1<*, *>,
    private val changed: Int,
    private val classId: Int,
) : Function2<Any, Any, Any> {

    override fun invoke(p1: Any, p2: Any): Any {
        // This cast throws ClassCastException when p1 is not a ComposerImpl. That happens before
        // any branch runs, whatever the classId.
        val composer = p1 as ComposerImpl
        when (classId) {
            0 -> {
                // Sets the lowest bit of the captured flags with OR 1 before updating them. The
                // other two branches repeat this step.
                val changedFlags = Updater.updateChangedFlags(changed or 1)
                Room.NavHost(
                    controller,
                    graph,
                    modifier,
                    alignment,
                    slot1,
                    slot2,
                    slot3,
                    slot4,
                    composer,
                    changedFlags
                )
            }

            1 -> {
                val changedFlags = Updater.updateChangedFlags(changed or 1)
                Room.NavHost(
                    controller,
                    graph,
                    modifier,
                    alignment,
                    slot1,
                    slot2,
                    slot3,
                    slot4,
                    composer,
                    changedFlags
                )
            }

            else -> {
                val changedFlags = Updater.updateChangedFlags(changed or 1)
                Room.NavHost(
                    controller,
                    graph,
                    modifier,
                    alignment,
                    slot1,
                    slot2,
                    slot3,
                    slot4,
                    composer,
                    changedFlags
                )
            }
        }
        // Every branch ends here, so callers always get Unit back.
        return Unit
    }
}
