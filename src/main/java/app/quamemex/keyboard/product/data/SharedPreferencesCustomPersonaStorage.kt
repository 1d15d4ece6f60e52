/*
 * Keeps each owner's custom personas in SharedPreferences as one string of newline-separated JSON
 * objects, stored under a name derived from a hash of the owner key. write encodes the list and
 * commits synchronously. read splits the stored string into lines, decodes each one, and silently
 * drops any line that fails to parse.
 */
package app.quamemex.keyboard.product.data

import android.content.SharedPreferences
import app.quamemex.keyboard.product.model.LocalizedText
import app.quamemex.keyboard.product.model.Persona
import java.security.MessageDigest
import org.json.JSONArray
import org.json.JSONObject

class SharedPreferencesCustomPersonaStorage(
    val preferences: SharedPreferences,
) {
    fun read(ownerKey: String): List<Persona> {
        // With no stored value the result is empty. An empty list is written as "", which reads
        // back as one empty line; that line fails to parse, so the result is still empty.
        val raw = preferences.getString(key(ownerKey), null) ?: return emptyList()
        return raw.lineSequence()
            .mapNotNull(::decode)
            .toList()
    }

    fun write(ownerKey: String, personas: ArrayList<Persona>) {
        // org.json escapes newlines inside strings, so each encoded persona stays on a single line
        // and the separator stays unambiguous.
        val encoded = personas.joinToString(separator = "\n", transform = ::encode)
        // commit blocks until the write finishes and returns false on failure, which error turns
        // into an IllegalStateException.
        if (!preferences.edit().putString(key(ownerKey), encoded).commit()) {
            error("Could not persist custom personas")
        }
    }

    companion object {
        // Preference key built from the lowercase hex SHA-256 digest of the owner key.
        @JvmStatic
        fun key(ownerKey: String): String {
            // The digest is 32 bytes, or 64 hex characters, so every key is "owner_" followed by
            // 64 characters.
            val digest = MessageDigest.getInstance("SHA-256")
                .digest(ownerKey.toByteArray(Charsets.UTF_8))
                .joinToString(separator = "", transform = { "%02x".format(it) })
            return "owner_$digest"
        }
    }
}

// One persona per line as a JSON object; custom text is the same in every language.
private fun encode(persona: Persona): String =
    JSONObject()
        .put("id", persona.id)
        .put("name", persona.name.en)
        .put("description", persona.description.en)
        .put("traits", JSONArray(persona.traits))
        .toString()

/**
 * Malformed JSON or a missing field makes runCatching return null, so read skips that line.
 */
private fun decode(line: String): Persona? = runCatching {
    val json = JSONObject(line)
    val traits = json.getJSONArray("traits").let { array -> List(array.length()) { array.getString(it) } }
    // encode keeps only the English text, so the same string fills both language slots.
    Persona(
        json.getString("id"),
        LocalizedText(json.getString("name"), json.getString("name")),
        LocalizedText(json.getString("description"), json.getString("description")),
        traits,
        false,
    )
}.getOrNull()
