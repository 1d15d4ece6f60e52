/*
 * Turns committed text into next-word suggestions for Chinese input. Han runs in the commit are
 * split into words by a dynamic-programming segmenter over a bundled frequency lexicon. The last
 * two words query a local language engine for up to five continuations, and all the words are fed
 * back to it for learning. warmUp should run first: until it has loaded the lexicon, afterCommit
 * segments every run into single characters.
 */
package dev.garroren.fennetec.ime.engine

import android.content.Context

import app.quamemex.keyboard.engine.InputCandidate
import app.quamemex.keyboard.engine.latin.LanguageQuery
import app.quamemex.keyboard.engine.latin.LearningEvent.TokensCommitted
import app.quamemex.keyboard.engine.latin.LocalLanguageIntelligenceEngine
import app.quamemex.keyboard.engine.latin.PrivacyMode
import app.quamemex.keyboard.engine.latin.RequestIdentity

import java.util.concurrent.atomic.AtomicLong

import kotlin.math.ln

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class MojikeyChineseContinuationSource(
    context: Context,
) : AutoCloseable {
    private val appContext = context.applicationContext
    /**
     * Created on first use, and safe to create from several threads; warmUp, afterCommit and close
     * all go through it.
     */
    private val engine by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        LocalLanguageIntelligenceEngine(appContext)
    }
    /**
     * Increases once per afterCommit that reaches the engine, so each request and its candidate
     * ids carry a distinct sequence number.
     */
    private val generation = AtomicLong()
    private val assets = appContext.assets
    private val preloadMutex = Mutex()

    /**
     * Null until warmUp finishes; volatile so afterCommit on another thread sees the loaded map.
     */
    @Volatile private var segmentationLexicon: LinkedHashMap<String, Int>? = null

    suspend fun warmUp() {
        // The mutex and the null check together keep concurrent or repeated warmUp calls from
        // loading the assets more than once.
        preloadMutex.withLock {
            if (segmentationLexicon == null) {
                // Touching the engine here forces its lazy creation and runs one empty query, so
                // that cost is paid before the first commit.
                engine.query(
                    LanguageQuery(
                        localeTag = "",
                        composingToken = "",
                        precedingTokens = listOf(""),
                        maxResults = 0,
                        identity = RequestIdentity(0, 0, 0, 0L, ""),
                    ),
                )
                segmentationLexicon = loadBundledRimeLexicon()
            }
        }
    }

    suspend fun afterCommit(
        commitText: String,
        restricted: Boolean,
    ): List<InputCandidate> {
        // The same privacy mode governs both the query and the learning call below.
        val mode = if (restricted) PrivacyMode.INCOGNITO else PrivacyMode.NORMAL
        // Split the committed text into consecutive runs of Han code points
        val runs = ArrayList<String>()
        val currentRun = StringBuilder()
        var offset = 0
        // Any non-Han code point ends the current run, so "你好, 世界" yields runs "你好" and "世界";
        // punctuation and Latin text are dropped.
        while (offset < commitText.length) {
            val codePoint = commitText.codePointAt(offset)
            if (Character.UnicodeScript.of(codePoint) == Character.UnicodeScript.HAN) {
                currentRun.appendCodePoint(codePoint)
            } else if (currentRun.isNotEmpty()) {
                runs.add(currentRun.toString())
                currentRun.setLength(0)
            }
            offset += Character.charCount(codePoint)
        }
        if (currentRun.isNotEmpty()) {
            runs.add(currentRun.toString())
        }
        val lexicon = segmentationLexicon.orEmpty()
        val committedTokens = ArrayList<String>().apply {
            for (run in runs) {
                val codepoints = buildList {
                    var index = 0
                    while (index < run.length) {
                        add(run.codePointAt(index))
                        index += Character.charCount(last())
                    }
                }
                // Best segmentation ending at each position, words of up to 6 code points
                val bestByEnd = arrayOfNulls<Path>(codepoints.size + 1)
                // Each word adds ln(frequency + 1) - 3, so the -3 penalty favours fewer, longer
                // words. With frequency 100, "你好" scores about 1.6, while two unknown characters
                // score about -4.6.
                bestByEnd[0] = Path(0.0, emptyList())
                for (end in 1..codepoints.size) {
                    var best: Path? = null
                    for (length in 1..minOf(6, end)) {
                        val start = end - length
                        val previous = bestByEnd[start] ?: continue
                        val token = buildString {
                            for (index in start until end) {
                                appendCodePoint(codepoints[index])
                            }
                        }
                        // Unknown words are only allowed as single characters
                        val frequency = lexicon[token] ?: if (length == 1) 1 else continue
                        val score = ln(frequency + 1.0) + previous.score - 3.0
                        if (best == null || score > best.score) {
                            best = Path(score, previous.tokens + token)
                        }
                    }
                    bestByEnd[end] = best
                }
                // The one-character fallback means every end position gets a path, so the whole
                // run is always covered.
                addAll(bestByEnd[codepoints.size]?.tokens ?: emptyList())
            }
        }
        // Commits with no Han text skip both the query and learning.
        if (committedTokens.isEmpty()) {
            return emptyList()
        }
        // The request identity carries the commit's hash code and this generation value.
        val requestGeneration = generation.incrementAndGet()
        val recommendations = engine.query(
            LanguageQuery(
                localeTag = "",
                composingToken = "",
                precedingTokens = committedTokens.takeLast(2),
                privacyMode = mode,
                maxResults = 5,
                identity = RequestIdentity(0, 0, commitText.hashCode(), requestGeneration, ""),
            ),
        )
        // Learning runs after the query, so the suggestions reflect state before this commit is
        // recorded.
        engine.learn(TokensCommitted(localeTag = "", tokens = committedTokens), mode)
        return recommendations.map { recommendation ->
            val committedCandidate = recommendation.commitText
            // Ids combine the generation with the suggested text, so the same text gets a
            // different id on each commit.
            val primaryCandidateId = "continuation:$requestGeneration:$committedCandidate"
            require(primaryCandidateId.isNotBlank()) { "Candidate id must not be blank" }
            InputCandidate(
                id = primaryCandidateId,
                text = committedCandidate,
                displayText = recommendation.displayText,
            )
        }
    }

    private fun loadBundledRimeLexicon(): LinkedHashMap<String, Int> {
        val simplifiedCharacters = LinkedHashMap<Char, Char>()
        // Builds a per-character map from the first column to the first character of the second;
        // lines with a multi-character key are skipped.
        assets.open("rime/shared/opencc/TSCharacters.txt").bufferedReader().useLines { lines ->
            lines.forEach { line ->
                val parts = line.split('\t')
                if (parts.size >= 2 && parts[0].length == 1 && parts[1].isNotEmpty()) {
                    simplifiedCharacters[parts[0][0]] = parts[1][0]
                }
            }
        }

        val lexicon = LinkedHashMap<String, Int>()
        assets.open("rime/shared/essay.txt").bufferedReader().useLines { lines ->
            lines.forEach { line ->
                val parts = line.split('\t')
                val word = parts.firstOrNull().orEmpty()
                // Lines without a numeric second column are skipped.
                val frequency = parts.getOrNull(1)?.toIntOrNull() ?: return@forEach
                val length = word.codePointCount(0, word.length)
                // Keeps only words of 1 to 6 code points, matching the segmenter's window, with
                // frequency of at least 2.
                if (length !in 1..6 || frequency < 2) return@forEach
                var offset = 0
                while (offset < word.length) {
                    val codePoint = word.codePointAt(offset)
                    if (Character.UnicodeScript.of(codePoint) != Character.UnicodeScript.HAN) return@forEach
                    offset += Character.charCount(codePoint)
                }
                // Normalization maps each UTF-16 char separately, so characters outside the basic
                // plane pass through unchanged.
                val normalized = buildString {
                    word.forEach { character ->
                        append(simplifiedCharacters[character] ?: character)
                    }
                }
                // When several spellings normalize to the same word, the highest frequency is
                // kept.
                lexicon[normalized] = maxOf(lexicon[normalized] ?: 0, frequency)
            }
        }
        return lexicon
    }

    override fun close() = engine.close()

    /**
     * Score and word list of the best segmentation up to one position.
     */
    private data class Path(
        val score: Double,
        val tokens: List<String>,
    )
}
