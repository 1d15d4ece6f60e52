/*
 * Runs a typing trial for the keyboard: a header with a back button, a scrolling list of sent
 * messages, and a composer pinned to the bottom, all shown with English strings.
 * KeyboardTrialScreen owns the draft text and the sent-message list and passes them down to the
 * composer, guide card and bubbles through lambdas. When the reply trial is shown, the guide
 * card's sample rows can fill the composer or copy to the clipboard. Sending non-blank text
 * appends it to the list, clears the draft, and in reply mode stores that the reply tour is
 * completed.
 */
package app.quamemex.keyboard.product.ui

import android.content.res.Configuration
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.mojikey.keyboard.R
import dev.garroren.fennetec.app.FlorisPreferenceStore
import java.util.Locale
import kotlinx.coroutines.launch
import org.fennetec.lib.compose.ProvideLocalizedResources
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * The typing trial: type with the keyboard, send, copy a sample. While the reply trial is shown,
 * sending a message finishes it and marks the reply tour done.
 */
@Composable
fun KeyboardTrialScreen(onBack: () -> Unit, showReplyTrial: Boolean, onStartReplyTrial: () -> Unit) {
    // Everything inside runs under the English context, so each stringResource call below,
    // including the samples, resolves to English whatever the device locale.
    ProvideTrialEnglishLocale {
        val prefs by FlorisPreferenceStore
        val scope = rememberCoroutineScope()
        val clipboard = LocalClipboardManager.current
        // Draft and messages use remember, not rememberSaveable, so they reset when the screen
        // leaves composition or the activity is recreated.
        var text by remember { mutableStateOf("") }
        val messages = remember { mutableStateListOf<String>() }
        val focusRequester = remember { FocusRequester() }
        val samples = listOf(stringResource(R.string.quamemex_trial_sample_first), stringResource(R.string.quamemex_trial_sample_second))
        Column(modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
            TrialPageHeader(onBack = onBack)
            // weight(1f) gives this scrolling column all height left over after the header and
            // composer, which keeps the composer at the bottom while messages grow.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // showReplyTrial comes from the caller; the button below only calls
                // onStartReplyTrial, so the caller must pass true back for the guide card to
                // appear.
                if (showReplyTrial) {
                    Text(stringResource(R.string.quamemex_trial_hint), style = MaterialTheme.typography.bodyMedium)
                    TrialGuideCard(
                        samples = samples,
                        onSampleClick = { text = it },
                        onSampleCopy = { clipboard.setText(AnnotatedString(it)) },
                        onSamplePositioned = {},
                    )
                } else {
                    TextButton(onClick = onStartReplyTrial) { Text(stringResource(R.string.quamemex_trial_guide_reply)) }
                }
                // Messages draw in the order they were sent, oldest first, below the hint or
                // button.
                messages.forEach { message -> TrialMessageBubble(text = message) }
            }
            TrialComposer(
                text = text,
                onTextChange = { text = it },
                onSend = {
                    if (text.isNotBlank()) {
                        // Reached only when the draft has a non-whitespace character;
                        // whitespace-only input stays in the field and nothing is added, and the
                        // text that is added is not trimmed.
                        messages.add(text)
                        text = ""
                        // The preference write runs in a coroutine from the composition scope;
                        // setting true again on later sends leaves it true.
                        if (showReplyTrial) scope.launch { prefs.internal.hasCompletedReplyTour.set(true) }
                    }
                },
                busy = false,
                focusRequester = focusRequester,
                onComposerFocusChanged = {},
                onComposerGloballyPositioned = {},
            )
        }
    }
}

/**
 * Provides [content] with a context, configuration and resources pinned to English.
 */
@Composable
fun ProvideTrialEnglishLocale(content: @Composable () -> Unit) {
    val base = LocalContext.current
    val baseConfig = LocalConfiguration.current
    // Keyed on the base context and configuration, so the English context is rebuilt only when
    // either changes, not on every recomposition. Copying into a new Configuration leaves the
    // shared baseConfig unchanged.
    val englishContext = remember(base, baseConfig) {
        val config = Configuration(baseConfig).apply { setLocale(Locale.ENGLISH) }
        base.createConfigurationContext(config)
    }
    ProvideLocalizedResources(englishContext, R.string.quamemex_product_name) {
        // LocalConfiguration is taken from the English context's resources so that code reading
        // the configuration sees the same locale as code reading the context.
        CompositionLocalProvider(
            LocalContext provides englishContext,
            LocalConfiguration provides englishContext.resources.configuration,
            content = content,
        )
    }
}

