/*
 * Supplies the body of a constraints-aware box that shows the product shell as a lazy vertical
 * list filling the available space. The box passes in its scope, a composer and change flags. The
 * body reads the box's maximum height and builds the list content from the captured settings,
 * callbacks and that height. It remembers that content, so recompositions reuse one instance until
 * some input differs.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone

class ProductShellBoxLambda(
    val reduced: Boolean,
    val rewritePersonality: ReplyPersonality,
    val liveQuality: String,
    val rewriteTone: RewriteTone,
    val emojiKitchenGenerating: MutableState<Boolean>,
    val openMarket: () -> Unit,
    val openReplyPersonas: () -> Unit,
    val openTemplatesManager: () -> Unit,
    val exportSettings: () -> Unit,
    val enabled: Boolean,
    val replyPersonality: ReplyPersonality,
    val replyTone: RewriteTone,
    val setReplyPersonality: Function1<Any?, Unit>,
    val extEditorCandidates: Boolean,
    val motionPolicy: QuameMexMotionPolicy,
) : Function3<Any?, Any?, Any?, Unit> {
	override operator fun invoke(o0: Any?, o1: Any?, o2: Any?) {
		val boxScope = o0 as BoxWithConstraintsScopeImpl
		val composer = o1 as ComposerImpl
		// When the caller left the scope's change bits unset, they are filled in here by asking
		// the composer whether the scope differs from the last pass.
		var changed = o2 as Int
		if ((changed and 6) == 0) {
			changed = changed or (if (composer.changed(boxScope)) 4 else 2)
		}
		// If shouldExecute rejects the flags, the whole body is skipped and skipToGroupEnd keeps
		// what the previous composition emitted.
		if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
			val maxHeight = boxScope.maxHeight
			val modifier = Modifier.fillMaxSize(1.0f)
			val contentPadding = PaddingValues(bottom = 18.dp)
			val arrangement = Arrangement.spacedBy(0.dp)
			// The non-short-circuit or makes every input get compared and recorded on every pass.
			// maxHeight is compared by its float value, so the box shrinking from 300.dp to 280.dp
			// is enough on its own to rebuild the content.
			val inputsChanged = composer.changed(reduced) or
				composer.changedInstance(rewritePersonality) or
				composer.changed(liveQuality) or
				composer.changedInstance(rewriteTone) or
				composer.changed(emojiKitchenGenerating) or
				composer.changed(openMarket) or
				composer.changed(openReplyPersonas) or
				composer.changed(openTemplatesManager) or
				composer.changed(exportSettings) or
				composer.changed(maxHeight.value) or
				composer.changed(enabled) or
				composer.changedInstance(replyPersonality) or
				composer.changedInstance(replyTone) or
				composer.changed(setReplyPersonality) or
				composer.changed(extEditorCandidates) or
				composer.changed(motionPolicy)
			var content = composer.rememberedValue()
			// Composer.Empty means nothing has been remembered yet, as on the first composition.
			if (inputsChanged || content === Composer.Empty) {
				// The arguments follow ProductShellLambda127's parameter order, not this class's
				// field order; liveQuality and emojiKitchenGenerating sit later here.
				val listContent = ProductShellLambda127(
					reduced,
					rewritePersonality,
					rewriteTone,
					openMarket,
					openReplyPersonas,
					openTemplatesManager,
					exportSettings,
					maxHeight,
					enabled,
					replyPersonality,
					liveQuality,
					replyTone,
					setReplyPersonality,
					extEditorCandidates,
					emojiKitchenGenerating,
					motionPolicy,
				)
				composer.updateRememberedValue(listContent)
				content = listContent
			}
			LazyColumn(
				modifier, null,
				contentPadding, arrangement,
				null, null,
				false, null,
				content as Function1<Any?, Unit>,
				composer, 24966, 490,
			)
		} else {
			composer.skipToGroupEnd()
		}
	}
}
