/*
 * Supplies the INSERT that Room's upsert tries first, binding the six fields in column order.
 * Because it has no conflict clause, a duplicate id fails the insert, and the DAO's upsert adapter
 * then falls back to the update.
 */
package app.quamemex.keyboard.engine.latin;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.sqlite.SQLiteStatement;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class PersonalLanguageInsertAdapter extends EntityInsertAdapter<PersonalLanguageRow> {
  @Override
  public final String createQuery() {
        return "INSERT INTO `personal_language_row` (`id`,`localeTag`,`kind`,`value`,`count`,`lastUsedAt`) VALUES (?,?,?,?,?,?)";
      }

  @Override
  public final void bind(@NonNull final SQLiteStatement statement,
      @NonNull final PersonalLanguageRow entity) {
        // The binding positions must follow the column order listed in createQuery.
        statement.bindText(1, entity.id);
        statement.bindText(2, entity.localeTag);
        statement.bindText(3, entity.kind);
        statement.bindText(4, entity.value);
        statement.bindLong(5, entity.count);
        statement.bindLong(6, entity.lastUsedAt);
      }
}
