/*
 * Builds the settings screens: a home list of pages, an account-delete page and generic preference
 * pages. Each SettingsPage names a route, a title and key prefixes. SettingsPrefsScreen collects
 * every declared preference whose key begins with one of the page's prefixes and renders each one
 * by type through PreferenceRow, which writes edits straight back to the preference.
 * Routes.appNavHostGraph registers one composable per entry of settingsPages, so this list also
 * decides which page routes can be navigated to.
 */
package dev.garroren.fennetec.app.settings

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.mojikey.keyboard.R
import app.quamemex.keyboard.product.auth.AuthRepositories
import app.quamemex.keyboard.product.ui.AccountDeleteScreen
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.app.Routes
import dev.garroren.jetpref.datastore.model.PreferenceData
import dev.garroren.jetpref.datastore.model.PreferenceType
import dev.garroren.jetpref.datastore.model.collectAsState
import androidx.navigation.NavHostController
import org.fennetec.lib.compose.florisVerticalScroll
import org.fennetec.lib.compose.stringRes

/** A settings page: its route, its title, and the preference groups (key prefixes) it shows. */
class SettingsPage(val route: Any, @StringRes val title: Int, val groups: List<String>)

/**
 * Entries show on the settings home in this order. A key prefix that no entry lists never appears
 * on any page, and a prefix listed by two entries would appear on both.
 */
val settingsPages = listOf(
    SettingsPage(Routes.Settings.Keyboard, R.string.settings__keyboard__title, listOf("keyboard")),
    SettingsPage(Routes.Settings.Typing, R.string.settings__typing__title, listOf("suggestion", "correction", "spelling")),
    SettingsPage(Routes.Settings.Smartbar, R.string.settings__smartbar__title, listOf("smartbar")),
    SettingsPage(Routes.Settings.InputFeedback, R.string.settings__input_feedback__title, listOf("inputFeedback")),
    SettingsPage(Routes.Settings.Gestures, R.string.settings__gestures__title, listOf("gestures", "glide")),
    SettingsPage(Routes.Settings.Clipboard, R.string.settings__clipboard__title, listOf("clipboard")),
    SettingsPage(Routes.Settings.Media, R.string.settings__media__title, listOf("emoji")),
    SettingsPage(Routes.Settings.Dictionary, R.string.settings__dictionary__title, listOf("dictionary")),
    SettingsPage(Routes.Settings.Localization, R.string.settings__localization__title, listOf("localization")),
    SettingsPage(Routes.Settings.PhysicalKeyboard, R.string.settings__physical_keyboard__title, listOf("physicalKeyboard")),
    SettingsPage(Routes.Settings.Other, R.string.settings__other__title, listOf("other")),
)

/**
 * Frame shared by every settings screen: the page title as a headline, followed by the content, in
 * one column that fills the screen below the status bar.
 */
@Composable
private fun SettingsColumn(@StringRes title: Int, content: @Composable () -> Unit) {
    Column(Modifier.fillMaxSize().statusBarsPadding().florisVerticalScroll().padding(16.dp)) {
        Text(stringRes(title), style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(bottom = 12.dp))
        content()
    }
}

/** The settings home: one entry per settings page. */
@Composable
fun SettingsHomeScreen(controller: NavHostController) {
    // Builds one row and one divider per entry in settingsPages, in list order.
    SettingsColumn(R.string.settings__title) {
        for (page in settingsPages) {
            HomeRow(controller, page.title, page.route)
            HorizontalDivider()
        }
        val context = LocalContext.current
        // remember keeps one repository for the life of this screen. Collecting its session as
        // state makes the account-delete row appear or disappear when the user signs in or out
        // while the home is open.
        val session by remember { AuthRepositories.from(context) }.session.collectAsState()
        if (session != null) {
            HomeRow(controller, R.string.quamemex_account_delete_title, Routes.Settings.AccountDelete)
        }
    }
}

/** A settings home entry: [title], opening [route]. */
@Composable
private fun HomeRow(controller: NavHostController, @StringRes title: Int, route: Any) {
    // clickable comes before padding, so the vertical padding is part of the tapped area.
    Text(
        text = stringRes(title),
        style = MaterialTheme.typography.titleMedium,
        modifier = Modifier.fillMaxWidth().clickable { controller.navigate(route) }.padding(vertical = 14.dp),
    )
}

/**
 * Account delete for the account signed in when the page opens. Deleting ends the session first, so
 * the page keeps that session and stays open until the request has finished and its outcome shows.
 */
