package org.fennetec.lib.snygg

/** A theme's rules, in the order they were written. */
data class SnyggStylesheet(val rules: Map<SnyggRule, SnyggPropertySet>)

/** Builds a [SnyggStylesheet]: `SnyggStylesheetEditor().apply { "key" { background = ... } }.build()`. */
class SnyggStylesheetEditor {
    private val rules = LinkedHashMap<SnyggRule, SnyggPropertySet>()

    fun defines(block: SnyggSinglePropertySetEditor.() -> Unit) {
        rules[SnyggAnnotationRule.Defines] = SnyggSinglePropertySetEditor().apply(block).build()
    }

    fun rule(rule: SnyggElementRule, block: SnyggSinglePropertySetEditor.() -> Unit) {
        rules[rule] = SnyggSinglePropertySetEditor().apply(block).build()
    }

    operator fun String.invoke(
        selector: SnyggSelector = SnyggSelector.NONE,
        block: SnyggSinglePropertySetEditor.() -> Unit,
    ) = rule(SnyggElementRule(this, selector = selector), block)

    fun build() = SnyggStylesheet(rules.toMap())

    companion object {
        /**
         * Orders the rules of one element from general to specific: fewer attributes and no
         * selector first, so the more specific rules are laid over them.
         */
        val DefaultRuleComparator: Comparator<SnyggRule> = compareBy(
            { (it as? SnyggElementRule)?.attributes?.size ?: -1 },
            { (it as? SnyggElementRule)?.selector?.ordinal ?: -1 },
        )
    }
}
