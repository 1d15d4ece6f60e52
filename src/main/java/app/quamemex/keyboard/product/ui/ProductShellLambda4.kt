/*
 * Bundles five unrelated zero-argument actions into one callable, chosen by the integer fixed at
 * construction. Each public constructor packs its arguments into eight slots, and invoke casts
 * them back by the same positions. Slot 0 always holds the MutableState that the chosen branch
 * reads or writes. The back action closes panels in priority order, and the sign-in and backup
 * actions only launch a coroutine on the given scope. The rename action moves a file inside an
 * editor workspace, and the code action validates and swaps a key code through the passed
 * callbacks.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import app.quamemex.keyboard.product.auth.AuthRepository
import app.quamemex.keyboard.product.auth.GoogleSignInCredentialProvider
import app.mojikey.keyboard.R
import coil3.intercept.`EngineInterceptor$intercept$2`
import dev.garroren.fennetec.app.settings.advanced.Backup
import dev.garroren.fennetec.ime.text.key.KeyCode
import dev.garroren.fennetec.lib.cache.CacheManager
import dev.garroren.fennetec.lib.compose.FlorisScreenScopeImpl
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import okhttp3.Cookie

/**
 * Slot positions differ per constructor, so each branch of invoke must cast a slot to the type its
 * own constructor stored there. A mismatch fails with ClassCastException when invoked, not when
 * constructed.
 */