@Composable
fun SettingsAccountDeleteScreen(controller: NavHostController) {
    val context = LocalContext.current
    val repository = remember { AuthRepositories.from(context) }
    // Read once and not collected, so later changes to repository.session neither recompose this
    // page nor replace the session it holds.
    val session = remember { repository.session.value }
    if (session != null) {
        AccountDeleteScreen(repository, session, onBack = { controller.popBackStack() })
    } else {
        // Without a session when the page opens, it pops itself once. LaunchedEffect(Unit) runs
        // after composition, and only once rather than on every recomposition.
        LaunchedEffect(Unit) { controller.popBackStack() }
    }
}

/** A settings page: each preference of its groups, as a switch, a choice or a text field. */
@Composable
fun SettingsPrefsScreen(page: SettingsPage) {
    val prefs by FlorisPreferenceStore
    // Recomputed only when page changes. substringBefore returns the whole key when it has no dot.
    // For example, "keyboard" and "keyboard.x" both match the group "keyboard", but "keyboardx"
    // does not.
    val entries = remember(page) {
        prefs.declaredPreferenceEntries.values.filter { it.key.substringBefore('.') in page.groups }
    }
    SettingsColumn(page.title) {
        for (pref in entries) {
            PreferenceRow(pref)
        }
    }
}

/**
 * The cast to PreferenceData<Any?> lets set take a value of any type. Each branch assumes the
 * value has the type that pref.type names, such as Boolean for BOOLEAN.
 */
@Suppress("UNCHECKED_CAST")
@Composable
private fun PreferenceRow(preference: PreferenceData<*>) {
    val pref = preference as PreferenceData<Any?>
    val value by pref.collectAsState()
    val label = pref.key
    // The label is the raw preference key, not a string resource.
    when (pref.type) {
        // The whole row is toggleable and the Switch has a null onCheckedChange, so a tap anywhere
        // on the row is one toggle that writes the flipped value through pref.set.
        PreferenceType.BOOLEAN -> Row(
            modifier = Modifier
                .fillMaxWidth()
                .toggleable(value = value as Boolean, role = Role.Switch) { pref.set(it) }
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(label, modifier = Modifier.weight(1f))
            Switch(checked = value as Boolean, onCheckedChange = null)
        }
        PreferenceType.ENUM -> Column(Modifier.padding(vertical = 8.dp)) {
            Text(label)
            // A choice is selected when it equals the current value, so at most one radio is on
            // unless choices holds duplicates.
            for (choice in pref.choices) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .selectable(selected = choice == value, role = Role.RadioButton) { pref.set(choice) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null onClick leaves the clicks to the row's selectable, as with the Switch
                    // above.
                    RadioButton(selected = choice == value, onClick = null)
                    Text(choice.toString())
                }
            }
        }
        else -> {
            // The text is kept locally, keyed by pref and seeded once from value. Input that
            // cannot be parsed yet stays on screen while the stored value stays unchanged.
            var text by remember(pref) { mutableStateOf(format(pref.type, value)) }
            // Each keystroke updates the field, but only input that parses is stored. For INTEGER,
            // "12" stores 12, while "12a" stores nothing and remains shown.
            OutlinedTextField(
                value = text,
                onValueChange = { input ->
                    text = input
                    parse(pref.type, input)?.let { pref.set(it) }
                },
                label = { Text(label) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
            )
        }
    }
}

/**
 * COLOR is shown as "#" plus eight uppercase hex ARGB digits; opaque red (0xFFFF0000) becomes
 * "#FFFF0000". Every other type uses toString.
 */
private fun format(type: PreferenceType, value: Any?): String =
    if (type == PreferenceType.COLOR) "#%08X".format((value as Color).toArgb()) else value.toString()

/** The typed value of [input], or null while it is not a valid one. */
private fun parse(type: PreferenceType, input: String): Any? = when (type) {
    PreferenceType.INTEGER -> input.toIntOrNull()
    PreferenceType.FLOAT -> input.toFloatOrNull()
    // Parsed as a Long because eight digits such as FFFF0000 (4294901760) exceed Int; toInt keeps
    // the low 32 bits, here -65536, which is the ARGB int of opaque red. Six digits such as FF0000
    // give alpha 0.
    PreferenceType.COLOR -> input.removePrefix("#").toLongOrNull(16)?.let { Color(it.toInt()) }
    else -> input
}
