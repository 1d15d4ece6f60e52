/*
 * Checks StructuredResultParser against a rewrite-batch request with two styles and a translation
 * request, reading each rejection's errorCode through code.
 */
package app.quamemex.keyboard.ai

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

/** The structured payload of each schema, and payloads that do not fit the request. */
class StructuredResultParserTest {
    private val parser = StructuredResultParser(providerJson)

    private val batch = AiRequest(
        "op-1", AiUseCase.REWRITE, "see you soon",
        context = AiPromptContext(rewriteStyles = listOf(
            AiRewriteStyle("warm", "Warmer", listOf("kind")), AiRewriteStyle("brief", "Shorter", listOf("short")))),
        outputSchema = AiOutputSchema.REWRITE_BATCH_V1,
    )

    /**
     * assertThrows fails the test unless parse throws StructuredResultException, and then the
     * exception's errorCode is returned.
     */
    private fun code(request: AiRequest, text: String) =
        assertThrows(StructuredResultException::class.java) { parser.parse(request, text) }.errorCode

    @Test
    fun aRewriteBatchIsReadInToneOrderAndMismatchedPayloadsAreRejected() {
        // Text is trimmed: " See you soon! " is read as "See you soon!".
        val result = parser.parse(batch, """{"rewrites":[{"styleId":"warm","text":" See you soon! "},{"styleId":"brief","text":"Soon."}]}""")
        assertEquals(listOf(RewriteOption("warm", "See you soon!"), RewriteOption("brief", "Soon.")),
            (result as AiStructuredResult.RewriteBatch).rewrites)
        // A reply payload where a rewrite batch was asked for, and a batch out of tone order.
        assertEquals("invalid_structured_result", code(batch, """{"replies":[{"text":"Hi"}]}"""))
        assertEquals("rewrite_style_mismatch",
            code(batch, """{"rewrites":[{"styleId":"brief","text":"Soon."},{"styleId":"warm","text":"See you!"}]}"""))
        // The payload swaps the request's source and target locales, so it is rejected.
        val translation = AiRequest("op-2", AiUseCase.TRANSLATE, "你好", sourceLocale = "zh-Hans", targetLocale = "en")
        assertEquals("translation_locale_mismatch",
            code(translation, """{"text":"Hello","sourceLocale":"en","targetLocale":"zh-Hans"}"""))
    }
}
