/*
 * Prepares on-disk Rime data and drives a native librime engine through JNI. The constructor first
 * migrates the legacy directories once, guarded by a journal file. It then copies bundled assets
 * into the shared directory, reinstalls the prediction database when the package changed, and
 * finally initializes the native engine. Session methods take a handle from createSession and pass
 * it back until destroySession. close finalizes the engine at most once.
 */
package app.quamemex.keyboard.engine.rime

import android.content.Context
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class JniRimeRuntime(context: Context) : AutoCloseable {
    /**
     * Guards close so that nativeFinalize runs at most once, even across repeated or concurrent
     * calls.
     */
    private val closed = AtomicBoolean(false)

    init {
        val shared = File(context.filesDir, "mojikey/rime/shared")
        val user = File(context.noBackupFilesDir, "mojikey/rime/user")
        val legacySharedRoot = File(context.filesDir, "rime/shared")
        val legacyUserRoot = File(context.noBackupFilesDir, "rime/user")
        val migrationJournal = File(context.noBackupFilesDir, "mojikey/rime/.migration-v1-verified")
        // Until the journal exists, migration reruns on every construction; because copyOwnedTree
        // skips files already present, a rerun after a crash resumes instead of overwriting.
        if (!migrationJournal.isFile) {
            copyOwnedTree(legacySharedRoot, shared)
            copyOwnedTree(legacyUserRoot, user)
            verifyOwnedTree(legacySharedRoot, shared)
            verifyOwnedTree(legacyUserRoot, user)
            // The journal is written under a temporary name and then renamed, so it only appears
            // once its contents are complete and both trees have verified.
            check(migrationJournal.parentFile?.mkdirs() == true || migrationJournal.parentFile?.isDirectory == true)
            val temporaryJournal = File(
                migrationJournal.parentFile,
                "${migrationJournal.name}.tmp"
            )
            temporaryJournal.writeText("verified\n")
            check(temporaryJournal.renameTo(migrationJournal)) {
                "Could not commit Rime migration journal"
            }
        }
        check(shared.mkdirs() || shared.isDirectory)
        // This copy runs on every construction and overwrites shared files that have the same
        // asset names.
        copyAssetDirectory(context, "rime/shared", shared)

        check(user.mkdirs() || user.isDirectory)
        val predictiveDatabase = File(user, "predict.db")
        val predictiveStamp = File(user, "predict.db.installed")
        val packageUpdateTime = context.packageManager
            .getPackageInfo(context.packageName, 0)
            .lastUpdateTime
        // The installed database is reused only when it is non-empty and the stamp holds exactly
        // lastUpdateTime. A missing, unreadable or non-numeric stamp yields null, which never
        // equals the Long, so it forces a reinstall. After an app update, lastUpdateTime changes
        // and the old stamp stops matching.
        val predictiveDatabaseMatchesPackage =
            predictiveDatabase.isFile &&
                predictiveDatabase.length() > 0L &&
                runCatching {
                    predictiveStamp.takeIf { stamp -> stamp.isFile }
                        ?.readText()
                        ?.toLongOrNull()
                }.getOrNull() == packageUpdateTime
        if (!predictiveDatabaseMatchesPackage) {
            val temporaryDatabase = File(user, "predict.db.tmp")
            context.assets.open("rime/shared/predict.db").use { source ->
                temporaryDatabase.outputStream().use { sink -> source.copyTo(sink) }
            }
            // Checking the temporary copy before touching the old file means an empty asset never
            // replaces a working database.
            check(temporaryDatabase.length() > 0L) { "packaged prediction database is empty" }
            // Deleting first keeps the rename from depending on whether renameTo can replace an
            // existing file.
            if (predictiveDatabase.exists()) {
                check(predictiveDatabase.delete()) { "failed to replace stale prediction database" }
            }
            check(temporaryDatabase.renameTo(predictiveDatabase)) {
                "failed to install prediction database"
            }
            // The identity stamp is only an optimization. The deployed lexicon is
            // already available even if this last write is interrupted.
            runCatching { predictiveStamp.writeText(packageUpdateTime.toString()) }
        }

        // A failed initialization throws, so no instance exists without a running engine.
        check(nativeInitialize(shared.absolutePath, user.absolutePath)) {
            "librime initialization failed"
        }
    }

    /**
     * A zero handle means failure, so callers only ever receive nonzero handles.
     */
    fun createSession(): Long = nativeCreateSession().also { session ->
        check(session != 0L) { "librime session creation failed" }
    }

    fun destroySession(session: Long) = nativeDestroySession(session)

    fun selectSchema(session: Long, schemaId: String): Boolean =
        nativeSelectSchema(session, schemaId)

    /**
     * Modifiers are always passed as 0.
     */
    fun processKey(session: Long, keycode: Int): Boolean =
        nativeProcessKey(session, keycode, 0)

    fun selectCandidate(session: Long, index: Int): Boolean =
        nativeSelectCandidate(session, index)

    // The first five fields are header values; the remaining fields come in candidate pairs.
    fun snapshot(session: Long): RimeSnapshot = nativeSnapshot(session).let { fields ->
        val candidates = fields.drop(5).chunked(2).mapNotNull { pair ->
            pair.firstOrNull()?.takeIf(String::isNotEmpty)?.let { text ->
                text to pair.getOrNull(1).takeUnless { it.isNullOrEmpty() }
            }
        }
        // The constructor takes header indices 0, 1, 4, 2, 3 in that order. Missing fields default
        // to empty strings, 0, and true for index 3, and unparseable numbers become 0. For
        // candidate fields ["a","x","","y","b"], the result is ("a","x") and ("b",null), because
        // the pair with empty text is dropped.
        RimeSnapshot(
            fields.getOrElse(0) { "" },
            fields.getOrElse(1) { "" },
            fields.getOrElse(4) { "0" }.toIntOrNull() ?: 0,
            fields.getOrElse(2) { "0" }.toIntOrNull() ?: 0,
            fields.getOrElse(3) { "1" } == "1",
            candidates
        )
    }

    fun takeCommit(session: Long): String = nativeTakeCommit(session)

    fun clearComposition(session: Long) = nativeClearComposition(session)

    override fun close() {
        if (closed.compareAndSet(false, true)) nativeFinalize()
    }

    /**
     * Copies a legacy tree into its new place, keeping files already there; a missing source is a
     * no-op.
     */
    private fun copyOwnedTree(source: File, target: File) {
        if (!source.isDirectory) return
        source.walkTopDown().filter(File::isFile).forEach { file ->
            val copy = File(target, file.relativeTo(source).path)
            // An existing target file is kept even if its contents differ; only the later length
            // check compares it.
            if (!copy.isFile) {
                // Copying under a temporary name keeps an interrupted copy from appearing as
                // an existing file on the next run.
                val temporaryCopy = File(copy.path + ".tmp")
                // Overwriting replaces a temporary file left by an interrupted run.
                file.copyTo(temporaryCopy, overwrite = true)
                check(temporaryCopy.renameTo(copy)) { "Rime migration of ${file.name} failed" }
            }
        }
    }

    /**
     * Throws when a legacy file has no copy of the same length, so the journal is not written.
     */
    private fun verifyOwnedTree(source: File, target: File) {
        if (!source.isDirectory) return
        source.walkTopDown().filter(File::isFile).forEach { file ->
            val copy = File(target, file.relativeTo(source).path)
            // Only sizes are compared, so a same-length copy with different bytes passes.
            check(copy.isFile && copy.length() == file.length()) { "Rime migration of ${file.name} failed" }
        }
    }

    private fun copyAssetDirectory(context: Context, assetPath: String, target: File) {
        // A null listing is treated like an empty one and falls through to the file case.
        val children = context.assets.list(assetPath).orEmpty()
        if (children.isEmpty()) {
            // An empty listing is a file (or a missing directory, which open rejects).
            runCatching { context.assets.open(assetPath) }.getOrNull()?.use { source ->
                target.parentFile?.mkdirs()
                // The target file is truncated and rewritten on every call.
                target.outputStream().use { sink -> source.copyTo(sink) }
            }
            return
        }
        target.mkdirs()
        // Asset paths are joined with "/" regardless of the platform's file separator.
        children.forEach { child -> copyAssetDirectory(context, "$assetPath/$child", File(target, child)) }
    }

    private external fun nativeInitialize(sharedDir: String, userDir: String): Boolean
    private external fun nativeFinalize()
    private external fun nativeCreateSession(): Long
    private external fun nativeDestroySession(session: Long)
    private external fun nativeSelectSchema(session: Long, schemaId: String): Boolean
    private external fun nativeProcessKey(session: Long, keycode: Int, modifiers: Int): Boolean
    private external fun nativeSelectCandidate(session: Long, index: Int): Boolean
    private external fun nativeSnapshot(session: Long): Array<String>
    private external fun nativeTakeCommit(session: Long): String
    private external fun nativeClearComposition(session: Long)

    private companion object {
        init {
            // The library loads when the class initializes, before any external function above can
            // be called.
            java.lang.System.loadLibrary("quamemex_rime")
        }
    }

}
