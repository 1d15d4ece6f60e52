/*
 * Adapts an engine LanguageCandidate to the strip's SuggestionCandidate. It keeps the preceding
 * tokens, the privacy mode and the provider so the provider can later learn from an accept, revert
 * or removal.
 */
package dev.garroren.fennetec.ime.nlp.latin

import app.quamemex.keyboard.engine.latin.LanguageCandidate
import app.quamemex.keyboard.engine.latin.PrivacyMode
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate
import dev.garroren.fennetec.ime.nlp.SuggestionProvider

/**
 * A language-model candidate on the strip, with what is needed to learn from it later.
 */
class MojikeyLanguageCandidate(
    val languageCandidate: LanguageCandidate,
    val precedingTokens: List<String>,
    val privacyMode: PrivacyMode,
    override val sourceProvider: SuggestionProvider,
) : SuggestionCandidate {
    /**
     * The strip shows and commits the engine's commit text, and auto-commit and removal
     * eligibility also come from the engine.
     */
    override val text: CharSequence get() = languageCandidate.commitText
    override val isEligibleForAutoCommit: Boolean get() = languageCandidate.autocorrectEligible
    override val isEligibleForUserRemoval: Boolean get() = languageCandidate.removable
}
