/*
 * Builds Compose settings screens for the product: a keyboard AI-control skin picker with mini
 * previews, a vibration page, an abuse report form, and a custom persona list with an editor. Skin
 * and vibration settings are read from FlorisPreferenceStore through collectAsState and written
 * back from coroutines launched in a remembered scope, so the switch and the card states redraw
 * from the stored values. The abuse report form passes the chosen category id and the text to a
 * suspend onSubmit callback and shows the result it returns. Custom personas are read from and
 * written to the owner's storage, and a revision counter forces a fresh read after each save.
 */
package app.quamemex.keyboard.product.ui

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.outlined.Vibration
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.abuse.AbuseReportSubmitResult
import app.quamemex.keyboard.product.data.CustomPersonaDraft
import app.quamemex.keyboard.product.data.CustomPersonaRepository
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.data.OwnerLocalProductCatalogRepository
import app.quamemex.keyboard.product.model.Persona
import app.quamemex.keyboard.product.model.ProductFeature
import dev.garroren.fennetec.app.FlorisPreferenceModel
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.jetpref.datastore.model.collectAsState
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// ---- Keyboard skin ----

/** Saves the chosen AI-control skin where the keyboard reads it. */
internal suspend fun FlorisPreferenceModel.saveKeyboardAiControlSkinSelection(skin: KeyboardAiControlSkin) {
    // persistAppliedSkin receives a new state seeded with the skin value stored right now, which
    // no screen holds, together with this model.
    persistAppliedSkin(skin, mutableStateOf(internal.keyboardAiSkin.get()), this)
}

/**
 * Tapping anywhere on the card calls onPreview, while only the button calls onSelect. selected
 * sets the border: 2 dp in primary, otherwise 1 dp in outlineVariant. current replaces the button
 * with a disabled outlined one, so the skin already in use offers no action.
 */
@Composable
internal fun KeyboardSkinOptionCard(
    option: KeyboardSkinOption,
    selected: Boolean,
    current: Boolean,
    modifier: Modifier,
    onPreview: () -> Unit,
    onSelect: () -> Unit,
) {
    val palette = LocalQuameMexAppPalette.current
    Card(
        onClick = onPreview,
        modifier = modifier,
        shape = RoundedCornerShape(18.dp),
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) palette.primary else palette.outlineVariant),
        colors = CardDefaults.cardColors(containerColor = palette.surface),
    ) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(stringResource(option.nameRes), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
            Text(stringResource(option.bodyRes), style = MaterialTheme.typography.bodyMedium, color = palette.onSurfaceVariant)
            MiniKeyboardPreview(option.skin)
            if (current) {
                OutlinedButton(onClick = onSelect, enabled = false) { Text(stringResource(R.string.quamemex_keyboard_skin_current)) }
            } else {
                Button(onClick = onSelect) { Text(stringResource(R.string.quamemex_keyboard_skin_use)) }
            }
        }
    }
}

@Composable
internal fun KeyboardSkinPage(onBack: () -> Unit, modifier: Modifier = Modifier) {
    // The stored skin is collected as state, so a write from the grid recomposes this page with
    // the new value.
    val prefs by FlorisPreferenceStore
    val stored by prefs.internal.keyboardAiSkin.collectAsState()
    val skin = keyboardAiControlSkinFromStorage(stored)
    // Because remember has no keys, preview starts from the skin stored at first composition and
    // is not reset when the store changes later. After that, only the code that receives it can
    // move it.
    val preview = remember { mutableStateOf(skin) }
    val scope = rememberCoroutineScope()
    Column(modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        ProductBackBar(stringResource(R.string.quamemex_keyboard_skin_title), onBack)
        BoxWithConstraints(Modifier.padding(20.dp)) {
            // The grid gets the applied skin, the preview state, a scope for suspend writes and
            // the preference model.
            KeyboardSkinOptionGrid(skin, preview, scope, prefs)
        }
    }
}

/**
 * A mini keyboard in the colours the keyboard takes from the skin's palette: the board, the letter
 * keys, and in the last row a function key and enter.
 */
