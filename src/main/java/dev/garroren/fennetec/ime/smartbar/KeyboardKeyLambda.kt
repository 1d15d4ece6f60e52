/*
 * Draws one key as a styled SnyggBox named "key", sized from the packed adjacentSize and shifted
 * by an offset derived from the TextKey. The offset lambda is remembered per key instance, and the
 * box content comes from a KeyboardTrialKeyContentLambda that carries the evaluator, context,
 * locale mode and style inputs.
 */
package dev.garroren.fennetec.ime.smartbar

import android.content.Context
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import app.quamemex.keyboard.engine.InputLocaleMode
import app.quamemex.keyboard.product.ui.KeyboardTrialKeyContentLambda
import dev.garroren.fennetec.ime.keyboard.ComputingEvaluator
import dev.garroren.fennetec.ime.text.keyboard.TextKey
import dev.garroren.fennetec.ime.text.keyboard.TextKeyOffsetLambda
import okio.Okio
import org.fennetec.lib.snygg.SnyggSelector

class KeyboardKeyLambda(
    val keys: Map<*, *>,
    val selector: SnyggSelector,
    val adjacentSize: Long,
    val key: TextKey,
    val computingEvaluator: ComputingEvaluator,
    val context: Context,
    val spellMode: InputLocaleMode,
) : Function2<ComposerImpl, Int, Unit> {

    override fun invoke(composer: ComposerImpl, changed: Int) {
        // Mask 3 covers the force bit and one flag bit; the body is skipped only when that value
        // is 2 and the composer allows skipping.
        if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
            // DpSize packs width and height into one Long, and these getters unpack each half.
            val width = DpSize.getWidth_D9Ej5fM(this.adjacentSize)
            val height = DpSize.getHeight_D9Ej5fM(this.adjacentSize)
            // requiredSize keeps this exact size even when the parent's constraints are smaller or
            // larger.
            val modifier = SizeKt.requiredSize_VpY3zN4(Modifier, width, height)
            // changedInstance compares by identity, so the offset lambda is rebuilt only for a
            // different TextKey object or on first composition.
            val changedInstance = composer.changedInstance(this.key)
            var offset = composer.rememberedValue()
            if (changedInstance || offset === Composer.Empty) {
                offset = TextKeyOffsetLambda(this.key, 1)
                composer.updateRememberedValue(offset)
            }
            @Suppress("UNCHECKED_CAST")
            val offsetModifier = OffsetKt.absoluteOffset(modifier, offset as Density.() -> IntOffset)
            Okio.SnyggBox(
                "key", this.keys, this.selector, offsetModifier, null, null, false, false,
                Thread_jvmKt.rememberComposableLambda(
                    -1246330757,
                    KeyboardTrialKeyContentLambda(
                        this.key, this.computingEvaluator, this.context, this.spellMode, this.keys, this.selector, 8,
                    ),
                    composer,
                ),
                composer, 6, 1008,
            )
        } else {
            // Skipping keeps the previously emitted box.
            composer.skipToGroupEnd()
        }
    }
}
