/*
 * Parses the catalog.json resource once, when the companion object is first used, and turns it
 * into lists of personas, relationships, opening categories, reply personalities, rewrite tones
 * and market listings. Every list is built eagerly from the same parsed CATALOG object. The
 * instance methods read the default ids from that object again on each call. A missing resource
 * fails at the `!!`, and a missing key or wrong type throws JSONException from the org.json
 * getters. Either failure happens while the class initializes, so the JVM reports it as
 * ExceptionInInitializerError.
 */
package app.quamemex.keyboard.product.data

import app.quamemex.keyboard.product.model.CatalogListing
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.LocalizedText
import app.quamemex.keyboard.product.model.MarketChannel
import app.quamemex.keyboard.product.model.OpeningCategory
import app.quamemex.keyboard.product.model.Persona
import app.quamemex.keyboard.product.model.PersonaId
import app.quamemex.keyboard.product.model.Relationship
import app.quamemex.keyboard.product.model.RelationshipId
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.model.RewriteTone
import app.quamemex.keyboard.product.model.RewriteToneId
import org.json.JSONArray
import org.json.JSONObject

/** The built-in catalog, read once from catalog.json beside this class. */
class LocalProductCatalogRepository {
    /**
     * Keeps the order of the JSON array. defaultSelection takes the first element, so an empty
     * "defaultReplies" array makes defaultSelection throw NoSuchElementException.
     */
    fun defaultInstalledReplyPersonalityIds(): List<ReplyPersonalityId> =
        CATALOG.getJSONArray("defaultReplies").strings().map { ReplyPersonalityId(it) }

    /**
     * Built fresh on each call. The persona and relationship ids are used as written and are not
     * checked against PERSONAS or RELATIONSHIPS.
     */
    fun defaultSelection(): ContextSelection {
        val defaults = CATALOG.getJSONObject("defaultSelection")
        // The rewrite tone comes from the first id in "defaultTones", so an empty array throws
        // here as well.
        return ContextSelection(
            personaId = PersonaId(defaults.getString("persona")),
            replyPersonalityId = defaultInstalledReplyPersonalityIds().first(),
            relationshipId = RelationshipId(defaults.getString("relationship")),
            rewriteToneId = SUPER_TALK_DEFAULT_IDS.first(),
        )
    }

    companion object {
        /**
         * The relative resource name is resolved against this class's package, so catalog.json
         * must sit at the same package path. `use` closes the reader once the text is read.
         */
        private val CATALOG = JSONObject(
            LocalProductCatalogRepository::class.java.getResourceAsStream("catalog.json")!!
                .bufferedReader().use { it.readText() },
        )

        /**
         * Reads indices 0 until length() in order, so an empty array gives an empty list.
         */
        private fun JSONArray.strings(): List<String> = List(length()) { getString(it) }

        /**
         * Each element must be a JSON object, or getJSONObject throws.
         */
        private fun JSONArray.objects(): List<JSONObject> = List(length()) { getJSONObject(it) }

        // Built-in text is the same in every language.
        private fun JSONObject.text(key: String) = getString(key).let { LocalizedText(it, it) }

        /**
         * Fields are positional. The trailing true is passed for every built-in persona.
         */
        @JvmField
        val PERSONAS: List<Persona> = CATALOG.getJSONArray("personas").objects().map {
            Persona(it.getString("id"), it.text("name"), it.text("description"), it.getJSONArray("traits").strings(), true)
        }

        @JvmField
        val RELATIONSHIPS: List<Relationship> = CATALOG.getJSONArray("relationships").objects().map {
            Relationship(it.getString("id"), it.text("label"), it.text("hint"), it.getJSONArray("guidance").strings(), it.getString("register"))
        }

        @JvmField
        val OPENINGS: List<OpeningCategory> = CATALOG.getJSONArray("openings").objects().map {
            OpeningCategory(
                it.getString("id"), it.text("label"), it.getString("emoji"), it.text("example"),
                it.text("description"), it.getJSONArray("guidance").strings(),
            )
        }

        /**
         * Sorted by the English name. text() puts the same string in both languages, so this is
         * effectively the catalog's name string. For example, "Witty" and "Calm" come out as Calm,
         * Witty. sortedBy is stable, so equal names keep their catalog order.
         */
        @JvmField
        val SORTED_REPLY_PERSONALITIES: List<ReplyPersonality> = CATALOG.getJSONArray("replies").objects().map {
            ReplyPersonality(
                ReplyPersonalityId(it.getString("id")), it.text("name"), it.text("description"),
                it.getJSONArray("traits").strings(), it.getJSONArray("categories").strings().toSet(), it.getString("emoji"),
            )
        }.sortedBy { it.name.en }

        /**
         * Sorted the same way as the reply personalities, by the catalog name string, with ties
         * kept in catalog order.
         */
        @JvmField
        val SORTED_REWRITE_TONES: List<RewriteTone> = CATALOG.getJSONArray("tones").objects().map {
            RewriteTone(
                RewriteToneId(it.getString("id")), it.text("name"), it.text("description"),
                it.getJSONArray("traits").strings(), it.getJSONArray("categories").strings().toSet(), it.getString("emoji"),
            )
        }.sortedBy { it.name.en }

        /** One listing per reply personality and rewrite tone, in catalog order. */
        @JvmField
        val LISTINGS: List<CatalogListing> =
            listOf(MarketChannel.REPLY to "replies", MarketChannel.REWRITE to "tones").flatMap { (channel, key) ->
                CATALOG.getJSONArray(key).objects().map {
                    // The id is prefixed with the lowercased enum name. A reply entry "friendly"
                    // becomes "reply:friendly" and a tone "friendly" becomes "rewrite:friendly",
                    // so the two channels can share raw ids without their listing ids colliding.
                    CatalogListing(
                        "${channel.name.lowercase()}:${it.getString("id")}", channel, it.getString("id"),
                        it.getJSONArray("categories").strings().toSet(), it.getBoolean("isNew"), it.text("popularity"),
                    )
                }
            }

        /**
         * defaultSelection reads only the first id here. This property is initialized after the
         * others in the companion, but it is only read through methods called after the companion
         * has finished.
         */
        @JvmField
        val SUPER_TALK_DEFAULT_IDS: List<RewriteToneId> =
            CATALOG.getJSONArray("defaultTones").strings().map { RewriteToneId(it) }
    }
}
