/*
 * Serves spell checking and word suggestions by passing queries to a
 * LocalLanguageIntelligenceEngine that is built on the first preload, and sends accepted,
 * reverted, removed and implicitly committed words back to it for learning. Until preload has set
 * the engine, spell reports every word as in the dictionary and suggest returns nothing. The
 * engine's lexicon is copied into a lock-guarded word map, which answers the word list, frequency
 * and known-word checks. Learning depends on the personalization preference and the privacy mode,
 * and a generation counter stamps each query's identity.
 */
package dev.garroren.fennetec.ime.nlp.latin

import android.content.Context
import android.view.textservice.SuggestionsInfo
import app.quamemex.keyboard.engine.latin.FieldKind
import app.quamemex.keyboard.engine.latin.LanguageQuery
import app.quamemex.keyboard.engine.latin.LearningEvent
import app.quamemex.keyboard.engine.latin.LocalLanguageIntelligenceEngine
import app.quamemex.keyboard.engine.latin.PrivacyMode
import app.quamemex.keyboard.engine.latin.RequestIdentity
import dev.garroren.fennetec.app.FlorisPreferenceStore
import dev.garroren.fennetec.appContext
import dev.garroren.fennetec.ime.core.Subtype
import dev.garroren.fennetec.ime.editor.EditorContent
import dev.garroren.fennetec.ime.nlp.SpellingProvider
import dev.garroren.fennetec.ime.nlp.SpellingResult
import dev.garroren.fennetec.ime.nlp.SuggestionCandidate
import dev.garroren.fennetec.ime.nlp.SuggestionProvider
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.fennetec.lib.kotlin.guardedByLock

