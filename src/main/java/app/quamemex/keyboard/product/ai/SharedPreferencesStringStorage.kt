/*
 * Saves the product context selection and the enabled and installed preset id lists to
 * SharedPreferences. Each method writes its keys in one synchronous commit and throws
 * IllegalStateException if commit returns false. The lists are stored as comma-joined strings, so
 * ids that contain commas would not split back into the same items.
 */
package app.quamemex.keyboard.product.ai

import android.content.SharedPreferences
import app.quamemex.keyboard.product.model.ContextSelection

public class SharedPreferencesStringStorage(
    val preferences: SharedPreferences,
) {
    public fun write(selection: ContextSelection) {
        // commit is used instead of apply so that a failed write is raised to the caller right
        // away.
        if (!preferences.edit()
                .putString("persona_id", selection.personaId.value)
                .putString("reply_personality_id", selection.replyPersonalityId.value)
                .putString("relationship_id", selection.relationshipId.value)
                .putString("rewrite_tone_id", selection.rewriteToneId.value)
                .commit()
        ) {
            error("Could not persist product context")
        }
    }

    public fun writeEnabled(reply: List<String>, rewrite: List<String>) {
        if (!preferences.edit()
                .putString("enabled_reply_ids", reply.joinToString(","))
                .putString("enabled_rewrite_ids", rewrite.joinToString(","))
                .commit()
        ) {
            error("Could not persist enabled presets")
        }
    }

    public fun writeInstalled(reply: List<String>, rewrite: List<String>) {
        if (!preferences.edit()
                .putString("installed_reply_ids", reply.joinToString(","))
                .putString("installed_rewrite_ids", rewrite.joinToString(","))
                .commit()
        ) {
            error("Could not persist installed presets")
        }
    }
}