@Composable
private fun MiniKeyboardPreview(skin: KeyboardAiControlSkin) {
    val palette = mojikeyImeSemanticPalette(skin)
    Column(
        Modifier.fillMaxWidth().background(palette.canvas.toComposeColor(), RoundedCornerShape(10.dp)).padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Rows hold 10, 9 and 7 letter keys. The 7-key row gains a secondarySurface key in front
        // and a primary key at the end, giving 9 cells. Each cell has weight 1, so the cells in a
        // row split its width equally, and the 10 top-row keys come out narrower than the 9 cells
        // of the two rows below.
        listOf(10, 9, 7).forEach { keys ->
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(3.dp)) {
                val letters = List(keys) { palette.raisedSurface }
                (if (keys == 7) listOf(palette.secondarySurface) + letters + palette.primary else letters).forEach {
                    Spacer(Modifier.weight(1f).height(14.dp).background(it.toComposeColor(), RoundedCornerShape(3.dp)))
                }
            }
        }
    }
}

// ---- Profile keyboard settings ----

@Composable
internal fun HapticStrengthOption(label: String, selected: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // The whole row is the click target. The RadioButton gets onClick = null, so it only shows
    // selection and does not take the tap. enabled turns off both the row's click and the button.
    Row(
        Modifier.fillMaxWidth().clickable(enabled = enabled, onClick = onClick).padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = null, enabled = enabled)
        Spacer(Modifier.width(10.dp))
        Text(label, style = MaterialTheme.typography.titleMedium)
    }
}

/**
 * Emits the vibration toggle row, a divider and the strength heading into a single lazy item.
 */
@Composable
internal fun LazyItemScope.VibrationRow(
    uiComposeEnabled: Boolean,
    scope: CoroutineScope,
    prefs: FlorisPreferenceModel,
    vibrationEnabled: State<Boolean>,
) {
    val palette = LocalQuameMexAppPalette.current

    // Horizontal padding is added only when uiComposeEnabled is true. ProfileKeyboardSettingsPage
    // passes false because its list already applies 18 dp of content padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 82.dp)
            .then(if (uiComposeEnabled) Modifier.padding(horizontal = 18.dp) else Modifier),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            imageVector = Icons.Outlined.Vibration,
            contentDescription = null,
            tint = palette.onBackground,
            modifier = Modifier.size(48.dp),
        )
        Spacer(modifier = Modifier.width(16.dp))
        // Weight makes the text column take the leftover width, keeping the Switch at the row's
        // end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(R.string.quamemex_keyboard_vibration_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            Text(
                text = stringResource(R.string.quamemex_keyboard_vibration_switch_body),
                style = MaterialTheme.typography.bodyMedium,
                color = palette.onBackground,
            )
        }
        // The switch keeps no state of its own. Its checked value comes from the collected
        // preference, so it flips only once the store reports the value written in the launched
        // coroutine.
        Switch(
            checked = vibrationEnabled.value,
            onCheckedChange = { checked ->
                scope.launch {
                    prefs.inputFeedback.hapticEnabled.set(checked)
                }
            },
        )
    }

    // The divider and the strength heading are emitted in the same lazy item as the row, so they
    // scroll as one block.
    HorizontalDivider(color = palette.outlineVariant)

    Text(
        text = stringResource(R.string.quamemex_keyboard_vibration_strength),
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(
            start = if (uiComposeEnabled) 18.dp else 0.dp,
            top = 22.dp,
            bottom = 8.dp,
        ),
    )
}

/**
 * The page is laid out as one LazyColumn: a leading item from ProductShellLambda105, the vibration
 * row, five strength options and a button that opens the full keyboard settings.
 */
@Composable
internal fun ProfileKeyboardSettingsPage(onBack: () -> Unit, onOpenFullKeyboard: () -> Unit, modifier: Modifier = Modifier) {
    val prefs by FlorisPreferenceStore
    val scope = rememberCoroutineScope()
    val vibrationEnabled = prefs.inputFeedback.hapticEnabled.collectAsState()
    val strength by prefs.inputFeedback.hapticVibrationStrength.collectAsState()
    // The keyboard's strength runs 0..100; the five options sit at steps of 25.
    val index = strength / 25
    Column(modifier.fillMaxSize()) {
        ProductBackBar(null, onBack)
        LazyColumn(contentPadding = PaddingValues(horizontal = 18.dp)) {
            item { ProductShellLambda105(1f, false)(this) }
            item { VibrationRow(false, scope, prefs, vibrationEnabled) }
            // Each of the five items receives its option number, 0 to 4, together with the
            // computed index, the scope, the preferences and the vibration state.
            items(5) { option -> ProductShellLambda107(false, index, scope, prefs, vibrationEnabled)(this, option) }
            item {
                Spacer(Modifier.height(16.dp))
                Button(onClick = onOpenFullKeyboard, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(R.string.quamemex_keyboard_open_settings))
                }
            }
        }
    }
}

