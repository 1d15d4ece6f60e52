/*
 * Checks rules that LocalLanguageIntelligenceEngine's suggestions follow, through its query, learn
 * and store calls, with each test on the IO dispatcher. query builds an en-US LanguageQuery from a
 * token, a field kind and the preceding words, and can be pointed at another engine. Tests cover
 * corrections and reverts, field kinds, decay of saturated counts, and removing a learned word.
 */
package app.quamemex.keyboard.engine.latin

import androidx.test.core.app.ApplicationProvider
import dev.garroren.fennetec.FlorisApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the suggestions rest on: reverts, field kinds, the saturated store and forgotten words. */
@RunWith(RobolectricTestRunner::class)
class LocalLanguageIntelligenceEngineTest {
    private val engine = LocalLanguageIntelligenceEngine(ApplicationProvider.getApplicationContext<FlorisApplication>())

    private fun query(
        token: String,
        fieldKind: FieldKind = FieldKind.NORMAL,
        preceding: List<String> = emptyList(),
        engine: LocalLanguageIntelligenceEngine = this.engine,
    ) = engine.query(
        LanguageQuery("en-US", token, preceding, fieldKind = fieldKind, identity = RequestIdentity(0, 0, 0, 0, "en-US")),
    )

    @Test
    fun onlyUnknownWordsAreCorrectedAndNeverAfterARevert() = runBlocking(Dispatchers.IO) {
        // A known word gets no candidate eligible for autocorrect while the misspelling gets one
        // first; once that correction is reverted, the same input is no longer eligible.
        assertFalse(query("help").any { it.autocorrectEligible })
        val correction = query("helo").first()
        assertTrue(correction.autocorrectEligible)
        engine.learn(LearningEvent.CandidateReverted("en-US", "helo", correction.commitText), PrivacyMode.NORMAL)
        assertFalse(query("helo").any { it.autocorrectEligible })
    }

    @Test
    fun addressesAndCodeAreOfferedOnlyAsTyped() = runBlocking(Dispatchers.IO) {
        // In an email field the only candidate is the token as typed, and a password field gets no
        // candidates at all.
        assertEquals(listOf("helo@x"), query("helo@x", FieldKind.EMAIL).map { it.commitText })
        assertTrue(query("pass", FieldKind.PASSWORD).isEmpty())
    }

    @Test
    fun saturatedCountHalvesTheNamespace() = runBlocking(Dispatchers.IO) {
        // Counts stop at 255; one more increment of a word at 255 decays the whole locale, leaving
        // again at 128 and removing other.
        repeat(255) { engine.store.incrementToken("en-US", "again") }
        engine.store.incrementToken("en-US", "other")
        assertEquals(255, engine.store.snapshot("en-US").unigrams["again"])
        engine.store.incrementToken("en-US", "again")
        val decayed = engine.store.snapshot("en-US").unigrams
        assertEquals(128, decayed["again"])
        // 1 / 2 = 0: rows that decay to nothing are dropped.
        assertFalse("other" in decayed)
    }

    @Test
    fun aForgottenWordIsOfferedNeitherAsCompletionNorAsNextWord() = runBlocking(Dispatchers.IO) {
        // Committing the pair twice makes vorpix a next-word candidate after work.
        repeat(2) { engine.learn(LearningEvent.TokensCommitted("en-US", listOf("work", "vorpix")), PrivacyMode.NORMAL) }
        assertTrue(query("", preceding = listOf("work")).any { it.commitText == "vorpix" })
        assertTrue(engine.store.remove("en-US", "vorpix"))
        // In this process and in the next one, which reads the store anew
        for (running in listOf(engine, LocalLanguageIntelligenceEngine(ApplicationProvider.getApplicationContext()))) {
            assertFalse(query("vor", engine = running).any { it.commitText == "vorpix" })
            assertFalse(query("", preceding = listOf("work"), engine = running).any { it.commitText == "vorpix" })
        }
    }
}
