/*
 * Reads and writes personal_language_row, a table of counted entries keyed by id and grouped by
 * localeTag, on the Room database given to the constructor. Each method makes one blocking DBUtil
 * call: reads run read-only without a transaction, writes run inside one, and every prepared
 * statement is closed in a finally block. __row rebuilds a row from its columns, and __execute
 * runs the parameter-bound writes and reports how many rows they changed.
 */
package app.quamemex.keyboard.engine.latin;

import androidx.annotation.NonNull;
import androidx.room.EntityUpsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteStatement;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "removal"})
public final class PersonalLanguageDao_Impl implements PersonalLanguageDao {
  public final RoomDatabase __db;

  public final EntityUpsertAdapter<PersonalLanguageRow> __upsertAdapterOfPersonalLanguageRow;

  public PersonalLanguageDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Room's upsert runs the insert first and, when the id already exists, runs the update by id
    // instead, so insert both creates and overwrites a row.
    this.__upsertAdapterOfPersonalLanguageRow = new EntityUpsertAdapter<>(
        new PersonalLanguageInsertAdapter(),
        new PersonalLanguageDeleteOrUpdateAdapter());
  }

  @Override
  public PersonalLanguageRow get(final String id) {
    // The flags mean read-only with no transaction; the result is null when no row has this id.
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM personal_language_row WHERE id = ?");
      try {
        _stmt.bindText(1, id);
        return _stmt.step() ? __row(_stmt) : null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insert(final PersonalLanguageRow row) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __upsertAdapterOfPersonalLanguageRow.upsert(_connection, row);
      return null;
    });
  }

  @Override
  public void halveCounts(final String localeTag) {
    // SQLite integer division truncates, so 5 becomes 2 and 1 becomes 0; rows that reach 0 are
    // what dropEmpty removes.
    __execute("UPDATE personal_language_row SET count = count / 2 WHERE localeTag = ?", localeTag, null);
  }

  @Override
  public void dropEmpty(final String localeTag) {
    // The test is <= 0 rather than = 0, so rows with negative counts are deleted too.
    __execute("DELETE FROM personal_language_row WHERE localeTag = ? AND count <= 0", localeTag, null);
  }

  @Override
  public int count(final String localeTag) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT COUNT(*) FROM personal_language_row WHERE localeTag = ?");
      try {
        _stmt.bindText(1, localeTag);
        // COUNT(*) always yields one row, so an unknown locale gives 0.
        return _stmt.step() ? (int) _stmt.getLong(0) : 0;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void prune(final String localeTag, final int n) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      // Deletes the n lowest-count rows of the locale, breaking ties by the oldest lastUsedAt:
      // with counts 1, 1 and 4 and n = 2, both 1s go. In SQLite a negative n sets no limit, so
      // every row of the locale is deleted.
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM personal_language_row WHERE id IN (SELECT id FROM personal_language_row WHERE localeTag = ? ORDER BY count ASC, lastUsedAt ASC LIMIT ?)");
      try {
        _stmt.bindText(1, localeTag);
        _stmt.bindLong(2, n);
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public List<PersonalLanguageRow> load(final String localeTag) {
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("SELECT * FROM personal_language_row WHERE localeTag = ?");
      try {
        _stmt.bindText(1, localeTag);
        final List<PersonalLanguageRow> _result = new ArrayList<>();
        while (_stmt.step()) {
          _result.add(__row(_stmt));
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int remove(final String localeTag, final String value) {
    return __execute("DELETE FROM personal_language_row WHERE localeTag = ? AND value = ?", localeTag, value);
  }

  @Override
  public int removePairs(final String localeTag, final String word) {
    // Each separator char(2) in the value becomes char(1), and the value is wrapped in char(1), so
    // the word matches only as a whole element. For example, "ab" char(2) "c" becomes char(1) "ab"
    // char(1) "c" char(1): the word "c" matches it, but "b" does not.
    return __execute("DELETE FROM personal_language_row WHERE localeTag = ? AND kind = 'n' AND "
        + "instr(char(1) || replace(value, char(2), char(1)) || char(1), char(1) || ? || char(1)) > 0", localeTag, word);
  }

  @Override
  public void clearAll() {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare("DELETE FROM personal_language_row");
      try {
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /** Runs a write with one or two text parameters and returns the number of rows it changed. */
  private int __execute(final String _sql, final String first, final String second) {
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.bindText(1, first);
        // A null second leaves parameter 2 unbound; calls whose SQL has a single placeholder pass
        // null.
        if (second != null) {
          _stmt.bindText(2, second);
        }
        _stmt.step();
      } finally {
        _stmt.close();
      }
      // changes() counts rows touched by the most recent statement on this connection, so it is
      // read on the same connection right after the step.
      final SQLiteStatement _changes = _connection.prepare("SELECT changes()");
      try {
        return _changes.step() ? (int) _changes.getLong(0) : 0;
      } finally {
        _changes.close();
      }
    });
  }

  // Columns are looked up by name, so a missing column throws; count is narrowed to int.
  private static PersonalLanguageRow __row(final SQLiteStatement _stmt) {
    return new PersonalLanguageRow(
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "localeTag")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kind")),
        _stmt.getText(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "value")),
        (int) _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "count")),
        _stmt.getLong(SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "lastUsedAt")));
  }
}
