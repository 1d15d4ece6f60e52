package dev.garroren.fennetec.ime.theme

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import app.quamemex.keyboard.product.ui.applyKeyboardAiControlSkin
import app.quamemex.keyboard.product.ui.keyboardAiControlSkinFromStorage
import app.quamemex.keyboard.product.ui.mojikeyImeSemanticPalette
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.florisApplication
import dev.garroren.fennetec.ime.window.LocalWindowController
import dev.garroren.fennetec.keyboardManager
import dev.garroren.jetpref.datastore.model.collectAsState
import org.fennetec.lib.snygg.SnyggAnnotationRule
import org.fennetec.lib.snygg.SnyggElementRule
import org.fennetec.lib.snygg.SnyggMultiplePropertySets
import org.fennetec.lib.snygg.SnyggPropertySet
import org.fennetec.lib.snygg.SnyggSinglePropertySet
import org.fennetec.lib.snygg.SnyggStylesheetEditor
import org.fennetec.lib.snygg.SnyggTheme
import org.fennetec.lib.snygg.ui.ProvideSnyggTheme
import org.fennetec.lib.snygg.value.SnyggDefinedVarValue
import org.fennetec.lib.snygg.value.SnyggFontStyleValue
import org.fennetec.lib.snygg.value.SnyggFontWeightValue
import org.fennetec.lib.snygg.value.SnyggUndefinedValue
import org.fennetec.lib.snygg.value.SnyggUriValue
import java.io.File

@Composable
fun FlorisImeTheme(content: @Composable () -> Unit) {
    val context = LocalContext.current
    val windowController = LocalWindowController.current
    val keyboardManager by context.keyboardManager()
    val themeManager by context.florisApplication().themeManager
    val prefs by FlorisPreferenceStore
    val internalTheme by prefs.theme.accentColor.collectAsState()
    val keyboardAiSkinRaw by prefs.internal.keyboardAiSkin.collectAsState()
    val controlSkin = keyboardAiControlSkinFromStorage(keyboardAiSkinRaw)
    val activeSemanticPalette = remember(controlSkin) {
        mojikeyImeSemanticPalette(controlSkin)
    }
    val florisBaseStyle = remember(activeSemanticPalette) {
        florisImeThemeBaseStyle(activeSemanticPalette)
    }
    // Runs after every successful composition, so the applied skin always follows the current
    // preference.
    SideEffect {
        applyKeyboardAiControlSkin(controlSkin)
    }
    // Writes the parsed skin back to the preference when the stored raw value differs from it
    LaunchedEffect(keyboardAiSkinRaw, controlSkin) {
        // Comparing before writing keeps the effect from storing the same value again. After one
        // write the raw value matches and nothing more happens.
        if (keyboardAiSkinRaw != controlSkin.storageId) {
            prefs.internal.keyboardAiSkin.set(controlSkin.storageId)
        }
    }

    val themeInfo by themeManager.activeThemeInfo.collectAsState()
    val assets = remember(themeInfo) {
        FlorisAssetResolver(context = context, themeInfo = themeInfo)
    }
    val theme = remember(florisBaseStyle, assets) {
        val elementRules = LinkedHashMap<String, MutableList<Pair<SnyggElementRule, SnyggSinglePropertySet>>>()
        val fontFamilies = LinkedHashMap<String, MutableList<Font>>()
        var definesPropertySet: SnyggPropertySet? = null
        for ((rule, propertySet) in florisBaseStyle.rules) {
            when (rule) {
                is SnyggAnnotationRule.Defines -> {
                    // Throws IllegalStateException if the base style pairs this rule with the
                    // wrong set shape.
                    check(propertySet is SnyggSinglePropertySet)
                    definesPropertySet = propertySet
                }
                is SnyggAnnotationRule.Font -> {
                    check(propertySet is SnyggMultiplePropertySets)
                    // getOrDefault hands back a new list that is not stored yet. A later Font rule
                    // with the same name appends to the family already collected.
                    val composeFonts = fontFamilies.getOrDefault(rule.fontName, ArrayList())
                    propertySet.sets.forEach { smps ->
                        val src = smps.src
                        if (src is SnyggUriValue) {
                            // Sources whose path cannot be resolved are skipped without error.
                            val filePath = assets.resolveAbsolutePath(src.uri).getOrNull()
                            if (filePath != null) {
                                val fontStyle = (smps.fontStyle as? SnyggFontStyleValue)?.let { FontStyle(it.fontStyle) }
                                val fontWeight = (smps.fontWeight as? SnyggFontWeightValue)?.fontWeight
                                composeFonts += Font(
                                    file = File(filePath),
                                    weight = fontWeight ?: FontWeight.Normal,
                                    style = fontStyle ?: FontStyle.Normal,
                                    variationSettings = FontVariation.Settings(
                                        FontVariation.weight(weight = fontWeight?.weight ?: FontWeight.Normal.weight),
                                        FontVariation.italic(value = fontStyle?.value?.toFloat() ?: FontStyle.Normal.value.toFloat()),
                                    ),
                                )
                            }
                        }
                    }
                    // A font rule whose sources are all non-URI or unresolvable adds no family for
                    // that name.
                    if (composeFonts.isNotEmpty()) {
                        fontFamilies[rule.fontName] = composeFonts
                    }
                }
                is SnyggElementRule -> {
                    check(propertySet is SnyggSinglePropertySet)
                    // Rules are grouped per element name in first-seen order.
                    val rules = elementRules.getOrDefault(rule.elementName, ArrayList())
                    rules += rule to propertySet
                    elementRules[rule.elementName] = rules
                }
            }
        }
        // Only the last Defines rule in the base style is kept.
        val defines = (definesPropertySet as SnyggSinglePropertySet?)?.properties ?: emptyMap()
        SnyggTheme(
            elementRules.mapValues { (_, rules) ->
                rules.sortWith(compareBy(SnyggStylesheetEditor.DefaultRuleComparator) { it.first })
                rules.map { (rule, propertySet) ->
                    // Replace references to defined variables with their values from the defines rule
                    val properties = LinkedHashMap(propertySet.properties)
                    for ((key, value) in properties) {
                        if (value is SnyggDefinedVarValue) {
                            // A reference to a key the defines rule lacks becomes
                            // SnyggUndefinedValue. With no defines rule at all, every reference
                            // becomes SnyggUndefinedValue.
                            properties[key] = defines[value.key] ?: SnyggUndefinedValue
                        }
                    }
                    rule to SnyggSinglePropertySet(properties.toMap())
                }
            },
            fontFamilies.mapValues {
                FontFamily(it.value)
            },
        )
    }
    val activeWindowSpec by windowController.activeWindowSpec.collectAsState()
    // Readers recompose only when fontScale changes, not on other window spec changes.
    val windowFontScale by remember { derivedStateOf { activeWindowSpec.fontScale } }
    val keyboardState by keyboardManager.activeState.collectAsState()
    val keyboardDebugInfo = mapOf(
        "mode" to keyboardState.keyboardMode.toString(),
        "shiftstate" to keyboardState.inputShiftState.toString(),
    )
    MaterialTheme(colorScheme = lightColorScheme()) {
        CompositionLocalProvider(
            LocalTextStyle provides TextStyle.Default,
        ) {
            ProvideSnyggTheme(
                theme,
                internalTheme,
                windowFontScale,
                assets,
                keyboardDebugInfo,
                content,
            )
        }
    }
}
