/*
 * Wraps a stored function as a composable body that takes a composer and an int, and calls one of
 * two composables chosen by classId, passing the stored function on.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.material3.CardKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

class CustomPersonaScreenKtExternalSyntheticLambda0(
    val changed: Int,
    val classId: Int,
    val function: Function0<Unit>,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        p2 as Int
        when (classId) {
            // classId 0 selects CustomPersonaScreen and every other value takes the else branch;
            // both get the caller's changed flags with the lowest bit set.
            0 -> QuameMexColors.CustomPersonaScreen(function, composer, Updater.updateChangedFlags(changed or 1))
            else -> CardKt.OnPlatformWindowBoundsChange(function, composer, Updater.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
