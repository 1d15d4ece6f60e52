package app.quamemex.keyboard.engine.latin

import androidx.room.RoomDatabase

/**
 * Abstract, so instances cannot come from a constructor; rows go through rows().
 */
abstract class PersonalLanguageDatabase : RoomDatabase() {
    abstract fun rows(): PersonalLanguageDao
}
