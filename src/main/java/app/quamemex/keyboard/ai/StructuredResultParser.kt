package app.quamemex.keyboard.ai

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/**
 * Turns the structured payload JSON of a finished stream into the result for the request's
 * schema. Any failure becomes a StructuredResultException carrying the schema and an error code.
 */
internal class StructuredResultParser(private val json: Json) {

    fun parse(request: AiRequest, text: String): AiStructuredResult {
        val schema = request.outputSchema
        fun <T> decode(deserializer: DeserializationStrategy<T>): T = json.decodeFromString(deserializer, text.trim())
        return try {
            when (schema) {
                AiOutputSchema.REPLY_V1 ->
                    AiStructuredResult.Reply(
                        decode(ReplyPayload.serializer()).replies.map { ReplyOption(it.text.trim(), it.rationale?.trim()) },
                        schema,
                    )
                AiOutputSchema.REPLY_V2 ->
                    AiStructuredResult.Reply(listOf(ReplyOption(decode(OneTextPayload.Companion.serializer()).text, null)), schema)
                AiOutputSchema.OPENING_V2 ->
                    AiStructuredResult.Opening(listOf(OpeningOption(decode(OneTextPayload.Companion.serializer()).text)), schema)
                AiOutputSchema.OPENING_V1 ->
                    AiStructuredResult.Opening(
                        decode(OpeningPayload.Companion.serializer()).openings.map { OpeningOption(it.text.trim()) },
                        schema,
                    )
                AiOutputSchema.REWRITE_V1 ->
                    AiStructuredResult.Rewrite(decode(RewritePayload.Companion.serializer()).text.trim())
                AiOutputSchema.REWRITE_BATCH_V1 -> {
                    val rewrites = decode(RewriteBatchPayload.Companion.serializer()).rewrites
                        .map { it as RewriteOptionPayload }
                        .map { RewriteOption(it.styleId, it.text.trim()) }
                    // One rewrite per requested style, in the requested order.
                    val styles = request.context.rewriteStyles.map { it.id }
                    if (styles.isNotEmpty() && rewrites.map { it.styleId } != styles) {
                        throw StructuredResultException(schema, "rewrite_style_mismatch", null)
                    }
                    AiStructuredResult.RewriteBatch(rewrites)
                }
                AiOutputSchema.TRANSLATION_V1 -> {
                    val payload = decode(TranslationPayload.Companion.serializer())
                    if (payload.sourceLocale != request.sourceLocale || payload.targetLocale != request.targetLocale) {
                        throw StructuredResultException(schema, "translation_locale_mismatch", null)
                    }
                    AiStructuredResult.Translation(payload.text.trim(), payload.sourceLocale, payload.targetLocale)
                }
                AiOutputSchema.SCREENSHOT_ANALYSIS_V1 -> {
                    val payload = decode(ScreenshotPayload.Companion.serializer())
                    AiStructuredResult.ScreenshotAnalysis(
                        payload.insight.trim(),
                        payload.strategies.map { (it as String).trim() },
                        payload.replies.map { it as ReplyOptionPayload }.map { ReplyOption(it.text.trim(), it.rationale?.trim()) },
                    )
                }
            }
        } catch (error: StructuredResultException) {
            throw error
        } catch (error: IllegalArgumentException) {
            // SerializationException is an IllegalArgumentException too: bad JSON, a missing or an
            // unknown field, or a payload of another schema.
            throw StructuredResultException(schema, "invalid_structured_result", error)
        } catch (error: ClassCastException) {
            throw StructuredResultException(schema, "invalid_structured_result", IllegalArgumentException(error))
        }
    }
}
