/*
 * Sets one captured MutableState to a fixed value chosen by classId. Most ids write false, true or
 * null; the picker ids write an enum or object value, and the last two write a ShouldDelete
 * wrapper.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState
import dev.garroren.fennetec.app.ext.CreateFrom
import dev.garroren.fennetec.app.settings.advanced.Backup
import dev.garroren.fennetec.app.settings.dictionary.UserDictionaryEntryToAdd
import dev.garroren.fennetec.app.settings.media.ShouldDelete
import dev.garroren.jetpref.datastore.runtime.ImportStrategy

class ProductShellLambda47(
    private val state: MutableState<Any?>,
    private val classId: Int,
) : Function0<Unit> {
    override fun invoke() {
        when (classId) {
            0 -> state.value = false
            1 -> state.value = false
            2 -> state.value = false
            3 -> state.value = false
            4 -> state.value = null
            5 -> state.value = null
            6 -> state.value = false
            7 -> state.value = false
            8 -> state.value = false
            9 -> state.value = CreateFrom.EXISTING
            10 -> state.value = CreateFrom.EMPTY
            // Ids 11 and 20 flip the current value instead, so the state must already hold a
            // Boolean or the cast fails.
            11 -> state.value = !(state.value as Boolean)
            12 -> state.value = false
            13 -> state.value = null
            14 -> state.value = Backup.Destination.FILE_SYS
            15 -> state.value = Backup.Destination.SHARE_INTENT
            16 -> state.value = ImportStrategy.Merge
            17 -> state.value = ImportStrategy.Erase
            18 -> state.value = null
            19 -> state.value = UserDictionaryEntryToAdd
            20 -> state.value = !(state.value as Boolean)
            21 -> state.value = false
            22 -> state.value = null
            23 -> state.value = null
            24 -> state.value = false
            25 -> state.value = null
            26 -> state.value = null
            27 -> state.value = true
            // Id 28 wraps true; every id outside 0 to 28, including negative ones, lands in the
            // else branch and wraps false.
            28 -> state.value = ShouldDelete(true)
            else -> state.value = ShouldDelete(false)
        }
    }
}
