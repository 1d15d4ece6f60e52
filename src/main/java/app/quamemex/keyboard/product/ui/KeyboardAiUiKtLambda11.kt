/*
 * Returns a composable lambda that draws three layers in one padded Box. The prompt field is at
 * the bottom, a reveal canvas sits above it, and a button row is on top. The Box gets its padding
 * from the spacing values and writes each new measured size into `measuredFieldSize`. The field
 * and the reveal drawing receive the same `ScrollState` and the same `inputFocused` holder. The
 * buttons send gestures straight to controller methods.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalTextToolbar
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ai.isActiveRequest

// Rewrite prompt field with its reveal canvas and the tone / send buttons in the bottom-end corner.
internal fun rewriteComposerContent(
    rewriteComposerSpacing: RewriteComposerSpacing,
    measuredFieldSize: MutableState<IntSize>,
    imeTextToolbar: ImeTextToolbar,
    aiState: KeyboardAiState,
    index: Int,
    count: Int,
    progress: Float,
    rewriteComposerScrollState: ScrollState,
    rewriteComposerTransitionAlpha: Animatable<Float, AnimationVector1D>,
    rewriteComposerFadeProgress: Float,
    transitionVisibilityState: State<Boolean>,
    value: TextFieldValue,
    controller: KeyboardAiController,
    inputFocused: MutableState<Boolean>,
    revealState: MutableState<Float>,
    actionMetrics: KeyboardComposerActionMetrics,
    toneLabel: String,
    controlColors: KeyboardAiControlColors,
): @Composable () -> Unit =
    {
        val rewriteFieldHorizontalPadding =
            rewriteComposerSpacing.fieldHorizontalPadding.dp
        val rewriteFieldVerticalPadding =
            rewriteComposerSpacing.fieldVerticalPadding.dp
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(
                        horizontal = rewriteFieldHorizontalPadding,
                        vertical = rewriteFieldVerticalPadding,
                    ).onSizeChanged { measuredFieldSize.value = it },
            contentAlignment = Alignment.TopStart,
        ) {
            // The field uses the keyboard's own text toolbar instead of the platform one.
            CompositionLocalProvider(LocalTextToolbar provides imeTextToolbar) {
                // Gets the same `ScrollState` and `inputFocused` holder as the reveal drawing
                // below, so both work from one scroll position and one focus flag.
                RewriteComposerTextField(
                    rewriteComposerScrollState,
                    aiState,
                    value,
                    imeTextToolbar,
                    controller,
                    inputFocused,
                )
            }
            // A zIndex of 0.5 puts the canvas above the text field, which has the default zIndex
            // of 0, and below the button row at 1. Because of `fillMaxSize`, the canvas covers the
            // whole padded area the field sits in.
            Canvas(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .zIndex(0.5f),
            ) {
                // Runs inside the canvas draw scope, so it is repeated on every draw. The state
                // holders and the `Animatable` are passed as objects rather than read here, which
                // leaves the reading of current values to the drawing step.
                drawRewriteComposerReveal(
                    aiState,
                    index,
                    count,
                    progress,
                    rewriteComposerScrollState,
                    rewriteComposerTransitionAlpha,
                    rewriteComposerFadeProgress,
                    inputFocused,
                    revealState,
                    transitionVisibilityState,
                )
            }
            // Aligned to BottomEnd of the padded Box, so the buttons cover the field's lower end
            // corner. A zIndex of 1 keeps them above both the field and the canvas, and 6 dp
            // separates the two buttons.
            Row(
                modifier =
                    Modifier
                        .align(Alignment.BottomEnd)
                        .zIndex(1f),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // `remember` keyed on the controller keeps one bound function reference per
                // controller, so the button gets the same `onClick` on each recomposition. A
                // different controller produces a new reference.
                val rewriteToneControlGesture =
                    remember(controller) { controller::openRelationshipPicker }
                // Only the tone button passes `flexible = true`; the send button keeps the default
                // value.
                CompactComposerButton(
                    onClick = rewriteToneControlGesture,
                    metrics = actionMetrics,
                    flexible = true,
                ) {
                    RelationshipToneLabel(controller, toneLabel, aiState)
                }
                // Uses the same keyed `remember` as the tone button, but binds `sendRewrite`
                // instead.
                val rewriteSubmitControlGesture =
                    remember(controller) { controller::sendRewrite }
                // Enabled only when AI is on and the status is not an active request. For example,
                // if `aiEnabled` is true while a request is active, the button is disabled, so no
                // second send can start.
                CompactComposerButton(
                    onClick = rewriteSubmitControlGesture,
                    metrics = actionMetrics,
                    enabled = aiState.aiEnabled && !isActiveRequest(aiState.status),
                    accent = true,
                ) {
                    // Receives the whole `aiState` and the control colors rather than the computed
                    // enabled flag.
                    SendRewriteIcon(aiState, controlColors)
                }
            }
        }
    }
