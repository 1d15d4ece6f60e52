/*
 * Lays out the keyboard trial screen: a full-size surface that follows a vertical hold offset and
 * reports its window bounds, holding a centred column of header, sent-message list, composer and
 * coach panel, plus a full-screen overlay drawn on top while a guide step is set. It reads state
 * objects passed in by the caller. Directly, it writes only the surface bounds, the draft text,
 * the composer focus flag and the insets-settled flag. Message taps, sending, model picking and
 * dismissal go to callbacks.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp

@Composable
private fun KeyboardTrialScreenContent(
    holdOffsetPx: State<Float>,
    hideSurface: Boolean,
    surfaceBoundsInWindow: MutableState<Rect?>,
    insetsSettled: MutableState<Boolean>,
    onBack: () -> Unit,
    listState: LazyListState,
    onSwitchToNext: (String) -> Unit,
    onSend: () -> Unit,
    focusRequester: FocusRequester,
    messages: SnapshotStateList<String>,
    streaming: MutableState<Boolean>,
    awaitThinkingReply: MutableState<Boolean>,
    draft: MutableState<String>,
    composerFocused: MutableState<Boolean>,
    guideStep: MutableState<TrialGuideStep?>,
    cannedReply: String,
    trialText: MutableState<String>,
    reply: MutableState<String>,
    replyStreaming: MutableState<Boolean>,
    coachPanelBounds: MutableState<Rect?>,
    models: List<String>,
    outerBoxBounds: Rect?,
    onDismissPicker: () -> Unit,
    onPickModel: (String) -> Unit,
    localizedString: MutableState<String?>,
) {
        val palette = LocalQuameMexAppPalette.current
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(palette.background, RectangleShape)
                .graphicsLayer { translationY = holdOffsetPx.value }
                .statusBarsPadding()
                .navigationBarsPadding()
                .onGloballyPositioned { surfaceBoundsInWindow.value = it.boundsInWindow() }
                .then(
                    if (insetsSettled.value && !hideSurface) {
                        Modifier.imePadding()
                    } else {
                        Modifier
                    },
                ),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .widthIn(max = 640.dp)
                    .align(Alignment.TopCenter)
                    .padding(horizontal = 20.dp),
            ) {
                TrialPageHeader(onBack = onBack)
                HorizontalDivider(color = palette.outlineVariant)

                LazyColumn(
                    state = listState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentPadding = PaddingValues(top = 18.dp, bottom = 18.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                ) {
                    // Each bubble forwards its own text to onSwitchToNext when tapped, and
                    // position changes animate with a low-stiffness bouncy spring.
                    items(items = messages) { message ->
                        TrialSentBubble(
                            text = message,
                            onClick = { onSwitchToNext(message) },
                            modifier = Modifier.animateItem(
                                placementSpec = spring(
                                    dampingRatio = Spring.DampingRatioMediumBouncy,
                                    stiffness = Spring.StiffnessLow,
                                ),
                            ),
                        )
                    }

                    // The thinking row follows the messages only while both flags are true; for
                    // example, it disappears as soon as streaming turns false.
                    if (awaitThinkingReply.value && streaming.value) {
                        item {
                            TrialThinkingRow()
                        }
                    }
                }

                TrialComposer(
                    inputText = draft.value,
                    onInputChange = { if (!hideSurface) draft.value = it },
                    onSend = onSend,
                    hideKeyboard = hideSurface,
                    focusRequester = focusRequester,
                    { if (!hideSurface) insetsSettled.value = true },
                    { composerFocused.value = it },
                )

                // The coach panel appears whenever a guide step exists. It slides up by its full
                // height over 420 ms while fading in over 300 ms.
                AnimatedVisibility(
                    visible = guideStep.value != null,
                    modifier = Modifier.fillMaxWidth(),
                    enter = slideInVertically(tween(420, easing = FastOutSlowInEasing), initialOffsetY = { it }) +
                        fadeIn(tween(300)),
                    exit = slideOutVertically(tween(260), targetOffsetY = { it }) + fadeOut(tween(200)),
                ) {
                    TrialDigitalCoachPanel(cannedReply, guideStep, trialText, reply, replyStreaming, coachPanelBounds)
                }
            }

            // Declared after the Column, this overlay fills the whole box and draws over it.
            // Because currentStep is read on each recomposition, the firewall receives null during
            // the fade-out.
            val currentStep = guideStep.value
            androidx.compose.animation.AnimatedVisibility(
                visible = currentStep != null,
                modifier = Modifier.fillMaxSize(),
                enter = fadeIn(tween(300)),
                exit = fadeOut(tween(220)),
            ) {
                TrialInteractionFirewall(currentStep, models, outerBoxBounds, onDismissPicker, onPickModel, localizedString)
            }
        }
    }
