/*
 * One Function3 carries two unrelated composable bodies, and the secondary constructor that was
 * used fixes which body runs. Mode 0 draws a tappable 245dp expression card for a personality and
 * a tone, and it is hidden when suppressed or expanded is set. Mode 1 draws an emoji key inside a
 * box: the centred glyph, a small corner triangle, and either a variations popup or a history
 * popup chosen by the same two flags. Four fields are typed Any? and are cast back per mode, so
 * their contents must match the constructor that set classId. The shared state feeds the card's
 * entrance modifier in mode 0 and popup visibility in mode 1.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.emoji2.text.EmojiCompat

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone

import dev.garroren.fennetec.app.RoutesLambda7
import dev.garroren.fennetec.ime.media.emoji.Emoji
import dev.garroren.fennetec.ime.media.emoji.EmojiHistoryPopup
import dev.garroren.fennetec.ime.media.emoji.EmojiText
import dev.garroren.fennetec.ime.media.emoji.EmojiVariationsPopup
import dev.garroren.fennetec.ime.media.emoji.VariantsTriangleShapeLtr
import dev.garroren.fennetec.ime.media.emoji.VariantsTriangleShapeRtl
import dev.garroren.jetpref.datastore.ui.`ColorPickerPreferenceKt$$ExternalSyntheticLambda5`
import dev.garroren.jetpref.datastore.ui.`DialogSliderPreferenceKt$$ExternalSyntheticLambda24`

import org.fennetec.lib.snygg.ui.rememberSnyggThemeQuery

// Holds two lambda bodies; classId selects which one runs.
class ProductShellLambda166 private constructor(
    private val classId: Int,
    private val personalityOrEmoji: Any?,
    private val policyOrCompat: Any?,
    private val toneOrList: Any?,
    private val stringOrFunction: Any?,
    private val suppressed: Boolean,
    private val expanded: Boolean,
    private val onClick: () -> Unit,
    private val state: MutableState<Boolean>,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Mode 0 stores the personality, motion policy, tone and language tag in the four shared
     * slots, in that order.
     */
    constructor(
        suppressed: Boolean,
        expanded: Boolean,
        onClick: () -> Unit,
        state: MutableState<Boolean>,
        personality: ReplyPersonality,
        policy: QuameMexMotionPolicy,
        tone: RewriteTone,
        languageTag: String,
    ) : this(
        classId = 0,
        personalityOrEmoji = personality,
        policyOrCompat = policy,
        toneOrList = tone,
        stringOrFunction = languageTag,
        suppressed = suppressed,
        expanded = expanded,
        onClick = onClick,
        state = state,
    )
    /**
     * Mode 1 stores the emoji, the EmojiCompat instance and the variant list in the slots, and
     * puts the selection callback where mode 0 keeps the language tag.
     */
    constructor(
        emoji: Emoji,
        compat: EmojiCompat,
        list: List<Emoji>,
        suppressed: Boolean,
        expanded: Boolean,
        onClick: () -> Unit,
        onChange: (Emoji) -> Unit,
        state: MutableState<Boolean>,
    ) : this(
        classId = 1,
        personalityOrEmoji = emoji,
        policyOrCompat = compat,
        toneOrList = list,
        stringOrFunction = onChange,
        suppressed = suppressed,
        expanded = expanded,
        onClick = onClick,
        state = state,
    )
    /**
     * The arguments are the scope, the composer and the change flags, all cast inside each branch.
     * The function always returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Any classId other than 0 takes the emoji path.
        when (classId) {
            0 -> {
                val personality = personalityOrEmoji as ReplyPersonality
                val policy = policyOrCompat as QuameMexMotionPolicy
                val tone = toneOrList as RewriteTone
                val languageTag = stringOrFunction as String
                val scope = p1 as LazyItemScope
                val composer = p2 as Composer
                val changed = p3 as Int
                // This uses the same skip rule as other item bodies: masked flags of 0b10000 mean
                // nothing changed, and the card is left as it was.
                if (composer.shouldExecute(changed and 0b10001 != 0b10000, changed and 1)) {
                    // The card appears only when neither suppressed nor expanded is set.
                    if (!suppressed && !expanded) {
                        composer.startReplaceGroup(741638240)
                        val modifier =
                            Modifier
                                .fillMaxWidth(1f)
                                .padding(horizontal = 12.dp)
                                .height(245.dp)
                        // clip comes first, so the texture and the click feedback from the later
                        // modifiers are confined to the 24dp rounded corners. The surface colour
                        // comes from the palette's featureSurface, with white content.
                        Surface(
                            modifier
                                .clip(RoundedCornerShape(24.dp))
                                .quameMexFrostedGreenTexture(composer)
                                .quameMexEntrance(
                                    homePageLambda13(state),
                                    220,
                                    0f,
                                    0f,
                                    "homeExpressionCard",
                                    composer,
                                    196992,
                                    12,
                                )
                                .quameMexClickable(false, onClick, composer, 0, 3),
                            RoundedCornerShape(24.dp),
                            composer.consume(LocalQuameMexAppPalette).featureSurface,
                            Color.White,
                            0.dp,
                            0.dp,
                            null,
                            rememberComposableLambda(
                                -1333030956,
                                RoutesLambda7(personality, policy, tone, languageTag, 6),
                                composer,
                            ),
                            composer,
                            14158848,
                            48,
                        )
                        composer.endReplaceGroup()
                    } else {
                        // An empty group keeps the composer's group structure in the same shape
                        // while the card is hidden.
                        composer.startReplaceGroup(1521824516)
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val emoji = personalityOrEmoji as Emoji
                val compat = policyOrCompat as EmojiCompat
                val onChange = stringOrFunction as (Emoji) -> Unit
                val box = p1 as BoxScope
                val composer = p2 as Composer
                var changed = p3 as Int
                // If the caller left the scope bits unknown, the composer is asked directly. It
                // returns 4 when the box changed and 2 when it is the same.
                if (changed and 0b110 == 0) {
                    changed = changed or if (composer.changed(box)) 4 else 2
                }
                // The body is skipped only when the box was reported unchanged and the flags carry
                // 0b10000 without the force bit. For example, 0b10000 with an unchanged box
                // becomes 0b10010 and skips.
                if (
                    composer.shouldExecute(
                        changed and 0b10011 != 0b10010,
                        changed and 1,
                    )
                ) {
                    // The glyph is drawn first and centred, so the indicator and popup layer on
                    // top of it.
                    EmojiText(
                        emoji.value,
                        compat,
                        with(box) { Modifier.align(Alignment.Center) },
                        0L,
                        0L,
                        composer,
                        0,
                    )
                    // The corner indicator shows when the emoji has variants or either flag is
                    // set. An empty list with both flags false shows nothing.
                    if ((toneOrList as Collection<*>).isNotEmpty() || suppressed || expanded) {
                        composer.startReplaceGroup(-926042659)
                        val shape: GenericShape
                        // The indicator's colour comes from this theme query's foreground.
                        val isExt =
                            rememberSnyggThemeQuery("media-emoji-key-popup-extended-indicator", null, composer, 6, 6)
                        // The triangle is mirrored by layout direction. The when covers both enum
                        // values, so no fallback is needed.
                        shape =
                            when (composer.consume(LocalLayoutDirection)) {
                                LayoutDirection.Ltr -> VariantsTriangleShapeLtr
                                LayoutDirection.Rtl -> VariantsTriangleShapeRtl
                            }
                        // This is a 4dp square pinned to the box's bottom-end corner and pulled
                        // 4dp inward on each axis.
                        Box(
                            with(box) { Modifier.align(Alignment.BottomEnd) }
                                .offset((-4).dp, (-4).dp)
                                .size(4.dp)
                                .background(isExt.foreground(), shape),
                            composer,
                            0,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-925480474)
                        composer.endReplaceGroup()
                    }
                    // With neither flag set, long-press shows the variant list. Otherwise the
                    // history popup is used.
                    if (!suppressed && !expanded) {
                        composer.startReplaceGroup(-925023472)
                        // Reading state.value during composition means that toggling state
                        // recomposes this block and shows or hides the popup.
                        val popupVisible = state.value
                        val changeChanged = composer.changed(onChange)
                        var onSelect = composer.rememberedValue()
                        if (changeChanged || onSelect === Composer.Empty) {
                            // This is rebuilt only when onChange changes or the slot is still
                            // empty, so the popup keeps a stable callback across recompositions.
                            onSelect = `DialogSliderPreferenceKt$$ExternalSyntheticLambda24`(onChange, state, 4)
                            composer.updateRememberedValue(onSelect)
                        }
                        // This has no key, so it is created once per slot and then reused on every
                        // later pass.
                        var onDismiss = composer.rememberedValue()
                        if (onDismiss === Composer.Empty) {
                            onDismiss = `ColorPickerPreferenceKt$$ExternalSyntheticLambda5`(state, 27)
                            composer.updateRememberedValue(onDismiss)
                        }
                        EmojiVariationsPopup(
                            toneOrList as List<Emoji>,
                            popupVisible,
                            compat,
                            onSelect as (Emoji) -> Unit,
                            onDismiss as () -> Unit,
                            composer,
                            0b110000000000000,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-925432207)
                        // The history popup gets suppressed as an extra argument, and its
                        // selection is built from onClick rather than onChange.
                        val popupVisible = state.value
                        val clickChanged = composer.changed(onClick)
                        var onSelect = composer.rememberedValue()
                        // This is rebuilt only when onClick differs from the last composition or
                        // the slot is still empty.
                        if (clickChanged || onSelect === Composer.Empty) {
                            onSelect = KeyboardAiUiLambda91(onClick, state, 3)
                            composer.updateRememberedValue(onSelect)
                        }
                        var onDismiss = composer.rememberedValue()
                        if (onDismiss === Composer.Empty) {
                            onDismiss = `ColorPickerPreferenceKt$$ExternalSyntheticLambda5`(state, 29)
                            composer.updateRememberedValue(onDismiss)
                        }
                        EmojiHistoryPopup(
                            emoji,
                            popupVisible,
                            suppressed,
                            onSelect as () -> Unit,
                            onDismiss as () -> Unit,
                            composer,
                            0b110000000000000,
                        )
                        composer.endReplaceGroup()
                    }
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Both modes return Unit after drawing, so the result carries no data.
        return Unit
    }
}
