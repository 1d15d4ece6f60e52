/*
 * Builds the rewrite composer panel inside a width-constrained box. It derives a spacing scale
 * from the box's maximum width and emits a full-size padded column. That column holds a title
 * image followed by a rounded surface that hosts the panel's inner content. The spacing values and
 * the action metrics taken from the same width are handed to KeyboardAiUiLambda11 inside the
 * surface, together with every panel state object this class holds. The column node opened before
 * the image is closed by the end(true) after the surface, so the image and the surface become its
 * children, and the whole body is skipped when the composer reports nothing changed.
 */
package app.quamemex.keyboard.product.ui

import androidx.collection.`IntIntPair$$ExternalSyntheticOutline0`
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.ZIndexModifierKt
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.input.TextFieldValue
import app.quamemex.keyboard.ai.StreamingTransportLambda1
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.mojikey.keyboard.R
import kotlin.reflect.full.KClasses
import androidx.compose.ui.geometry.SizeKt as GeometrySizeKt

/**
 * Holds every value the panel body needs as constructor properties so that invoke can run as the
 * content of a BoxWithConstraints; only transitionState is kept under a different type than it
 * arrives with.
 */
class KeyboardAiUiLambda110(
    val isEnglish: Boolean,
    val toolbarMetrics: KeyboardToolbarMetrics,
    val aspectRatioWidth: Float,
    val controlColors: KeyboardAiControlColors,
    val panelState: MutableState<KeyboardAiState>,
    val toolbar: ImeTextToolbar,
    val aiState: KeyboardAiState,
    val index: Int,
    val count: Int,
    val fraction: Float,
    val scrollState: ScrollState,
    val animatable: Animatable<Float, AnimationVector1D>,
    val offsetY: Float,
    transitionState: InfiniteTransition.TransitionAnimationState<*, *>,
    val textValue: TextFieldValue,
    val controller: KeyboardAiController,
    val draftState: MutableState<String>,
    val errorState: MutableState<String?>,
    val title: String,
) : Function3<BoxWithConstraintsScopeImpl, ComposerImpl, Int, Unit> {
    /**
     * Kept as a plain State, which is only stored here and forwarded to the surface content.
     */
    val transitionState: State<*> = transitionState

    override fun invoke(boxWithConstraints: BoxWithConstraintsScopeImpl, composer: ComposerImpl, changed: Int) {
        var changed = changed
        // When the caller has not settled whether the box scope changed, the composer is asked,
        // and 4 (changed) or 2 (unchanged) is recorded so the skip test below sees a definite
        // value.
        if (changed and 6 == 0) {
            changed = changed or if (composer.changed(boxWithConstraints)) 4 else 2
        }
        // Runs the body unless the recorded bits show nothing changed, in which case the whole
        // group is skipped.
        if (composer.shouldExecute(changed and 0x13 != 18, changed and 1)) {
            val panelInset = KeyboardUiMetrics.panelInset
            val widthDp = boxWithConstraints.getMaxWidth_D9Ej5fM()
            // Spacing scales with the available width relative to a 390dp panel, clamped.
            val densityToken = (if (widthDp > 0f) widthDp / 390f else 1f).coerceIn(0.82f, 1.12f)
            // A 300-wide box gives a token of 300/390≈0.77, clamped up to 0.82, for 13.12
            // horizontal and 4.92 vertical padding; a 500-wide box clamps at 1.12 for 17.92 and
            // 6.72; a width of 0 uses a token of 1.
            val horizontalPadding = 16f * densityToken
            val verticalPadding = 6f * densityToken
            // The same token scales the four spacing values passed into the surface content, so
            // inner gaps keep their proportion to the outer padding; at 0.82 the third value
            // becomes 11.48.
            val contentSpacing = RewriteComposerSpacing(
                horizontalPadding,
                verticalPadding,
                14f * densityToken,
                10f * densityToken,
            )
            // Action metrics are taken from the raw maximum width, not from the clamped token.
            val metrics = KeyboardUiMetrics.composerActionMetricsFor_0680j_4(boxWithConstraints.getMaxWidth_D9Ej5fM())
            val companion = Modifier.Companion
            val modifier = OffsetKt.padding_VpY3zN4(
                SizeKt.fillMaxSize(companion, 1f),
                horizontalPadding,
                verticalPadding,
            )
            // Children are stacked from the start edge with a fixed gap of 7 that does not scale
            // with the token.
            val columnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                Arrangement.spacedBy_0680j_4(7f),
                Alignment.Start,
                composer,
                6,
            )
            val compositeKeyHashCode = composer.compositeKeyHashCode.hashCode()
            val currentCompositionLocalMap = composer.currentCompositionLocalScope()
            val materializeModifier = ZIndexModifierKt.materializeModifier(composer, modifier)
            val factory = ComposeUiNode.Constructor
            // Opens the column node, creating it on first insertion and reusing it on
            // recomposition, then applies its measure policy, composition locals, key hash and
            // modifier; the matching close is the end(true) after the surface.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, columnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater.set_impl(composer, currentCompositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
            Updater.init_impl(composer, compositeKeyHashCode, ComposeUiNode.SetCompositeKeyHash)
            Updater.reconcile_impl(composer, ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
            Updater.set_impl(composer, materializeModifier, ComposeUiNode.SetModifier)
            // The title artwork switches drawable with the language flag, while its content
            // description always comes from the same rewrite string.
            val painterResource = KClasses.painterResource(
                if (isEnglish) {
                    R.drawable.mojikey_toolbar_title_super_talk_en
                } else {
                    R.drawable.mojikey_toolbar_title_super_talk_zh
                },
                0,
                composer,
            )
            val stringResource = GeometrySizeKt.stringResource(
                R.string.quamemex_ime_rewrite,
                composer,
            )
            // The width follows the toolbar's AI item width with a per-language factor and a 3%
            // enlargement; for an item width of 100 the English artwork is about 68.5 wide and the
            // other about 51.0.
            val artworkWidth =
                (if (isEnglish) 0.6651685f else 0.49500912f) * toolbarMetrics.aiItemWidth * 1.03f
            // Only the English artwork is shifted down, by a fraction of the toolbar item's
            // maximum height; otherwise the vertical offset is 0.
            val artworkHeight =
                if (isEnglish) toolbarMetrics.itemMaxHeight * ToolbarTitleArtwork.SUPER_TALK.englishVerticalOffsetFraction else 0f
            // The width is fixed, the height follows from aspectRatioWidth, and the vertical
            // offset is applied last.
            val modifier5 =
                OffsetKt.`offset_VpY3zN4$default`(
                    OffsetKt.`aspectRatio$default`(
                        SizeKt.width_3ABfNKs(companion, artworkWidth),
                        aspectRatioWidth,
                    ),
                    0f,
                    artworkHeight,
                    1,
                )
            // The draw lambda is created once, on the first composition, and cached in the slot
            // table, so later recompositions hand the same instance to drawWithContent.
            var value = composer.rememberedValue()
            if (value === Composer.Empty) {
                value = StreamingTransportLambda1(16)
                composer.updateRememberedValue(value)
            }
            @Suppress("UNCHECKED_CAST")
            ImageKt.Image(
                painterResource,
                stringResource,
                ClipKt.drawWithContent(modifier5, value as ContentDrawScope.() -> Unit),
                null,
                ContentScale.Fit,
                0f,
                composer,
                24584,
                104,
            )
            val modifier3 = SizeKt.fillMaxWidth(companion, 1f)
            if (!(1f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            val modifier6 = `IntIntPair$$ExternalSyntheticOutline0`.m(1f, modifier3, true)
            // The surface's shape, with corners rounded by 20.
            val horizontalArrangement = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(20f)
            // The fill is the raised keyboard color at 96% alpha, and the 1-wide border below uses
            // the action border color at 85% alpha.
            val surfaceColor = Color.`copy_wmQWz5c$default`(0.96f, KeyboardAiStyleKt.getKeyboardRaised())
            // The surface's content is a remembered composable built from KeyboardAiUiLambda11,
            // which receives the spacing and metrics computed above plus all the panel state held
            // by this class.
            SurfaceKt.Surface_T9BRK9s(
                modifier6,
                horizontalArrangement,
                surfaceColor,
                0L,
                0f,
                0f,
                ImageKt.BorderStroke_cXLIe8U(1f, Color.`copy_wmQWz5c$default`(0.85f, controlColors.actionBorder)),
                Thread_jvmKt.rememberComposableLambda(
                    946228089,
                    KeyboardAiUiLambda11(
                        contentSpacing,
                        panelState,
                        toolbar,
                        aiState,
                        index,
                        count,
                        fraction,
                        scrollState,
                        animatable,
                        offsetY,
                        transitionState,
                        textValue,
                        controller,
                        draftState,
                        errorState,
                        metrics,
                        title,
                        controlColors,
                    ),
                    composer,
                ),
                composer,
                12582912,
                56,
            )
            // Closes the column node opened before the image.
            composer.end(true)
        } else {
            // Nothing changed, so the column composed earlier is kept as it is.
            composer.skipToGroupEnd()
        }
    }
}