// ---- Abuse report ----

enum class AbuseReportCategoryOption(val id: String, @StringRes val labelRes: Int) {
    /**
     * id is sent as the first argument of onSubmit and is also the item key in the report list, so
     * ids must stay distinct. labelRes is the label shown for the option.
     */
    HARASSMENT("harassment", R.string.quamemex_abuse_report_category_harassment),
    HATE("hate", R.string.quamemex_abuse_report_category_hate),
    SEXUAL("sexual", R.string.quamemex_abuse_report_category_sexual),
    SELF_HARM("self_harm", R.string.quamemex_abuse_report_category_self_harm),
    MISINFORMATION("misinformation", R.string.quamemex_abuse_report_category_misinformation),
    OTHER("other", R.string.quamemex_abuse_report_category_other),
}

@Composable
internal fun AbuseReportScreen(
    onBack: () -> Unit,
    onSubmit: suspend (String, String) -> Any?,
    modifier: Modifier = Modifier,
) {
    val inkLime = LocalQuameMexAppTheme.current == QuameMexAppTheme.INK_LIME
    val category = remember { mutableStateOf<AbuseReportCategoryOption?>(null) }
    val text = remember { mutableStateOf<Any?>("") }
    val submitting = remember { mutableStateOf(false) }
    val result = remember { mutableStateOf<AbuseReportSubmitResult?>(null) }
    val scope = rememberCoroutineScope()
    // The keys are the remembered state objects, which keep the same identity across
    // recompositions, so the field content is built once and then follows the text and submitting
    // states by itself.
    val textField = remember(text, submitting) { ProductShellLambda190(text, submitting, 1) }
    LazyColumn(modifier.fillMaxSize(), contentPadding = PaddingValues(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item { ProductBackBar(null, onBack) }
        item {
            ReasonHeaderContent(
                R.string.quamemex_abuse_report_title,
                Icons.Filled.Flag,
                LocalQuameMexAppPalette.current.primary,
                stringResource(R.string.quamemex_abuse_report_body),
            )
        }
        // Keying items by id keeps each option's composition tied to its category rather than to
        // its position.
        items(AbuseReportCategoryOption.entries, key = { it.id }) { option ->
            ReportOptionItem(option, category, inkLime)
        }
        item { textField(this) }
        item {
            // The button needs a chosen category and no request in flight. After a Success it
            // stays disabled, so the same form cannot be sent twice; after a Failure or SignedOut
            // result it is enabled again.
            val enabled = category.value != null && !submitting.value && result.value !is AbuseReportSubmitResult.Success
            Button(
                onClick = {
                    scope.launch {
                        // submitting is set before the suspend call, which disables the button and
                        // switches its label to the sending text until the result arrives.
                        submitting.value = true
                        result.value = onSubmit(category.value!!.id, text.value as String) as AbuseReportSubmitResult
                        submitting.value = false
                    }
                },
                enabled = enabled,
                modifier = Modifier.fillMaxWidth().height(54.dp),
                shape = RoundedCornerShape(18.dp),
            ) {
                Text(stringResource(if (submitting.value) R.string.quamemex_abuse_report_sending else R.string.quamemex_abuse_report_submit))
            }
        }
        item {
            // An Unknown result shows nothing. A Success shows its receipt id, and a Failure shows
            // the retry message when retryable is true and the failed message otherwise.
            when (val sent = result.value) {
                is AbuseReportSubmitResult.Success -> Text(stringResource(R.string.quamemex_abuse_report_sent, sent.receiptId))
                AbuseReportSubmitResult.SignedOut -> Text(stringResource(R.string.quamemex_abuse_report_signed_out))
                is AbuseReportSubmitResult.Failure -> Text(
                    stringResource(if (sent.retryable) R.string.quamemex_abuse_report_retry else R.string.quamemex_abuse_report_failed),
                )
                null -> Unit
            }
        }
    }
}

// ---- Feature route and custom personas ----

@Composable
fun ProductFeaturePlaceholderScreen(feature: ProductFeature, onBack: () -> Unit) {
    // CUSTOM_PERSONA is routed to the persona screen with the same back action.
    when (feature) {
        ProductFeature.CUSTOM_PERSONA -> CustomPersonaScreen(onBack)
    }
}

/** Lists the owner's custom personas; each can be edited or deleted, and new ones added. */
@Composable
fun CustomPersonaScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The catalog and the owner id are remembered without keys, so they are resolved once for the
    // life of this screen.
    val catalog = remember { ProductCatalogRepositories.from(context) as OwnerLocalProductCatalogRepository }
    val repository = catalog.customPersonas
    val ownerId = remember { CustomPersonaRepository.requireOwner(catalog.ownerProvider() ?: "") }
    val revision = remember { mutableIntStateOf(0) }
    val editing = remember { mutableStateOf<Persona?>(null) }
    val adding = remember { mutableStateOf(false) }
    // The read is keyed on revision, so incrementing the counter after a write forces a fresh read
    // of the owner's personas. Otherwise the list is reused across recompositions.
    val personas = remember(revision.intValue) { repository.storage.read(ownerId) }
    Column(Modifier.fillMaxSize()) {
        ProductBackBar(stringResource(R.string.quamemex_custom_persona_title), onBack)
        val current = editing.value
        if (current != null || adding.value) {
            // The editor replaces the list while a persona is being edited or a new one is being
            // added. onCancel clears both flags to return to the list.
            CustomPersonaEditor(
                persona = current,
                onSave = { draft ->
                    val id = current?.id ?: "custom_" + UUID.randomUUID().toString().replace("-", "")
                    val saved = CustomPersonaRepository.validate_eqR8ais(draft, id)
                    val next = ArrayList(personas)
                    val index = next.indexOfFirst { it.id == id }
                    if (index >= 0) next[index] = saved else next.add(saved)
                    repository.storage.write(ownerId, next)
                    editing.value = null
                    adding.value = false
                    revision.intValue++
                },
                onCancel = { editing.value = null; adding.value = false },
            )
        } else {
            LazyColumn(contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Rows get the editing state and the revision counter, so a row can open the
                // editor or trigger a reload.
                items(personas, key = { it.id }) { persona ->
                    CustomPersonaRowContent(persona, repository, ownerId, editing, revision)
                }
                item {
                    Button(onClick = { adding.value = true }) { Text(stringResource(R.string.quamemex_custom_persona_add)) }
                }
            }
        }
    }
}

