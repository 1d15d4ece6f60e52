package app.quamemex.keyboard.engine.latin

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.RoomOpenDelegateMarker
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * The implementation Room's builder looks up by name (this build has no annotation processor).
 */
class PersonalLanguageDatabase_Impl : PersonalLanguageDatabase() {
    private val dao by lazy { PersonalLanguageDao_Impl(this) }

    override fun rows(): PersonalLanguageDao = dao

    override fun createInvalidationTracker(): InvalidationTracker =
        InvalidationTracker(this, emptyMap(), emptyMap(), "personal_language_row")

    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM personal_language_row")
    }

    override fun createOpenDelegate(): RoomOpenDelegateMarker =
        object : RoomOpenDelegate(1, IDENTITY, IDENTITY) {
            override fun createAllTables(connection: SQLiteConnection) {
                connection.execSQL(
                    "CREATE TABLE IF NOT EXISTS `personal_language_row` (`id` TEXT NOT NULL, " +
                        "`localeTag` TEXT NOT NULL, `kind` TEXT NOT NULL, `value` TEXT NOT NULL, " +
                        "`count` INTEGER NOT NULL, `lastUsedAt` INTEGER NOT NULL, PRIMARY KEY(`id`))",
                )
                connection.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_personal_language_row_localeTag` " +
                        "ON `personal_language_row` (`localeTag`)",
                )
            }

            override fun dropAllTables(connection: SQLiteConnection) =
                connection.execSQL("DROP TABLE IF EXISTS `personal_language_row`")

            override fun onCreate(connection: SQLiteConnection) {}
            override fun onOpen(connection: SQLiteConnection) {}
            override fun onPreMigrate(connection: SQLiteConnection) {}
            override fun onPostMigrate(connection: SQLiteConnection) {}
            override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
        }

    private companion object {
        const val IDENTITY = "personal-language-row-v1"
    }
}
