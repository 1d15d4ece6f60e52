package app.quamemex.keyboard.engine.latin

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One learned count: id is "$localeTag\u0000$kind\u0000$value", kind is t (token), n (n-gram) or
 * r (revert).
 */
@Entity(tableName = "personal_language_row", indices = [Index("localeTag")])
data class PersonalLanguageRow(
    @PrimaryKey @JvmField val id: String,
    @JvmField val localeTag: String,
    @JvmField val kind: String,
    @JvmField val value: String,
    @JvmField val count: Int,
    @JvmField val lastUsedAt: Long,
)
