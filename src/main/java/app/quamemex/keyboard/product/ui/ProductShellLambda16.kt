/*
 * Recomposition callback that draws ProductFeaturePlaceholderScreen again with the captured
 * feature and action. All three variant branches make the same call, so variant does not change
 * what is drawn.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import app.quamemex.keyboard.product.model.ProductFeature

class ProductShellLambda16(
    val feature: ProductFeature,
    val onOpenFeature: () -> Unit,
    val dirty: Int,
    val variant: Int
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as ComposerImpl
        when (variant) {
            0 -> {
                // dirty or 1 sets the lowest bit of the stored flags before
                // Updater.updateChangedFlags converts them for this call. p2 is ignored.
                val updateChangedFlags = Updater.updateChangedFlags(dirty or 1)
                ProductFeaturePlaceholderScreen(feature, onOpenFeature, composer, updateChangedFlags)
            }
            1 -> {
                val updateChangedFlags = Updater.updateChangedFlags(dirty or 1)
                ProductFeaturePlaceholderScreen(feature, onOpenFeature, composer, updateChangedFlags)
            }
            else -> {
                val updateChangedFlags = Updater.updateChangedFlags(dirty or 1)
                ProductFeaturePlaceholderScreen(feature, onOpenFeature, composer, updateChangedFlags)
            }
        }
        return Unit
    }
}
