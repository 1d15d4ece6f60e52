package dev.garroren.fennetec.ime.smartbar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import dev.garroren.fennetec.ime.theme.FlorisImeUi
import org.fennetec.lib.snygg.SnyggSinglePropertySet
import org.fennetec.lib.snygg.ui.rememberSnyggThemeQuery

/**
 * The theme's style of the inline autofill chips, kept for the service, which builds the inline
 * suggestions request outside of any composition. Null until the keyboard UI was composed once.
 */
var CachedInlineSuggestionsChipStyleSet: SnyggSinglePropertySet? = null
    private set

/** Keeps [CachedInlineSuggestionsChipStyleSet] in step with the active theme. */
@Composable
fun InlineSuggestionsStyleCache() {
    val style = rememberSnyggThemeQuery(FlorisImeUi.InlineAutofillChip.elementName)
    SideEffect {
        CachedInlineSuggestionsChipStyleSet = style
    }
}