class ProductShellLambda4 private constructor(
    private val classId: Int,
    private val slot0: MutableState<Any?>,
    private val slot1: Any?,
    private val slot2: Any?,
    private val slot3: Any?,
    private val slot4: Any?,
    private val slot5: Any?,
    private val slot6: Any?,
    private val slot7: Any?,
) : Function0<Unit> {

    /**
     * Back-navigation variant: the seven panel flags fill slots 0 to 6 and the workspace selector
     * takes slot 7. Every flag must hold a Boolean, because invoke casts each one it reaches.
     */
    constructor(
        firstPanel: MutableState<Any?>,
        secondPanel: MutableState<Any?>,
        thirdPanel: MutableState<Any?>,
        fourthPanel: MutableState<Any?>,
        fifthPanel: MutableState<Any?>,
        sixthPanel: MutableState<Any?>,
        seventhPanel: MutableState<Any?>,
        workspaceState: MutableState<Any?>,
    ) : this(0, firstPanel, secondPanel, thirdPanel, fourthPanel, fifthPanel, sixthPanel, seventhPanel, workspaceState)

    /**
     * Rename variant: the edited name state takes slot 0 and the two states cleared after a move
     * take slots 1 and 2, ahead of the workspace, directory, context and file pair.
     */
    constructor(
        workspace: CacheManager.ExtEditorWorkspace,
        directoryName: String,
        context: Context,
        fileEntry: Pair<*, *>,
        fileName: MutableState<Any?>,
        stateToClear: MutableState<Any?>,
        otherStateToClear: MutableState<Any?>,
        refreshKey: ParcelableSnapshotMutableIntState,
    ) : this(2, fileName, stateToClear, otherStateToClear, workspace, directoryName, context, fileEntry, refreshKey)

    /**
     * Key-code variant: the text input goes to slot 0, the error flag to slot 1 and the error
     * message id to slot 7, with the callbacks in between.
     */
    constructor(
        currentCode: String,
        onDone: Function0<*>,
        codeExists: (String) -> Boolean,
        removeCode: (String) -> Any?,
        addCode: (String) -> Any?,
        codeInput: MutableState<Any?>,
        errorMessageId: ParcelableSnapshotMutableIntState,
        showError: MutableState<Any?>,
    ) : this(4, codeInput, showError, currentCode, onDone, codeExists, removeCode, addCode, errorMessageId)

    constructor(
        scope: CoroutineScope,
        authRepository: AuthRepository,
        credentialProvider: GoogleSignInCredentialProvider,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        intState: ParcelableSnapshotMutableIntState,
        longState: ParcelableSnapshotMutableLongState,
    ) : this(1, firstState, secondState, thirdState, scope, authRepository, credentialProvider, intState, longState)

    /**
     * Backup variant: the single state moves to slot 0 and the scope to slot 1, so its other
     * arguments shift one slot right.
     */
    constructor(
        scope: CoroutineScope,
        screenScope: FlorisScreenScopeImpl,
        objectRef: Ref.ObjectRef<*>,
        launcher: ManagedActivityResultLauncher<*, *>,
        context: Context,
        filesSelector: Backup.FilesSelector,
        lazyValue: Lazy<*>,
        state: MutableState<Any?>,
    ) : this(3, state, scope, screenScope, objectRef, launcher, context, filesSelector, lazyValue)

    /**
     * Dispatches on classId; classId 4, and any value outside 0 to 3, runs the key-code branch.
     */
    override fun invoke() {
        when (classId) {
            0 -> {
                val secondPanel = slot1 as MutableState<Any?>
                val thirdPanel = slot2 as MutableState<Any?>
                val fourthPanel = slot3 as MutableState<Any?>
                val fifthPanel = slot4 as MutableState<Any?>
                val sixthPanel = slot5 as MutableState<Any?>
                val seventhPanel = slot6 as MutableState<Any?>
                val workspaceState = slot7 as MutableState<Any?>
                // Close the topmost open panel, otherwise fall back to the market workspace.
                if (slot0.value as Boolean) {
                    slot0.value = false
                } else if (secondPanel.value as Boolean) {
                    secondPanel.value = false
                } else if (thirdPanel.value as Boolean) {
                    thirdPanel.value = false
                } else if (fourthPanel.value as Boolean) {
                    fourthPanel.value = false
                } else if (fifthPanel.value as Boolean) {
                    fifthPanel.value = false
                } else if (sixthPanel.value as Boolean) {
                    sixthPanel.value = false
                } else if (seventhPanel.value as Boolean) {
                    seventhPanel.value = false
                } else {
                    workspaceState.value = AiWorkspace.MARKET
                }
            }
            1 -> {
                val scope = slot3 as CoroutineScope
                // Returns right after launching; the sign-in work and its state updates happen
                // inside the coroutine block built from the repository, the credential provider
                // and the five states.
                scope.launch(
                    block = `SignInScreenKt$SignInScreen$1$5$1$12$1$1`(
                        slot4 as AuthRepository,
                        slot5 as GoogleSignInCredentialProvider,
                        slot0,
                        slot1 as MutableState<Any?>,
                        slot2 as MutableState<Any?>,
                        slot6 as ParcelableSnapshotMutableIntState,
                        slot7 as ParcelableSnapshotMutableLongState,
                        null,
                        0,
                    ),
                )
            }
            2 -> {
                val workspace = slot3 as CacheManager.ExtEditorWorkspace
                val directoryName = slot4 as String
                val context = slot5 as Context
                val fileEntry = slot6 as Pair<*, *>
                val stateToClear = slot1 as MutableState<Any?>
                val otherStateToClear = slot2 as MutableState<Any?>
                val refreshKey = slot7 as ParcelableSnapshotMutableIntState
                // The name is trimmed first, so " notes.txt " is checked and used as notes.txt.
                val newName = (slot0.value as String).trim()
                val directory = File(workspace.extDir, directoryName)
                // Creating the directory up front lets the existence check and renameTo run even
                // before the directory has ever been made.
                directory.mkdirs()
                // For a name like sub/a.txt, the target's parent is directoryName/sub, which fails
                // the comparison below and is rejected.
                val target = File(directory, newName)
                // A name containing path separators would place the file outside the directory.
                if (target.parentFile != File(workspace.extDir, directoryName)) {
                    Cookie.Companion.showShortToastSync(context, "Invalid file name")
                } else if (target.exists()) {
                    Cookie.Companion.showShortToastSync(context, "File already exists")
                } else {
                    val source = fileEntry.first as File
                    // A failed renameTo only shows a toast; the two states below are still cleared
                    // and the refresh key is still bumped.
                    if (!source.renameTo(target)) {
                        Cookie.Companion.showShortToastSync(context, "Failed to rename file")
                    }
                    stateToClear.value = null
                    otherStateToClear.value = null
                    // Bumping the int state notifies anything reading refreshKey that the
                    // directory contents may have changed.
                    refreshKey.intValue = refreshKey.intValue + 1
                }
            }
            3 -> {
                val scope = slot1 as CoroutineScope
                // Like the sign-in branch, this only starts a coroutine on the stored scope,
                // passing slot 0's state into the block along with the other stored objects.
                scope.launch(
                    block = `EngineInterceptor$intercept$2`(
                        slot2 as FlorisScreenScopeImpl,
                        slot3 as Ref.ObjectRef<*>,
                        slot4 as ManagedActivityResultLauncher<*, *>,
                        slot5 as Context,
                        slot6 as Backup.FilesSelector,
                        slot7 as Lazy<*>,
                        slot0,
                        null,
                        6,
                    ),
                )
            }
            else -> {
                val currentCode = slot2 as String
                val onDone = slot3 as Function0<*>
                val codeExists = slot4 as (String) -> Boolean
                val removeCode = slot5 as (String) -> Any?
                val addCode = slot6 as (String) -> Any?
                val errorMessageId = slot7 as ParcelableSnapshotMutableIntState
                val showError = slot1 as MutableState<Any?>
                // Non-numeric text such as "12a" gives null and falls through to the invalid-code
                // error at the end.
                val code = (slot0.value as String).trim().toIntOrNull()
                if (code != null) {
                    val characterCodes = KeyCode.Spec.CHARACTERS
                    // A code passes if it lies in either the CHARACTERS range or the INTERNAL
                    // range; only a value outside both sets the invalid message and shows the
                    // error.
                    if (characterCodes.first > code || code > characterCodes.last) {
                        val internalCodes = KeyCode.Spec.INTERNAL
                        if (internalCodes.first > code || code > internalCodes.last) {
                            errorMessageId.intValue = R.string.settings__theme_editor__code_invalid
                            showError.value = true
                            return
                        }
                    }
                    // Comparing the normalised string means input "065" for currentCode "65"
                    // counts as unchanged and just finishes, without calling any of the code
                    // callbacks.
                    if (code.toString() == currentCode) {
                        onDone.invoke()
                        return
                    }
                    // Any other code already present is refused with the already-exists message,
                    // and the current code stays in place.
                    if (codeExists(code.toString())) {
                        errorMessageId.intValue = R.string.settings__theme_editor__code_already_exists
                        showError.value = true
                        return
                    }
                    // A currentCode of "0" is treated as having nothing to remove, so only addCode
                    // runs; otherwise the old code is removed before the new one is added.
                    if (currentCode != "0") {
                        removeCode(currentCode)
                    }
                    addCode(code.toString())
                    onDone.invoke()
                    return
                }
                errorMessageId.intValue = R.string.settings__theme_editor__code_invalid
                showError.value = true
            }
        }
    }
}
