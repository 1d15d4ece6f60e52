package app.quamemex.keyboard.engine.latin

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

/**
 * Blocking calls; the store runs them inside its own transactions, off the main thread.
 */
@Dao
interface PersonalLanguageDao {
    @Query("SELECT * FROM personal_language_row WHERE id = :id")
    fun get(id: String): PersonalLanguageRow?

    @Upsert
    fun insert(row: PersonalLanguageRow)

    @Query("UPDATE personal_language_row SET count = count / 2 WHERE localeTag = :localeTag")
    fun halveCounts(localeTag: String)

    @Query("DELETE FROM personal_language_row WHERE localeTag = :localeTag AND count <= 0")
    fun dropEmpty(localeTag: String)

    /**
     * Halves every count of the namespace and drops the rows that reach 0.
     */
    @Transaction
    fun decayNamespace(localeTag: String) {
        halveCounts(localeTag)
        dropEmpty(localeTag)
    }

    @Query("SELECT COUNT(*) FROM personal_language_row WHERE localeTag = :localeTag")
    fun count(localeTag: String): Int

    /**
     * Drops the n rarest, least recently used rows of the namespace.
     */
    @Query(
        "DELETE FROM personal_language_row WHERE id IN (SELECT id FROM personal_language_row " +
            "WHERE localeTag = :localeTag ORDER BY count ASC, lastUsedAt ASC LIMIT :n)",
    )
    fun prune(localeTag: String, n: Int)

    @Query("SELECT * FROM personal_language_row WHERE localeTag = :localeTag")
    fun load(localeTag: String): List<PersonalLanguageRow>

    @Query("DELETE FROM personal_language_row WHERE localeTag = :localeTag AND value = :value")
    fun remove(localeTag: String, value: String): Int

    /** Drops the word pairs (kind n) that hold [word], as the next or the previous word. */
    @Query(
        "DELETE FROM personal_language_row WHERE localeTag = :localeTag AND kind = 'n' AND " +
            "instr(char(1) || replace(value, char(2), char(1)) || char(1), char(1) || :word || char(1)) > 0",
    )
    fun removePairs(localeTag: String, word: String): Int

    @Query("DELETE FROM personal_language_row")
    fun clearAll()
}
