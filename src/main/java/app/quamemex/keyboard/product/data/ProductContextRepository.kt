/*
 * Loads the user's persona, relationship, reply personality and rewrite tone selection, plus the
 * installed and enabled reply and tone id lists, from shared preferences. It rewrites legacy ids,
 * checks them against the catalog and exposes each value as a StateFlow. The property initializers
 * must run in their written order, since each reads the ones above it: raw values, migrated
 * values, installed lists, enabled lists, then the selection. Every mutator writes to storage
 * before it updates its flow. Removals and toggles keep at least one enabled entry, and when the
 * current selection is dropped they select the first enabled entry instead.
 */
package app.quamemex.keyboard.product.data

import app.quamemex.keyboard.product.ai.SharedPreferencesStringStorage
import app.quamemex.keyboard.product.data.ProductContextRepositoryKt.LEGACY_DEFAULT_REWRITE_TONE_IDS
import app.quamemex.keyboard.product.data.ProductContextRepositoryKt.LEGACY_REPLY_ID_MIGRATION
import app.quamemex.keyboard.product.data.ProductContextRepositoryKt.LEGACY_REWRITE_ID_MIGRATION
import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.PersonaId
import app.quamemex.keyboard.product.model.RelationshipId
import app.quamemex.keyboard.product.model.ReplyPersonalityId
import app.quamemex.keyboard.product.model.RewriteToneId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProductContextRepository(
    internal val catalog: ProductCatalogRepository,
    private val storage: SharedPreferencesStringStorage,
) {

    /**
     * Raw preference values. The tone falls back to the older "rewrite_preset_id" key when
     * "rewrite_tone_id" is absent. A missing list key stays null, which later code treats
     * differently from an empty list.
     */
    private val stored = storage.preferences.let { preferences ->
        StoredProductContext(
            preferences.getString("persona_id", null),
            preferences.getString("relationship_id", null),
            preferences.getString("rewrite_tone_id", preferences.getString("rewrite_preset_id", null)),
            preferences.getString("reply_personality_id", null),
            preferences.getString("installed_reply_ids", null)?.toIdList(),
            preferences.getString("installed_rewrite_ids", null)?.toIdList(),
            preferences.getString("enabled_reply_ids", null)?.toIdList(),
            preferences.getString("enabled_rewrite_ids", null)?.toIdList(),
        )
    }
    /**
     * Maps legacy ids through the migration tables and keeps any id that has no entry. It removes
     * duplicates that the mapping can create. The stored preset is dropped, so the selection falls
     * back, when the installed tones still equal the legacy default list and the preset is that
     * list's first entry.
     */
    private val migratedStored = stored.copy(
        replyPersonalityId = stored.replyPersonalityId?.let { LEGACY_REPLY_ID_MIGRATION[it] ?: it },
        rewritePresetId = stored.rewritePresetId
            ?.takeUnless {
                stored.installedRewriteToneIds == LEGACY_DEFAULT_REWRITE_TONE_IDS &&
                    it == LEGACY_DEFAULT_REWRITE_TONE_IDS.first()
            }
            ?.let { LEGACY_REWRITE_ID_MIGRATION[it] ?: it },
        installedReplyPersonalityIds = stored.installedReplyPersonalityIds
            ?.map { LEGACY_REPLY_ID_MIGRATION[it] ?: it }
            ?.distinct()
            ?.let { replyIds ->
                // Without stored enabled ids, keep at most 27 installed replies.
                if (stored.enabledReplyPersonalityIds == null && replyIds.size > 27) {
                    replyIds.take(27)
                } else {
                    replyIds
                }
            },
        installedRewriteToneIds = stored.installedRewriteToneIds
            ?.takeUnless {
                // If the stored tones equal the legacy default list and the preset is absent or
                // equals the first default, takeUnless gives null and the elvis branch below
                // replaces the list with the catalog's current defaults.
                it == LEGACY_DEFAULT_REWRITE_TONE_IDS &&
                    (stored.rewritePresetId == null || stored.rewritePresetId == LEGACY_DEFAULT_REWRITE_TONE_IDS.first())
            }
            ?.map { LEGACY_REWRITE_ID_MIGRATION[it] ?: it }
            ?.distinct()
            ?: if (
                stored.installedRewriteToneIds == LEGACY_DEFAULT_REWRITE_TONE_IDS &&
                (stored.rewritePresetId == null || stored.rewritePresetId == LEGACY_DEFAULT_REWRITE_TONE_IDS.first())
            ) {
                catalog.defaultInstalledRewriteToneIds().map { it.value }
            } else {
                // This branch is reached only when the stored list is null, so the result stays
                // null.
                stored.installedRewriteToneIds
            },
        enabledReplyPersonalityIds = stored.enabledReplyPersonalityIds
            ?.map { LEGACY_REPLY_ID_MIGRATION[it] ?: it }
            ?.distinct(),
        enabledRewriteToneIds = stored.enabledRewriteToneIds
            ?.map { LEGACY_REWRITE_ID_MIGRATION[it] ?: it }
            ?.distinct(),
    )

    /**
     * Ids that are not in the catalog are dropped, keeping their stored order. An empty result,
     * which includes an absent key, falls back to the catalog's default installed replies.
     */
    internal val _installedReplyPersonalityIds = MutableStateFlow(
        migratedStored.installedReplyPersonalityIds
            .orEmpty()
            .map { ReplyPersonalityId(it) }
            .filter { candidate -> catalog.replyPersonalities().any { it.id == candidate } }
            .distinct()
            .ifEmpty { catalog.defaultInstalledReplyPersonalityIds() }
    )
    val installedReplyPersonalityIds: StateFlow<List<ReplyPersonalityId>> =
        _installedReplyPersonalityIds.asStateFlow()

    internal val _installedRewriteToneIds = MutableStateFlow(
        migratedStored.installedRewriteToneIds
            .orEmpty()
            .map { RewriteToneId(it) }
            .filter { candidate -> catalog.rewriteTones().any { it.id == candidate } }
            .distinct()
            .ifEmpty { catalog.defaultInstalledRewriteToneIds() }
    )
    val installedRewriteToneIds: StateFlow<List<RewriteToneId>> =
        _installedRewriteToneIds.asStateFlow()

    /**
     * Enabled entries are taken from the installed list, so they follow installed order. A null
     * stored list enables every installed entry. For example, installed [a, b, c] with stored
     * enabled [c, x] gives [c], and if nothing matches, the first installed entry is used.
     */
    internal val _enabledReplyPersonalityIds = MutableStateFlow(
        _installedReplyPersonalityIds.value.filter { replyId ->
            migratedStored.enabledReplyPersonalityIds?.any { it == replyId.value } ?: true
        }.ifEmpty {
            _installedReplyPersonalityIds.value.take(1)
        }
    )
    val enabledReplyPersonalityIds: StateFlow<List<ReplyPersonalityId>> =
        _enabledReplyPersonalityIds.asStateFlow()

    /**
     * Same as the reply rule, but the list is capped at five entries before the empty fallback.
     * With seven installed tones and no stored enabled list, the first five are enabled.
     */
    internal val _enabledRewriteToneIds = MutableStateFlow(
        _installedRewriteToneIds.value.filter { toneId ->
            migratedStored.enabledRewriteToneIds?.any { it == toneId.value } ?: true
        }.take(5).ifEmpty {
            _installedRewriteToneIds.value.take(1)
        }
    )
    val enabledRewriteToneIds: StateFlow<List<RewriteToneId>> =
        _enabledRewriteToneIds.asStateFlow()

    /**
     * Persona and relationship must exist in the catalog or they take the catalog defaults. Reply
     * and tone must be in the enabled lists or they take the first enabled entry, so the enabled
     * flows must be initialized first.
     */
    internal val _selection = MutableStateFlow(
        run {
            val defaults = catalog.defaultSelection()
            ContextSelection(
                personaId = migratedStored.personaId
                    ?.let { PersonaId(it) }
                    ?.takeIf { id -> catalog.personas().any { it.id == id.value } }
                    ?: defaults.personaId,
                replyPersonalityId = migratedStored.replyPersonalityId
                    ?.let { ReplyPersonalityId(it) }
                    ?.takeIf { id -> id in _enabledReplyPersonalityIds.value }
                    ?: _enabledReplyPersonalityIds.value.first(),
                relationshipId = migratedStored.relationshipId
                    ?.let { RelationshipId(it) }
                    ?.takeIf { id -> catalog.relationships().any { it.id == id.value } }
                    ?: defaults.relationshipId,
                rewriteToneId = migratedStored.rewritePresetId
                    ?.let { RewriteToneId(it) }
                    ?.takeIf { id -> id in _enabledRewriteToneIds.value }
                    ?: _enabledRewriteToneIds.value.first()
            )
        }
    )
    val selection: StateFlow<ContextSelection> = _selection.asStateFlow()

    /**
     * Writes the normalized state back when migration changed anything or when either enabled list
     * was never stored, so the next load starts from consistent values.
     */
    init {
        if (
            migratedStored != stored ||
            stored.enabledReplyPersonalityIds == null ||
            stored.enabledRewriteToneIds == null
        ) {
            storage.writeInstalled(
                _installedReplyPersonalityIds.value.map { it.value },
                _installedRewriteToneIds.value.map { it.value },
            )
            storage.writeEnabled(
                _enabledReplyPersonalityIds.value.map { it.value },
                _enabledRewriteToneIds.value.map { it.value },
            )
            storage.write(_selection.value)
        }
    }

    /**
     * Splits a comma-separated value and drops blank pieces without trimming: "a,, b" gives [a, "
     * b"].
     */
    private fun String.toIdList(): List<String> = split(',').filterNot { it.isBlank() }

    // Returns a copy of the list with the item shifted by the offset, or null when nothing moves.
    fun <T> move(offset: Int, item: T, list: List<T>): ArrayList<T>? {
        val index = list.indexOf(item)
        // The target is clamped into the list's bounds. For [a, b, c], moving c by -5 gives index
        // 2 and target 0. The result is [c, a, b]. A missing item has index -1 and returns null.
        val target = (offset + index).coerceIn(0, list.size - 1)
        if (index >= 0 && index != target) {
            val moved = ArrayList(list)
            // The item is removed before it is inserted, so it ends up at the target index. For
            // [a, b, c], moving a by +1 removes a, then inserts it at 1, giving [b, a, c].
            moved.add(target, moved.removeAt(index))
            return moved
        }
        return null
    }

    /**
     * Replaces the selection with no checks. Callers validate ids first.
     */
    fun update(selection: ContextSelection) {
        storage.write(selection)
        _selection.value = selection
    }

    fun selectRelationship(id: RelationshipId) {
        require(catalog.relationships().any { it.id == id.value }) { "Unknown relationship" }
        update(_selection.value.copy(relationshipId = id))
    }

    /**
     * Replaces both enabled lists without validation. Callers pass the list they are not changing
     * as it stands.
     */
    fun persistEnabled(
        replyPersonalityIds: List<ReplyPersonalityId>,
        rewriteToneIds: List<RewriteToneId>,
    ) {
        storage.writeEnabled(
            replyPersonalityIds.map { it.value },
            rewriteToneIds.map { it.value },
        )
        _enabledReplyPersonalityIds.value = replyPersonalityIds
        _enabledRewriteToneIds.value = rewriteToneIds
    }

    fun persistInstalled(
        replyPersonalityIds: List<ReplyPersonalityId>,
        rewriteToneIds: List<RewriteToneId>,
    ) {
        storage.writeInstalled(
            replyPersonalityIds.map { it.value },
            rewriteToneIds.map { it.value },
        )
        _installedReplyPersonalityIds.value = replyPersonalityIds
        _installedRewriteToneIds.value = rewriteToneIds
    }

    /**
     * Refuses an id that is not installed, the only installed reply, or the only enabled reply.
     * Installed is persisted before enabled. The reselection then reads the updated enabled flow,
     * which the guards leave non-empty.
     */
    fun removeReplyPersonality(id: ReplyPersonalityId): Boolean {
        if (
            id !in _installedReplyPersonalityIds.value ||
            _installedReplyPersonalityIds.value.size == 1
        ) return false
        if (
            id in _enabledReplyPersonalityIds.value &&
            _enabledReplyPersonalityIds.value.size == 1
        ) return false
        val nextInstalled = _installedReplyPersonalityIds.value - id
        persistInstalled(nextInstalled, _installedRewriteToneIds.value)
        val nextEnabled = _enabledReplyPersonalityIds.value - id
        persistEnabled(nextEnabled, _enabledRewriteToneIds.value)
        if (_selection.value.replyPersonalityId == id) {
            update(_selection.value.copy(replyPersonalityId = _enabledReplyPersonalityIds.value.first()))
        }
        return true
    }

    /**
     * Mirrors removeReplyPersonality for rewrite tones, keeping at least one installed and one
     * enabled tone.
     */
    fun removeRewriteTone(id: RewriteToneId): Boolean {
        if (
            id !in _installedRewriteToneIds.value ||
            _installedRewriteToneIds.value.size == 1
        ) return false
        if (
            id in _enabledRewriteToneIds.value &&
            _enabledRewriteToneIds.value.size == 1
        ) return false
        val nextInstalled = _installedRewriteToneIds.value - id
        persistInstalled(_installedReplyPersonalityIds.value, nextInstalled)
        val nextEnabled = _enabledRewriteToneIds.value - id
        persistEnabled(_enabledReplyPersonalityIds.value, nextEnabled)
        if (_selection.value.rewriteToneId == id) {
            update(_selection.value.copy(rewriteToneId = _enabledRewriteToneIds.value.first()))
        }
        return true
    }

    fun selectReplyPersonality(id: ReplyPersonalityId) {
        require(id in _enabledReplyPersonalityIds.value) { "Reply personality is not enabled" }
        update(_selection.value.copy(replyPersonalityId = id))
    }

    fun selectRewriteTone(id: RewriteToneId) {
        require(id in _enabledRewriteToneIds.value) { "Rewrite tone is not enabled" }
        update(_selection.value.copy(rewriteToneId = id))
    }

    fun selectPersona(id: PersonaId) {
        require(catalog.personas().any { it.id == id.value }) { "Unknown persona" }
        update(_selection.value.copy(personaId = id))
    }

    /** Moves an installed reply by the offset; the enabled list keeps the installed order. */
    fun moveReplyPersonality(id: ReplyPersonalityId, offset: Int) {
        // Reorders the enabled list by filtering the new installed order, so both lists keep the
        // same relative order. The selection is left unchanged.
        val installed = move(offset, id, _installedReplyPersonalityIds.value) ?: return
        persistInstalled(installed, _installedRewriteToneIds.value)
        persistEnabled(installed.filter { it in _enabledReplyPersonalityIds.value }, _enabledRewriteToneIds.value)
    }

    fun moveRewriteTone(id: RewriteToneId, offset: Int) {
        // Same as moveReplyPersonality, for tones. A move that changes nothing returns early and
        // writes nothing.
        val installed = move(offset, id, _installedRewriteToneIds.value) ?: return
        persistInstalled(_installedReplyPersonalityIds.value, installed)
        persistEnabled(_enabledReplyPersonalityIds.value, installed.filter { it in _enabledRewriteToneIds.value })
    }

    /** The last enabled reply stays enabled. A disabled selection falls back to the first enabled. */
    fun toggleReplyPersonalityEnabled(id: ReplyPersonalityId): Boolean {
        val enabled = _enabledReplyPersonalityIds.value
        if (id !in _installedReplyPersonalityIds.value || (id in enabled && enabled.size == 1)) return false
        // Rebuilds the list in installed order and flips only the id's membership. For installed
        // [a, b, c] and enabled [a, c], toggling b gives [a, b, c], and toggling a gives [c].
        val next = _installedReplyPersonalityIds.value.filter { if (it == id) it !in enabled else it in enabled }
        persistEnabled(next, _enabledRewriteToneIds.value)
        if (_selection.value.replyPersonalityId !in next) {
            update(_selection.value.copy(replyPersonalityId = next.first()))
        }
        return true
    }

    /** Between one and five tones stay enabled. */
    fun toggleRewriteToneEnabled(id: RewriteToneId): Boolean {
        val enabled = _enabledRewriteToneIds.value
        // Rejects an id that is not installed, disabling the last enabled tone, and enabling a
        // sixth tone.
        if (
            id !in _installedRewriteToneIds.value ||
            (id in enabled && enabled.size == 1) ||
            (id !in enabled && enabled.size >= 5)
        ) return false
        // Same rebuild in installed order as for replies. The selection falls back to the first
        // entry of the new list when its tone was just disabled.
        val next = _installedRewriteToneIds.value.filter { if (it == id) it !in enabled else it in enabled }
        persistEnabled(_enabledReplyPersonalityIds.value, next)
        if (_selection.value.rewriteToneId !in next) {
            update(_selection.value.copy(rewriteToneId = next.first()))
        }
        return true
    }
}
