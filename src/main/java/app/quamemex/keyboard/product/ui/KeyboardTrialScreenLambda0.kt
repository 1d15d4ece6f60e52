/*
 * Runs a guided keyboard trial screen. It remembers the typed text, the sent messages, the current
 * guide step and the on-screen bounds of key areas, then passes all of them with callbacks to
 * KeyboardTrialScreenLambda10 inside QuameMexTheme. Effects keyed on the guide step reset the
 * scroll flag, pulse the send button and prefill a reply. The bound states are handed down and
 * read back here, shifted by copyButtonCenter, to pick highlight rectangles and a bubble anchor
 * for the current step.
 */
package app.quamemex.keyboard.product.ui

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.mojikey.keyboard.R

class KeyboardTrialScreenLambda0(
    private val onAction: () -> Unit,
    private val onDone: () -> Unit,
    private val startWithCopy: Boolean,
) {

    @Composable
    operator fun invoke() {
        val text: MutableState<String> = remember { mutableStateOf("") }
        val items: SnapshotStateList<String> = remember { SnapshotStateList<String>() }
        val listState: LazyListState = rememberLazyListState()
        val clipboardManager: ClipboardManager = LocalClipboardManager.current
        val focusRequester: FocusRequester = remember { FocusRequester() }
        val focusManager: FocusManager = LocalFocusManager.current
        val softwareKeyboardController: SoftwareKeyboardController? =
            LocalSoftwareKeyboardController.current
        val localView: View = LocalView.current
        val context: Context = localView.context
        val activity: Activity? = context as? Activity
        val copied: MutableState<Boolean> = remember { mutableStateOf(false) }
        // When startWithCopy is true the guide starts at COPY; otherwise it stays null,
        // guideActive is false and nothing is highlighted.
        val guideStep: MutableState<TrialGuideStep?> =
            remember { mutableStateOf(if (this.startWithCopy) TrialGuideStep.COPY else null) }
        val areaScrolledToBottom: MutableState<Boolean> = remember { mutableStateOf(false) }
        val sendPulse: MutableState<Boolean> = remember { mutableStateOf(false) }
        val fallbackReply: String = stringResource(R.string.quamemex_trial_guide_reply)
        val fallbackTrialSample: String = stringResource(R.string.quamemex_trial_sample_first)
        val copyButtonCenter: MutableState<Offset> = remember { mutableStateOf(Offset(0f, 0f)) }
        val defaultBounds: Rect = Rect.Zero
        val inputAreaBounds: MutableState<Rect> = remember { mutableStateOf(defaultBounds) }
        val conversationAreaBounds: MutableState<Rect> = remember { mutableStateOf(defaultBounds) }
        val keyboardBounds: MutableState<Rect> = remember { mutableStateOf(defaultBounds) }
        val sendButtonBounds: MutableState<Rect> = remember { mutableStateOf(defaultBounds) }
        val scrollBottomButtonBounds: MutableState<Rect> = remember { mutableStateOf(defaultBounds) }
        val openSettingsBounds: MutableState<Rect> = remember { mutableStateOf(defaultBounds) }
        val screenshotShowGuide: MutableState<Boolean> = remember { mutableStateOf(false) }
        // Stays at 0 until the first LaunchedEffect sets screenshotShowGuide, then eases to 1 over
        // 450 ms.
        val enterProgress: State<Float> = animateFloatAsState(
            if (screenshotShowGuide.value) 1.0f else 0.0f,
            tween(450, easing = FastOutSlowInEasing),
            label = "trialScreenEnter",
        )
        // Keyed on the activity, so a new activity or leaving composition clears the messages and
        // the typed text.
        DisposableEffect(activity) {
            onDispose {
                items.clear()
                text.value = ""
            }
        }
        // Runs once on first composition. It drops focus and hides the soft keyboard before
        // starting the entry animation.
        LaunchedEffect(Unit) {
            focusManager.clearFocus()
            softwareKeyboardController?.hide()
            screenshotShowGuide.value = true
        }
        // Restarts whenever the message count changes. The guard is needed because an empty list
        // has a lastIndex of -1.
        LaunchedEffect(items.size) {
            if (items.isNotEmpty()) {
                listState.animateScrollToItem(items.lastIndex)
            }
        }
        // On each step change the scroll flag is cleared and the pulse is on only in SEND. Blank
        // text such as "  " is replaced with the fallback reply, but typed text is kept.
        LaunchedEffect(guideStep.value) {
            areaScrolledToBottom.value = false
            sendPulse.value = guideStep.value == TrialGuideStep.SEND
            if (guideStep.value == TrialGuideStep.SEND && text.value.isBlank()) {
                text.value = fallbackReply
            }
        }
        // Recomputed on each recomposition. The callbacks below capture the value from the
        // composition that built them.
        val guideActive: Boolean = guideStep.value != null
        val send: (Boolean) -> Unit = SignInScreenLambda11(
            fallbackReply,
            items,
            focusManager,
            softwareKeyboardController,
            onAction,
            text,
            areaScrolledToBottom,
            sendPulse,
            guideStep,
        )
        // Does nothing outside the SEND step. It stops the pulse before calling send with true.
        val onGuideSend: () -> Unit = {
            if (guideStep.value == TrialGuideStep.SEND) {
                sendPulse.value = false
                send(true)
            }
        }
        val onReset: () -> Unit = KeyboardTrialScreenLambda5(guideActive, items, text)
        // Always copies to the clipboard and marks the text as copied. Only in guide mode does it
        // also focus the input and show the keyboard.
        val onCopySample: (String) -> Unit = { sample ->
            clipboardManager.setText(AnnotatedString(sample))
            copied.value = true
            if (guideActive) {
                focusRequester.requestFocus()
                softwareKeyboardController?.show()
            }
        }
        val onFinish: () -> Unit = KeyboardTrialScreenLambda7(guideActive, send, items, onDone, text)
        // Moves bounds measured in root coordinates into the overlay's coordinates.
        val toLocal: (Rect) -> Rect = { bounds -> bounds.translate(-copyButtonCenter.value) }
        // In SEND, a button still at Rect.Zero (not yet measured) is skipped. If only the
        // scroll-to-bottom button has a size, the list holds just that one rect, and it can be
        // empty.
        val highlightRects: List<Rect> = when (guideStep.value) {
            null -> emptyList()
            TrialGuideStep.COPY -> listOf(toLocal(inputAreaBounds.value))
            TrialGuideStep.KEYBOARD -> listOf(toLocal(keyboardBounds.value))
            TrialGuideStep.SEND -> buildList {
                if (sendButtonBounds.value.width > 0f && sendButtonBounds.value.height > 0f) {
                    add(toLocal(sendButtonBounds.value))
                }
                if (scrollBottomButtonBounds.value.width > 0f && scrollBottomButtonBounds.value.height > 0f) {
                    add(toLocal(scrollBottomButtonBounds.value))
                }
            }
        }
        // Translating a rect keeps its size, so the takeIf leaves the anchor null until the chosen
        // area has been measured with a positive width and height.
        val bubbleAnchor: Rect? = when (guideStep.value) {
            null -> null
            TrialGuideStep.COPY -> toLocal(conversationAreaBounds.value)
            TrialGuideStep.KEYBOARD -> toLocal(keyboardBounds.value)
            TrialGuideStep.SEND -> toLocal(openSettingsBounds.value)
        }?.takeIf { it.width > 0f && it.height > 0f }
        QuameMexTheme(null) {
            // A new KeyboardTrialScreenLambda10 is built on each recomposition and invoked at once
            // with the current states and callbacks.
            KeyboardTrialScreenLambda10(
                enterProgress,
                guideActive,
                copyButtonCenter,
                copied,
                onFinish,
                listState,
                onCopySample,
                onReset,
                focusRequester,
                items,
                inputAreaBounds,
                conversationAreaBounds,
                text,
                scrollBottomButtonBounds,
                guideStep,
                fallbackTrialSample,
                areaScrolledToBottom,
                keyboardBounds,
                openSettingsBounds,
                sendButtonBounds,
                highlightRects,
                bubbleAnchor,
                onGuideSend,
                send,
                sendPulse,
            )()
        }
    }

}
