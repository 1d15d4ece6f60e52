/*
 * Defines the parsed result shapes for each kind of AI output as one sealed interface. Each
 * variant checks in init that its lists or text are non-empty. Reply and Opening take their schema
 * from the caller, while the other variants fix a constant schema in their body. Their toString
 * overrides print the schema wire id and counts or lengths, never the content.
 */
package app.quamemex.keyboard.ai

/**
 * Because the interface is sealed, a when expression over these variants can be exhaustive without
 * an else branch.
 */
sealed interface AiStructuredResult {
    /**
     * The schema is passed in, so one class can carry more than one reply schema version.
     */
    data class Reply(
        val replies: List<ReplyOption>,
        val schema: AiOutputSchema,
    ) : AiStructuredResult {
        init {
            require(replies.isNotEmpty())
        }

        override fun toString(): String = "Reply(schema=${schema.wireId}, replies=${replies.size})"
    }

    data class RewriteBatch(
        val rewrites: List<RewriteOption>,
    ) : AiStructuredResult {
        /**
         * As a body property, this constant schema is left out of equals, hashCode and copy.
         */
        val schema: AiOutputSchema = AiOutputSchema.REWRITE_BATCH_V1

        init {
            require(rewrites.isNotEmpty())
            // Style ids must be unique: ids a, b, a give a set of size 2 against 3 rewrites, so
            // the batch is rejected.
            require(rewrites.map(RewriteOption::styleId).toSet().size == rewrites.size)
        }

        override fun toString(): String =
            "RewriteBatch(schema=${schema.wireId}, rewrites=${rewrites.size})"
    }

    data class Rewrite(
        val text: String,
    ) : AiStructuredResult {
        val schema: AiOutputSchema = AiOutputSchema.REWRITE_V1

        init {
            require(text.isNotBlank())
        }

        override fun toString(): String =
            "Rewrite(schema=${schema.wireId}, text=<redacted:${text.length} chars>)"
    }

    data class ScreenshotAnalysis(
        val insight: String,
        val strategies: List<String>,
        val replies: List<ReplyOption>,
    ) : AiStructuredResult {
        val schema: AiOutputSchema = AiOutputSchema.SCREENSHOT_ANALYSIS_V1

        init {
            require(insight.isNotBlank())
            // Every strategy must be non-blank, and an empty list is rejected as well.
            require(strategies.isNotEmpty() && strategies.all(String::isNotBlank))
            require(replies.isNotEmpty())
        }

        override fun toString(): String =
            "ScreenshotAnalysis(schema=${schema.wireId}, insight=<redacted:${insight.length} chars>, strategies=${strategies.size}, replies=${replies.size})"
    }

    data class Translation(
        val text: String,
        val sourceLocale: String,
        val targetLocale: String,
    ) : AiStructuredResult {
        val schema: AiOutputSchema = AiOutputSchema.TRANSLATION_V1

        init {
            require(text.isNotBlank())
            require(sourceLocale.isNotBlank() && targetLocale.isNotBlank())
            // This repeats the request's translation rule, so a result cannot use the same locale
            // on both sides.
            require(sourceLocale != targetLocale)
        }

        override fun toString(): String =
            "Translation(schema=${schema.wireId}, text=<redacted:${text.length} chars>, sourceLocale=<redacted>, targetLocale=<redacted>)"
    }

    /**
     * Like Reply, the schema is passed in, so one class serves both opening schema versions.
     */
    data class Opening(
        val openings: List<OpeningOption>,
        val schema: AiOutputSchema,
    ) : AiStructuredResult {
        init {
            require(openings.isNotEmpty())
        }

        override fun toString(): String =
            "Opening(schema=${schema.wireId}, openings=${openings.size})"
    }
}
