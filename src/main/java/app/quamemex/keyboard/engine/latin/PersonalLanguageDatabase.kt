/*
 * Room database holding only PersonalLanguageRow at schema version 1, reached through rows(), with
 * schema export turned off.
 */
package app.quamemex.keyboard.engine.latin

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [PersonalLanguageRow::class], version = 1, exportSchema = false)
abstract class PersonalLanguageDatabase : RoomDatabase() {
    abstract fun rows(): PersonalLanguageDao
}
