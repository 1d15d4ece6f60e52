package app.quamemex.keyboard.engine.latin;

import androidx.annotation.NonNull;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class PersonalLanguageDao_Impl {
  public final RoomDatabase __db;

  public final EntityUpsertAdapter<PersonalLanguageRow> __upsertAdapterOfPersonalLanguageRow;

  public PersonalLanguageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Both adapters are built once per DAO. The upsert tries the insert first and runs the update
    // when the insert hits a uniqueness conflict.
    this.__upsertAdapterOfPersonalLanguageRow = new EntityUpsertAdapter<>(
        new PersonalLanguageInsertAdapter(),
        new PersonalLanguageDeleteOrUpdateAdapter());
  }
}