/**
 * Draws one sent message as a right-aligned bubble with a fixed fill; text longer than 480dp wide
 * wraps inside the bubble.
 */
@Composable
fun TrialMessageBubble(text: String) {
    Box(modifier = Modifier.fillMaxWidth()) {
        // Outgoing bubble: right-aligned with a sharper top-end corner
        Surface(
            modifier = Modifier.align(Alignment.CenterEnd).widthIn(max = 480.dp),
            shape = RoundedCornerShape(topStart = 18.dp, topEnd = 6.dp, bottomEnd = 18.dp, bottomStart = 18.dp),
            color = TrialBubbleFill,
        ) {
            Text(
                text = text,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}

/**
 * Shows a multi-line text field that keeps 2 to 5 visible lines within 78 to 160dp of height. The
 * keyboard's Send action calls onSend, and busy makes the field read-only. The focus callback
 * fires on every focus change but is given no focus state, and the layout callback receives the
 * field's coordinates on each placement.
 */
@Composable
fun TrialComposer(text: String, onTextChange: (String) -> Unit, onSend: () -> Unit, busy: Boolean, focusRequester: FocusRequester, onComposerFocusChanged: () -> Unit, onComposerGloballyPositioned: (LayoutCoordinates) -> Unit) {
    OutlinedTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = Modifier
            .padding(bottom = 20.dp)
            .fillMaxWidth()
            .heightIn(min = 78.dp, max = 160.dp)
            .onGloballyPositioned { onComposerGloballyPositioned(it) }
            .focusRequester(focusRequester)
            .onFocusChanged { onComposerFocusChanged() },
        readOnly = busy,
        textStyle = MaterialTheme.typography.bodyLarge,
        placeholder = { Text(text = "Type a message") },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
        keyboardActions = KeyboardActions(onSend = { onSend() }),
        singleLine = false,
        maxLines = 5,
        minLines = 2,
        shape = RoundedCornerShape(22.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = LocalQuameMexAppPalette.current.surface,
            unfocusedContainerColor = LocalQuameMexAppPalette.current.surface,
            focusedBorderColor = LocalQuameMexAppPalette.current.primary,
            unfocusedBorderColor = LocalQuameMexAppPalette.current.outlineVariant,
        ),
    )
}

/**
 * Shows one clickable row per sample, in list order, inside a bordered card; an empty list leaves
 * only the padded card. Every row reports its coordinates through the same onSamplePositioned
 * callback.
 */
@Composable
fun TrialGuideCard(samples: List<String>, onSampleClick: (String) -> Unit, onSampleCopy: (String) -> Unit, onSamplePositioned: (LayoutCoordinates) -> Unit, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = TrialGuideFill,
        border = BorderStroke(1.dp, LocalQuameMexAppPalette.current.outlineVariant),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            samples.forEach { sample ->
                TrialSampleRow(
                    text = sample,
                    onClick = { onSampleClick(sample) },
                    onCopy = onSampleCopy,
                    modifier = Modifier.onGloballyPositioned(onSamplePositioned),
                )
            }
        }
    }
}

/**
 * Shows a header row holding only a back button; its icon has a null content description, so it
 * has no spoken label of its own.
 */
@Composable
fun TrialPageHeader(onBack: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 64.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(onClick = onBack) {
            Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}

/**
 * Shows one sample as a clickable surface that calls onClick, plus a Copy button that passes this
 * row's text to onCopy. The button handles its own taps, so pressing Copy does not also trigger
 * the row click.
 */
@Composable
fun TrialSampleRow(text: String, onClick: () -> Unit, onCopy: (String) -> Unit, modifier: Modifier) {
    Surface(
        modifier = modifier.fillMaxWidth().quameMexClickable(onClick = onClick),
        shape = RoundedCornerShape(14.dp),
        color = LocalQuameMexAppPalette.current.surface,
        border = BorderStroke(1.dp, LocalQuameMexAppPalette.current.outlineVariant),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) gives the text the width left after the Copy button, so long samples wrap
            // instead of pushing the button off the row.
            Text(
                text = text,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyMedium,
            )
            TextButton(onClick = { onCopy(text) }) {
                Text(text = "Copy")
            }
        }
    }
}

/**
 * Fixed opaque ARGB colours taken outside LocalQuameMexAppPalette, so they do not follow palette
 * changes.
 */
val TrialBubbleFill = Color(color = 0xffd6e2ed)
val TrialGuideFill = Color(color = 0xfff2f5f8)