class LatinLanguageProvider(
    context: Context,
) : SpellingProvider, SuggestionProvider {
    private val appContext by context.appContext()
    private val prefs by FlorisPreferenceStore
    /**
     * Word-to-frequency map filled from the engine lexicon. It is written on the IO dispatcher in
     * preload and read from other coroutines, so every access goes through withLock.
     */
    private val wordData = guardedByLock { mutableMapOf<String, Int>() }
    /**
     * Incremented once per spell or suggest call, so each RequestIdentity gets a new, higher
     * generation even when position and text repeat.
     */
    internal val requestGeneration = AtomicLong()

    /**
     * Assigned in preload on an IO thread and read without the lock elsewhere, so the volatile
     * field makes the assignment visible to readers.
     */
    @Volatile
    internal var engine: LocalLanguageIntelligenceEngine? = null
    /**
     * Holds the locale and token key most recently learned from. Repeated suggest calls for the
     * same context therefore learn those tokens only once in a row.
     */
    private val lastLearnedContext = AtomicReference("")

    override fun create() {
    }

    override suspend fun preload(subtype: Subtype) {
        withContext(Dispatchers.IO) {
            // An existing engine is reused and the subtype is not looked at, so one engine serves
            // every subtype and the locale goes into each query instead.
            val active = engine ?: LocalLanguageIntelligenceEngine(appContext, loadBaselineNgrams()).also { engine = it }
            // putAll keeps entries already present and lets lexicon values overwrite words with
            // the same key.
            wordData.withLock { it.putAll(active.lexicon) }
        }
    }

    /**
     * Maps each context token list to counts of the words that follow it.
     */
    private fun loadBaselineNgrams(): MutableMap<List<String>, MutableMap<String, Int>> {
        // A missing or unreadable asset gives an empty map, which makes the seed filter below keep
        // every default seed.
        val en = runCatching {
            appContext.assets.open("ime/latin/next_words_en_US.bin").use(::loadEnglishNextWords)
        }.getOrDefault(emptyMap())
        // Inner maps are copied into mutable maps so the engine can update the counts.
        val ngrams = en.mapValues { (_, value) -> value.toMutableMap() }.toMutableMap()
        // Default seeds are used in full when no English data is available; otherwise only
        // contexts containing a Han token are added.
        val seedNgrams = LocalLanguageIntelligenceEngine.DEFAULT_NGRAMS.filterKeys { context ->
            ngrams.isEmpty() || context.any { token ->
                token.codePoints().anyMatch {
                    // For example, a context of ["你好"] is kept while ["the"] is dropped once
                    // English data has loaded.
                    java.lang.Character.UnicodeScript.of(it) == java.lang.Character.UnicodeScript.HAN
                }
            }
        }
        // A seed whose context matches an English entry replaces that entry.
        for ((context, values) in seedNgrams) ngrams[context] = values.toMutableMap()
        return ngrams
    }

    override suspend fun getListOfWords(): List<String> {
        return wordData.withLock { it.keys.toList() }
    }

    override suspend fun getFrequencyForWord(word: String): Double {
        // Scales stored counts to a fraction: 255 gives 1.0, 128 gives about 0.502, and a missing
        // word gives 0.0. The lookup is exact, with no lowercasing as in spell.
        return wordData.withLock { it.getOrDefault(word, 0) / 255.0 }
    }

    override suspend fun notifySuggestionAccepted(subtype: Subtype, candidate: SuggestionCandidate) {
        // Only candidates of this type carry the engine candidate and preceding tokens that the
        // learning event needs, so other candidates are ignored.
        if (candidate is MojikeyLanguageCandidate && prefs.suggestion.personalizationEnabled.get()) {
            engine?.learn(LearningEvent.CandidateAccepted(
                subtype.primaryLocale.buildLocaleString('-'),
                candidate.languageCandidate,
                candidate.precedingTokens,
            ), candidate.privacyMode)
        }
    }

    override suspend fun notifySuggestionReverted(subtype: Subtype, candidate: SuggestionCandidate) {
        if (candidate is MojikeyLanguageCandidate && prefs.suggestion.personalizationEnabled.get()) {
            val reverted = candidate.languageCandidate
            // There is nothing to learn unless the candidate replaced a typed token.
            val typed = reverted.originalToken ?: return
            engine?.learn(LearningEvent.CandidateReverted(
                subtype.primaryLocale.buildLocaleString('-'),
                typed,
                reverted.commitText,
            ), candidate.privacyMode)
        }
    }

    override suspend fun removeSuggestion(subtype: Subtype, candidate: SuggestionCandidate): Boolean {
        // Removal happens only in normal privacy mode with personalization on. The text is
        // normalized so it matches the store's key.
        if (candidate !is MojikeyLanguageCandidate || candidate.privacyMode != PrivacyMode.NORMAL ||
            !prefs.suggestion.personalizationEnabled.get()) return false
        val active = engine ?: return false
        return active.store.remove(
            subtype.primaryLocale.buildLocaleString('-'),
            LocalLanguageIntelligenceEngine.normalize(candidate.text.toString()),
        )
    }

    override suspend fun spell(
        subtype: Subtype,
        word: String,
        precedingWords: List<String>,
        maxSuggestionCount: Int,
        allowPossiblyOffensive: Boolean,
        isPrivateSession: Boolean
    ): SpellingResult {
        val locale = subtype.primaryLocale.buildLocaleString('-')
        val privacy = if (isPrivateSession) PrivacyMode.INCOGNITO else PrivacyMode.NORMAL
        val active = engine
        // maxResults asks for one extra, because the typed word itself may come back and be
        // filtered out below. Example: with a maximum of 3, the query asks for 4 and up to 3
        // remain once the word is dropped. Start and end are both the word length, since the word
        // is queried on its own.
        val rawSuggestions =
            if (active == null) emptyList() else active.query(
                LanguageQuery(
                    localeTag = locale,
                    composingToken = word,
                    precedingTokens = precedingWords,
                    capitalizationMode = LocalLanguageIntelligenceEngine.capitalizationMode(word),
                    privacyMode = privacy,
                    maxResults = maxSuggestionCount + 1,
                    identity = RequestIdentity(
                        word.length,
                        word.length,
                        word.hashCode(),
                        requestGeneration.incrementAndGet(),
                        locale,
                    ),
                ),
            )
        val editorSuggestions = rawSuggestions.filterNot { it.commitText == word }
        val isKnownWord = wordData.withLock { it.containsKey(word.lowercase(Locale.ROOT)) }
        // The lookup lowercases the word. A word is reported as a typo only when it is not in the
        // lexicon and the engine offers other words. An unknown word with no alternatives falls
        // through and is reported as in the dictionary.
        if (!isKnownWord && editorSuggestions.isNotEmpty()) {
            return SpellingResult(
                SuggestionsInfo(
                    SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO,
                    editorSuggestions.take(maxSuggestionCount).map { it.commitText }.toTypedArray(),
                ),
            )
        }
        return SpellingResult(
            SuggestionsInfo(
                SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY,
                SpellingResult.EMPTY_STRING_ARRAY,
            ),
        )
    }

    override suspend fun suggest(
        subtype: Subtype,
        content: EditorContent,
        maxSuggestionCount: Int,
        allowPossiblyOffensive: Boolean,
        isPrivateSession: Boolean
    ): List<SuggestionCandidate> {
        val locale = subtype.primaryLocale.buildLocaleString('-')
        // When nothing is composing, the word at the cursor is used instead.
        val composing = content.composingText.ifBlank { content.currentWordText }
        val beforeToken =
            if (composing.isNotEmpty() && content.textBeforeSelection.endsWith(composing)) {
                content.textBeforeSelection.dropLast(composing.length)
            } else {
                content.textBeforeSelection
            }
        // Keeps the last three tokens for learning, and the last two become the query context.
        val tokens = TOKEN_PATTERN.findAll(beforeToken).map { it.value }.toList().takeLast(3)
        val preceding = tokens.takeLast(2)
        // With nothing composing, the tokens before the cursor are learned as committed text, but
        // only outside private sessions with personalization on.
        if (composing.isBlank() && preceding.isNotEmpty() && !isPrivateSession &&
            prefs.suggestion.personalizationEnabled.get()) {
            // The separators keep the locale and token boundaries apart in the key, so different
            // token splits produce different keys.
            val contextKey = locale + LEARNING_KEY_SEPARATOR + tokens.joinToString(TOKEN_KEY_SEPARATOR)
            // getAndSet records the new key and returns the old one in one step, so a context
            // equal to the last one is not learned again.
            val previousContext = lastLearnedContext.getAndSet(contextKey)
            if (previousContext != contextKey) {
                engine?.learn(
                    LearningEvent.TokensCommitted(locale, tokens),
                    PrivacyMode.NORMAL,
                )
            }
        }
        // The identity ties this query to the current selection range and composing text.
        val identity = RequestIdentity(
            content.selection.start,
            content.selection.end,
            composing.hashCode(),
            requestGeneration.incrementAndGet(),
            locale,
        )
        val active = engine
        val raw = if (active == null) emptyList() else active.query(
            LanguageQuery(
                localeTag = locale,
                composingToken = composing,
                precedingTokens = preceding,
                capitalizationMode = LocalLanguageIntelligenceEngine.capitalizationMode(composing),
                privacyMode = if (isPrivateSession) PrivacyMode.INCOGNITO else PrivacyMode.NORMAL,
                fieldKind = when {
                    '@' in composing -> FieldKind.EMAIL
                    '/' in composing || "www." in composing || "://" in composing -> FieldKind.URL
                    composing.any(Char::isDigit) && composing.any(Char::isLetter) -> FieldKind.CODE
                    else -> FieldKind.NORMAL
                },
                maxResults = maxSuggestionCount.coerceIn(1, 32),
                identity = identity,
                personalizationEnabled = prefs.suggestion.personalizationEnabled.get(),
            ),
        )
        // With autocorrect off, every candidate is copied as not eligible, so none of them can be
        // applied automatically.
        return raw.map { candidate ->
            val safe = if (prefs.suggestion.autocorrectEnabled.get()) candidate else
                candidate.copy(autocorrectEligible = false)
            // Wraps each candidate with its preceding tokens and privacy mode so that accept,
            // revert and remove can act on it later.
            MojikeyLanguageCandidate(safe, preceding, if (isPrivateSession) PrivacyMode.INCOGNITO
                else PrivacyMode.NORMAL, this)
        }
    }

    private companion object {
        /**
         * Matches runs of letters joined by straight or curly apostrophes: "don't" is one token,
         * while "rock-n-roll" gives three.
         */
        val TOKEN_PATTERN = Regex("[\\p{L}]+(?:['’][\\p{L}]+)*")
        /**
         * Control characters are used as separators so they stay apart from the letter-only
         * tokens.
         */
        const val LEARNING_KEY_SEPARATOR = '\u0000'
        const val TOKEN_KEY_SEPARATOR = "\u0001"
    }
}
