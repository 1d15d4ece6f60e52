package app.quamemex.keyboard.engine.latin

import android.content.Context
import java.util.Locale

/**
 * The on-device Latin language model: an English lexicon with frequencies (asset
 * ime/latin/words_en_US.txt), baseline next-word counts and the user's learned counts from the
 * personal store. Calls block on the store, so they run off the main thread.
 */
class LocalLanguageIntelligenceEngine(
    context: Context,
    private val baselineNgrams: Map<List<String>, Map<String, Int>> = DEFAULT_NGRAMS,
) : AutoCloseable {
    val store: PersonalLanguageStore = runCatching<PersonalLanguageStore> {
        RoomPersonalLanguageStore.create(context)
    }.getOrDefault(DisabledPersonalLanguageStore.INSTANCE)

    /** Word -> frequency 0..255; a missing asset leaves it empty. */
    val lexicon: Map<String, Int> = runCatching {
        context.applicationContext.assets.open(LEXICON_ASSET).bufferedReader().useLines { lines ->
            lines.mapNotNull { line ->
                val parts = line.split('\t')
                val frequency = parts.getOrNull(1)?.trim()?.toIntOrNull() ?: return@mapNotNull null
                normalize(parts[0]) to frequency.coerceIn(0, 255)
            }.toMap()
        }
    }.getOrDefault(emptyMap())

    /** The lexicon bucketed by word length, for corrections. */
    val wordsByLength: Map<Int, List<String>> = lexicon.keys.groupBy { it.length }

    fun query(query: LanguageQuery): List<LanguageCandidate> {
        if (query.maxResults <= 0 || query.fieldKind == FieldKind.PASSWORD) return emptyList()
        // Learned words are read only in normal mode with personalization on.
        val personal = if (query.privacyMode == PrivacyMode.NORMAL && query.personalizationEnabled) {
            store.snapshot(query.localeTag)
        } else {
            PersonalSnapshot()
        }
        val typed = normalize(query.composingToken)
        val scored = if (typed.isEmpty()) {
            predictNextWords(query.precedingTokens.map(::normalize), personal)
        } else {
            suggestForToken(typed, query.fieldKind, personal)
        }
        return scored
            .sortedByDescending { it.score }
            .distinctBy { it.word }
            .take(query.maxResults)
            .mapIndexed { index, entry ->
                val text = if (entry.kind == CandidateKind.TYPED) query.composingToken else
                    applyCapitalization(entry.word, query.capitalizationMode)
                LanguageCandidate(
                    id = "${entry.kind}:$index:$text",
                    commitText = text,
                    displayText = text,
                    kind = entry.kind,
                    confidence = entry.score.coerceIn(0.0, 1.0),
                    autocorrectEligible = entry.autocorrect && index == 0,
                    removable = query.privacyMode == PrivacyMode.NORMAL && (personal.unigrams[entry.word] ?: 0) > 0,
                    sourceLocale = query.localeTag,
                    originalToken = query.composingToken.takeIf { entry.kind == CandidateKind.CORRECTION },
                    identity = query.identity,
                )
            }
    }

    fun learn(event: LearningEvent, privacyMode: PrivacyMode) {
        // Nothing typed in incognito or sensitive fields is ever stored.
        if (privacyMode != PrivacyMode.NORMAL) return
        when (event) {
            is LearningEvent.TokensCommitted -> {
                // The tokens are the context window ending in the word just committed, so only
                // that word and its pair with the word before it are counted.
                val tokens = event.tokens.map(::normalize).filter(String::isNotEmpty)
                val word = tokens.lastOrNull() ?: return
                store.incrementToken(event.localeTag, word)
                if (tokens.size >= 2) store.incrementNgram(event.localeTag, tokens[tokens.size - 2], listOf(word))
            }
            is LearningEvent.CandidateAccepted -> {
                val word = normalize(event.candidate.commitText)
                if (word.isEmpty()) return
                store.incrementToken(event.localeTag, word)
                val previous = event.precedingTokens.lastOrNull()?.let(::normalize)
                if (!previous.isNullOrEmpty()) store.incrementNgram(event.localeTag, previous, listOf(word))
            }
            is LearningEvent.CandidateReverted -> {
                // The correction was rejected in favour of what the user typed.
                store.incrementRevert(event.localeTag, normalize(event.replacement), normalize(event.original))
                normalize(event.original).takeIf(String::isNotEmpty)?.let { store.incrementToken(event.localeTag, it) }
            }
        }
    }

    override fun close() {
        store.close()
    }

    private fun predictNextWords(context: List<String>, personal: PersonalSnapshot): List<Scored> {
        val previous = context.lastOrNull()?.takeIf(String::isNotEmpty) ?: return emptyList()
        val counts = HashMap<String, Double>()
        // The two-word context is more specific, so it counts double.
        val baseline = listOfNotNull(
            context.takeLast(2).takeIf { it.size == 2 }?.let { baselineNgrams[it] }?.let { it to 2.0 },
            baselineNgrams[listOf(previous)]?.let { it to 1.0 },
        )
        for ((nextWords, weight) in baseline) {
            for ((word, count) in nextWords) counts.merge(word, weight * count / 255.0, Double::plus)
        }
        val suffix = "\u0002$previous"
        for ((key, count) in personal.bigrams) {
            if (key.endsWith(suffix)) {
                val word = key.removeSuffix(suffix).substringBefore('\u0001')
                counts.merge(word, PERSONAL_WEIGHT * count, Double::plus)
            }
        }
        return counts.map { (word, score) -> Scored(word, CandidateKind.NEXT_WORD, score, false) }
    }

    private fun suggestForToken(typed: String, fieldKind: FieldKind, personal: PersonalSnapshot): List<Scored> {
        val typedScore = score(typed, personal)
        val known = typedScore > 0.0
        val result = ArrayList<Scored>()
        result += Scored(typed, CandidateKind.TYPED, if (known) typedScore + 1.0 else 0.0, false)
        // Addresses, links and code are offered only as typed.
        if (fieldKind != FieldKind.NORMAL) return result
        val words = lexicon.keys + personal.unigrams.keys
        for (word in words) {
            if (word.length > typed.length && word.startsWith(typed)) {
                val score = score(word, personal)
                if (score > 0.0) result += Scored(word, CandidateKind.COMPLETION, score, false)
            }
        }
        val near = ((typed.length - 1)..(typed.length + 1)).asSequence()
            .flatMap { length -> wordsByLength[length].orEmpty().asSequence() }
            .plus(personal.unigrams.keys.asSequence().filter { kotlin.math.abs(it.length - typed.length) <= 1 })
            .filter { it != typed }
            .distinct()
            .toList()
        val distances = AospLatinImeCore.weightedDistances(typed, near)
        val maxDistance = if (typed.length <= 4) 1.0 else 2.0
        near.forEachIndexed { index, word ->
            val distance = distances[index].toDouble()
            val score = score(word, personal)
            if (distance <= maxDistance && score > 0.0) {
                val rejected = (personal.reverts["$word\u0001$typed"] ?: 0) > 0
                // Only an unknown word is corrected on space, and never to a correction the user
                // has undone before.
                result += Scored(word, CandidateKind.CORRECTION, score / (1.0 + distance), !known && !rejected)
            }
        }
        return result
    }

    /**
     * 0 for an unknown word; learned counts add to the lexicon's frequency. A word only the user
     * typed counts once it has been typed twice.
     */
    private fun score(word: String, personal: PersonalSnapshot): Double {
        val frequency = lexicon[word]
        val learned = personal.unigrams[word] ?: 0
        if (frequency == null && learned < 2) return 0.0
        return (frequency ?: 0) / 255.0 + PERSONAL_WEIGHT * minOf(learned, 20)
    }

    private fun applyCapitalization(word: String, mode: CapitalizationMode): String = when (mode) {
        CapitalizationMode.SENTENCE -> word.replaceFirstChar { it.titlecase(Locale.ROOT) }
        CapitalizationMode.ALL_CAPS -> word.uppercase(Locale.ROOT)
        CapitalizationMode.LOWERCASE, CapitalizationMode.AS_TYPED -> word
    }

    private data class Scored(val word: String, val kind: CandidateKind, val score: Double, val autocorrect: Boolean)

    companion object {
        private const val LEXICON_ASSET = "ime/latin/words_en_US.txt"
        private const val PERSONAL_WEIGHT = 0.25

        /** Keys next to each other on a QWERTY layout. */
        val NEIGHBORS: Map<Char, String> = mapOf(
            'q' to "wa", 'w' to "qeas", 'e' to "wrds", 'r' to "etdf", 't' to "ryfg", 'y' to "tugh",
            'u' to "yihj", 'i' to "uojk", 'o' to "ipkl", 'p' to "ol", 'a' to "qwsz", 's' to "awedxz",
            'd' to "serfcx", 'f' to "drtgvc", 'g' to "ftyhbv", 'h' to "gyujnb", 'j' to "huikmn",
            'k' to "jiolm", 'l' to "kop", 'z' to "asx", 'x' to "zsdc", 'c' to "xdfv", 'v' to "cfgb",
            'b' to "vghn", 'n' to "bhjm", 'm' to "njk",
        )

        /** Seed next-word counts (0..255), also for Han contexts of the Chinese continuation. */
        val DEFAULT_NGRAMS: Map<List<String>, Map<String, Int>> = mapOf(
            listOf("thank") to mapOf("you" to 255),
            listOf("how", "are") to mapOf("you" to 255),
            listOf("see") to mapOf("you" to 200),
            listOf("i") to mapOf("am" to 200, "will" to 150, "have" to 140),
            listOf("你好") to mapOf("吗" to 200, "啊" to 120),
            listOf("谢谢") to mapOf("你" to 220),
            listOf("我") to mapOf("们" to 200, "是" to 180, "想" to 150),
        )

        fun normalize(token: String): String = token.trim().replace('’', '\'').lowercase(Locale.ROOT)

        fun capitalizationMode(token: String): CapitalizationMode {
            val letters = token.filter(Char::isLetter)
            return when {
                letters.isEmpty() || letters.all(Char::isLowerCase) -> CapitalizationMode.LOWERCASE
                letters.length > 1 && letters.all(Char::isUpperCase) -> CapitalizationMode.ALL_CAPS
                letters.first().isUpperCase() && letters.drop(1).all(Char::isLowerCase) -> CapitalizationMode.SENTENCE
                else -> CapitalizationMode.AS_TYPED
            }
        }
    }
}
