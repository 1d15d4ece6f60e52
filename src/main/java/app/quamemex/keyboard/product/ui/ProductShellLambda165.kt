/*
 * Renders one lazy-list item as a home header, choosing one of four layouts from three flags
 * tested in a fixed order: inkLime, then useBlueOrange, then useChineseHero, and otherwise a plain
 * hero. The first two layouts show titles built by displayPersonaTitle from a model's name and
 * emoji for languageTag, and a null model yields an empty string. Every layout receives the shared
 * state, either through homePageLambda13 or through a remembered content lambda. When the change
 * flags report nothing new, the whole body is skipped.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.`AlertDialogKt$$ExternalSyntheticLambda13`
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone

/**
 * Each layout reads only its own fields. personality, tone and heroHeight feed only the ink-lime
 * layout, and altPersonality, altTone and onChange feed only the blue-orange one. The other fields
 * are ignored while their branch is inactive.
 */
class ProductShellLambda165(
    private val inkLime: Boolean,
    private val personality: ReplyPersonality?,
    private val tone: RewriteTone?,
    private val onOpen: () -> Unit,
    private val onPrimary: () -> Unit,
    private val onSecondary: () -> Unit,
    private val onTertiary: () -> Unit,
    private val heroHeight: androidx.compose.ui.unit.Dp,
    private val useBlueOrange: Boolean,
    private val altPersonality: ReplyPersonality?,
    private val languageTag: String,
    private val altTone: RewriteTone?,
    private val onChange: (ReplyPersonality) -> Unit,
    private val useChineseHero: Boolean,
    private val state: MutableState<Boolean>,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        // The body runs unless the masked flags equal 0b10000, which means no change and no forced
        // run. For example, changed = 0b10000 skips, while 0b10001 sets the force bit and runs.
        if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 1)) {
            // The branch order decides ties. If inkLime is true, the ink-lime layout is used even
            // when useBlueOrange or useChineseHero is also true.
            if (inkLime) {
                // Each branch opens a replace group with its own key, so switching layouts drops
                // the slots of the previous layout instead of reusing them.
                composer.startReplaceGroup(-1651960887)
                InkLimeHome(
                    personality?.let { displayPersonaTitle(it.name, it.emoji, languageTag) }.orEmpty(),
                    tone?.let { displayPersonaTitle(it.name, it.emoji, languageTag) }.orEmpty(),
                    homePageLambda13(state),
                    onOpen,
                    onPrimary,
                    onSecondary,
                    onTertiary,
                    heroHeight,
                    null,
                    composer,
                    0,
                )
                composer.endReplaceGroup()
            } else
                if (useBlueOrange) {
                    composer.startReplaceGroup(-1651341941)
                    val homeState = homePageLambda13(state)
                    val candidateTitle =
                        altPersonality?.let { displayPersonaTitle(it.name, it.emoji, languageTag) }.orEmpty()
                    // The description is resolved for languageTag. A null altPersonality or a null
                    // description both give an empty string.
                    val candidateDescription = altPersonality?.description?.resolve(languageTag).orEmpty()
                    val taskTitle = altTone?.let { displayPersonaTitle(it.name, it.emoji, languageTag) }.orEmpty()
                    val taskDescription = altTone?.description?.resolve(languageTag).orEmpty()
                    // Both callbacks are remembered against onChange.
                    val candidateChanged = composer.changed(onChange)
                    // rememberedValue reads the next slot in sequence, so this block must stay
                    // before the task block. The callback is rebuilt only when onChange differs
                    // from the last composition or the slot is empty; otherwise the stored
                    // instance is reused.
                    var onPickCandidate = composer.rememberedValue()
                    if (candidateChanged || onPickCandidate === Composer.Empty) {
                        onPickCandidate = ProductShellLambda36(onChange, 5)
                        composer.updateRememberedValue(onPickCandidate)
                    }
                    val taskChanged = composer.changed(onChange)
                    var onPickTask = composer.rememberedValue()
                    if (taskChanged || onPickTask === Composer.Empty) {
                        onPickTask = ProductShellLambda36(onChange, 6)
                        composer.updateRememberedValue(onPickTask)
                    }
                    BlueOrangeHome(
                        homeState,
                        candidateTitle,
                        candidateDescription,
                        taskTitle,
                        taskDescription,
                        onOpen,
                        onPickCandidate as () -> Unit,
                        onPickTask as () -> Unit,
                        onTertiary,
                        onSecondary,
                        null,
                        composer,
                        0,
                    )
                    composer.endReplaceGroup()
                } else
                    if (useChineseHero) {
                        composer.startReplaceGroup(-1650328241)
                        // The box spans the full width, and its height follows from the 0.755
                        // aspect ratio. For example, a 360dp width gives a height of about 477dp.
                        // The padding is applied after the status-bar inset, so it is added inside
                        // that inset.
                        BoxWithConstraints(
                            Modifier
                                .fillMaxWidth(1f)
                                .aspectRatio(0.755f)
                                .statusBarsPadding()
                                .padding(start = 40.dp, top = 14.dp, end = 28.dp),
                            null,
                            rememberComposableLambda(
                                -927108192,
                                `AlertDialogKt$$ExternalSyntheticLambda13`(10, onOpen, state),
                                composer,
                            ),
                            composer,
                            3072,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1644800941)
                        ChineseHomeHero(
                            homePageLambda13(state),
                            onOpen,
                            composer,
                            0,
                        )
                        composer.endReplaceGroup()
                    }
        } else {
            // With no changes, the previous output of this item is kept as it is.
            composer.skipToGroupEnd()
        }
    }
}
