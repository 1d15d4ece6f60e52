/*
 * One suggestion for a query: text to commit and display, its kind and confidence, autocorrect and
 * removal flags, locale, replaced token and request identity.
 */
package app.quamemex.keyboard.engine.latin

data class LanguageCandidate(
    val id: String,
    val commitText: String,
    val displayText: String,
    val kind: CandidateKind,
    val confidence: Double,
    val autocorrectEligible: Boolean,
    val removable: Boolean,
    val sourceLocale: String,
    val originalToken: String?,
    val identity: RequestIdentity,
)
