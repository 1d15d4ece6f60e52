/*
 * Keeps per-namespace counts of typed tokens, word sequences and rejected/accepted pairs in a Room
 * database, and serves them as cached in-memory snapshots. Each increment runs in one transaction
 * that bumps a row, decays the namespace when that row is at its cap, and prunes rows past a
 * per-namespace limit. The namespace's snapshot is then reloaded. One lock guards the cache and
 * all writes. A process-wide clear generation lets clearAll, which uses its own temporary store,
 * make other instances drop their caches on their next call.
 */
package app.quamemex.keyboard.engine.latin

import android.content.Context
import androidx.room.Room
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RoomPersonalLanguageStore private constructor(
    private val database: PersonalLanguageDatabase,
) : PersonalLanguageStore {
    private val dao = database.rows()
    private val lock = ReentrantLock()
    private val snapshots = LinkedHashMap<String, PersonalSnapshot>()
    /**
     * Starts at the generation current at construction, so only clears made after this point
     * invalidate this instance's cache.
     */
    private var observedClearGeneration = clearGeneration.get()

    override fun snapshot(namespace: String): PersonalSnapshot = lock.withLock {
        invalidateIfClearedElsewhere()
        snapshots.getOrPut(namespace) { loadSnapshot(namespace) }
    }

    override fun incrementToken(namespace: String, token: String) = increment(namespace, "t", token)

    override fun incrementNgram(namespace: String, previous: String, words: List<String>) =
        increment(namespace, "n", words.joinToString("\u0001") + "\u0002" + previous)

    override fun incrementRevert(namespace: String, rejected: String, accepted: String) =
        increment(namespace, "r", "$rejected\u0001$accepted")

    override fun remove(namespace: String, value: String): Boolean = lock.withLock {
        invalidateIfClearedElsewhere()
        val removed = dao.remove(namespace, value)
        // Its word pairs go too, so it is not offered as a next word either.
        dao.removePairs(namespace, value)
        if (removed > 0) {
            snapshots[namespace] = loadSnapshot(namespace)
        }
        removed > 0
    }

    override fun close() {
        database.close()
    }

    private fun increment(namespace: String, kind: String, value: String): Unit = lock.withLock {
        invalidateIfClearedElsewhere()
        database.runInTransaction(Runnable {
            val currentKey = "$namespace\u0000$kind\u0000$value"
            var current: PersonalLanguageRow? = dao.get(currentKey)
            // A missing row counts as 0. At 255 the namespace is decayed and the row is read
            // again, since decay may have changed it.
            if ((current?.count ?: 0) >= MAX_ROW_COUNT) {
                // The row is saturated: decay the whole namespace before counting again.
                dao.decayNamespace(namespace)
                current = dao.get(currentKey)
            }
            // minOf keeps the stored count at or below 255, even if decay left the row full.
            dao.insert(
                PersonalLanguageRow(
                    id = currentKey,
                    localeTag = namespace,
                    kind = kind,
                    value = value,
                    count = minOf((current?.count ?: 0) + 1, MAX_ROW_COUNT),
                    lastUsedAt = System.currentTimeMillis(),
                ),
            )
            val total = dao.count(namespace)
            // With 4,100 rows this prunes 4; at 4,096 or fewer nothing is pruned.
            val prune = total - MAX_ROWS_PER_NAMESPACE
            if (prune > 0) dao.prune(namespace, prune)
        })
        // The reload runs after the transaction, so the cache holds committed counts, including
        // decay and pruning.
        snapshots[namespace] = loadSnapshot(namespace)
    }

    private fun loadSnapshot(namespace: String): PersonalSnapshot {
        val rows = dao.load(namespace)
        // Rows are split by kind into three maps keyed by value; rows of any other kind are left
        // out.
        return PersonalSnapshot(
            unigrams = rows.filter { it.kind == "t" }.associate { it.value to it.count },
            bigrams = rows.filter { it.kind == "n" }.associate { it.value to it.count },
            reverts = rows.filter { it.kind == "r" }.associate { it.value to it.count },
        )
    }

    private fun invalidateIfClearedElsewhere() {
        val generation = clearGeneration.get()
        // The whole map is cleared, not one namespace, because clearAll wipes every namespace.
        if (generation != observedClearGeneration) {
            snapshots.clear()
            observedClearGeneration = generation
        }
    }

    companion object {
        private const val MAX_ROWS_PER_NAMESPACE = 4_096
        private const val MAX_ROW_COUNT = 255
        /**
         * Shared by every instance in the process; only clearAll increments it.
         */
        private val clearGeneration = AtomicLong()

        fun create(context: Context): RoomPersonalLanguageStore {
            val database = Room.databaseBuilder(
                context.applicationContext,
                PersonalLanguageDatabase::class.java,
                "language-intelligence-v1.db",
            ).build()
            // Open the database eagerly.
            database.openHelper.writableDatabase
            return RoomPersonalLanguageStore(database)
        }

        /**
         * Creates and closes a temporary store on the IO dispatcher. Other live stores see the
         * clear only through clearGeneration on their next call.
         */
        suspend fun clearAll(context: Context) = withContext(Dispatchers.IO) {
            val store = create(context)
            store.lock.withLock {
                store.database.runInTransaction(Runnable { store.dao.clearAll() })
                store.snapshots.clear()
                // The bump comes after the deletion, so instances that check later reload from the
                // emptied tables.
                store.observedClearGeneration = clearGeneration.incrementAndGet()
            }
            store.close()
        }
    }
}
