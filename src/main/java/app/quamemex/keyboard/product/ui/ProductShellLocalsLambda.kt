/*
 * Composes LocalsContent with the given ViewConfiguration installed as LocalViewConfiguration,
 * passing the other four fields through unchanged. Only composables inside the provider block see
 * the replaced configuration.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.text.selection.OffsetProvider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.Modifier

internal class ProductShellLocalsLambda(
    private val configuration: ViewConfiguration,
    private val packedValue: Long,
    private val flag: Boolean,
    private val modifier: Modifier,
    private val offsetProvider: OffsetProvider,
) {
    @Composable
    operator fun invoke() {
        CompositionLocalProvider(
            LocalViewConfiguration provides configuration
        ) {
            // Arguments go through in constructor order, with packedValue passed as a raw Long.
            LocalsContent(packedValue, flag, modifier, offsetProvider)
        }
    }
}
