package org.fennetec.lib.snygg

/** The left side of a stylesheet entry. */
sealed interface SnyggRule

sealed interface SnyggAnnotationRule : SnyggRule {
    /** The variables other rules refer to. */
    data object Defines : SnyggAnnotationRule

    data class Font(val fontName: String) : SnyggAnnotationRule
}

/**
 * Styles the element [elementName], where its [attributes] hold one of the listed values and its
 * state is [selector].
 */
data class SnyggElementRule(
    val elementName: String,
    val attributes: Map<String, List<Int>> = emptyMap(),
    val selector: SnyggSelector = SnyggSelector.NONE,
) : SnyggRule {
    fun matches(attributes: Map<String, Int>, selector: SnyggSelector): Boolean =
        (this.selector == SnyggSelector.NONE || this.selector == selector) &&
            this.attributes.all { (name, values) -> attributes[name] in values }
}

enum class SnyggSelector {
    NONE,
    PRESSED,
    FOCUS,
    DISABLED,
}
