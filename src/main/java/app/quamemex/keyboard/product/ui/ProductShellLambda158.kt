/*
 * Recomposition callback that draws EditorialMarketRow again with the six captured arguments and
 * the composer passed as p1. p2 is ignored.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

class ProductShellLambda158(
    val model: String,
    val revision: String,
    val price: Boolean,
    val targetCorrectnessGuard: Boolean,
    val manifest: Boolean,
    val onDuplicatePersona: () -> Unit,
    changed: Int
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        val updateChangedFlags = Updater.updateChangedFlags(1)
        // The changed flags are rebuilt from 1, because the constructor's changed value is not
        // stored.
        EditorialMarketRow(model, revision, price, targetCorrectnessGuard, manifest, onDuplicatePersona, composer, updateChangedFlags)
        return Unit
    }

}
