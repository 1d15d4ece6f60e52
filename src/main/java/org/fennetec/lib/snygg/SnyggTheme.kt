package org.fennetec.lib.snygg

import androidx.compose.ui.text.font.FontFamily

/**
 * A resolved theme: per element, its rules from general to specific, and the font families.
 */
data class SnyggTheme(
    val rules: Map<String, List<Pair<SnyggElementRule, SnyggSinglePropertySet>>>,
    val fontFamilies: Map<String, FontFamily> = emptyMap(),
) {
    /** The properties of [elementName] in this state: every matching rule laid over the ones before. */
    fun query(
        elementName: String,
        attributes: Map<String, Int> = emptyMap(),
        selector: SnyggSelector = SnyggSelector.NONE,
    ): SnyggSinglePropertySet = rules[elementName].orEmpty()
        .filter { (rule, _) -> rule.matches(attributes, selector) }
        .fold(SnyggSinglePropertySet.Empty) { merged, (_, set) -> merged + set }
}
