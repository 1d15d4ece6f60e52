/*
 * Supplies the UPDATE that Room's upsert runs when an insert collides on id. It rewrites every
 * column from the entity and matches the row by the entity's id.
 */
package app.quamemex.keyboard.engine.latin;

import androidx.annotation.NonNull;
import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class PersonalLanguageDeleteOrUpdateAdapter extends EntityDeleteOrUpdateAdapter<PersonalLanguageRow> {
  @Override
  public final String createQuery() {
        return "UPDATE `personal_language_row` SET `id` = ?,`localeTag` = ?,`kind` = ?,`value` = ?,`count` = ?,`lastUsedAt` = ? WHERE `id` = ?";
      }

  @Override
  public final void bind(@NonNull final SQLiteStatement statement,
      @NonNull final PersonalLanguageRow entity) {
        statement.bindText(1, entity.id);
        statement.bindText(2, entity.localeTag);
        statement.bindText(3, entity.kind);
        statement.bindText(4, entity.value);
        statement.bindLong(5, entity.count);
        statement.bindLong(6, entity.lastUsedAt);
        // Parameter 7 fills the WHERE clause; because it equals parameter 1, the id column is
        // rewritten to the same value.
        statement.bindText(7, entity.id);
      }
}