@Composable
private fun CustomPersonaEditor(persona: Persona?, onSave: (CustomPersonaDraft) -> Unit, onCancel: () -> Unit) {
    // The fields are seeded from the persona's English name and description when the editor enters
    // composition; a new persona starts with empty fields. Since the editor leaves composition
    // whenever it closes, each opening starts again from the persona's values.
    val name = remember { mutableStateOf(persona?.name?.en.orEmpty()) }
    val description = remember { mutableStateOf(persona?.description?.en.orEmpty()) }
    // Traits are joined with ", " for editing and split on each comma when saving. Each piece
    // keeps the spaces around it, so "calm, witty" reaches the draft as "calm" and " witty".
    val traits = remember { mutableStateOf(persona?.traits?.joinToString(", ").orEmpty()) }
    val error = remember { mutableStateOf<String?>(null) }
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.quamemex_custom_persona_name)) })
        OutlinedTextField(description.value, { description.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.quamemex_custom_persona_description)) })
        OutlinedTextField(traits.value, { traits.value = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.quamemex_custom_persona_traits)) })
        // The error line appears only after a failed save and stays until the editor closes or
        // another failure replaces it.
        error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = {
                // Invalid drafts are rejected by the repository's rules and the message is shown.
                runCatching { onSave(CustomPersonaDraft(name.value, description.value, traits.value.split(','))) }
                    .onFailure { error.value = it.message }
            }) { Text(stringResource(R.string.quamemex_custom_persona_save)) }
            TextButton(onClick = onCancel) { Text(stringResource(android.R.string.cancel)) }
        }
    }
}
