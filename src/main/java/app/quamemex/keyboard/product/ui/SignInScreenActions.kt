/*
 * Wraps two sign-in submit handlers and one extension-metadata apply step as zero-argument
 * function objects, so each can be passed where a click callback is expected. The two sign-in
 * actions launch a coroutine in the given scope and forward every captured state, the snackbar
 * host and the context to submitPrimaryAuthAction or submitSecondaryAuthAction. The two sign-in
 * classes take their arguments in different orders, and each call must match its callee. The apply
 * action checks five validation results and either raises an error flag or writes trimmed inputs
 * into the workspace editor's metadata. After a write it bumps the workspace version and clears
 * the current action.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import app.quamemex.keyboard.product.auth.AuthRepository
import dev.garroren.fennetec.lib.ValidationResult
import dev.garroren.fennetec.lib.cache.CacheManager
import dev.garroren.fennetec.lib.ext.ExtensionMaintainer
import dev.garroren.fennetec.lib.ext.ExtensionMeta
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Captures references to all state holders at construction, so every later invoke works on those
 * same holders.
 */
internal class SignInPrimaryAction(
    private val scope: CoroutineScope,
    private val repository: AuthRepository,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val intState: MutableIntState,
    private val fourthState: MutableState<*>,
    private val fifthState: MutableState<*>,
    private val sixthState: MutableState<*>,
    private val seventhState: MutableState<*>,
    private val eighthState: MutableState<*>,
    private val ninthState: MutableState<*>,
    private val longState: MutableLongState,
    private val tenthState: MutableState<*>,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        // invoke returns as soon as the coroutine is launched; the submit runs asynchronously and
        // is cancelled together with scope.
        scope.launch {
            // Arguments are positional and the states are star-projected MutableState<*>, so
            // swapping two of them still compiles; the order must follow the callee's parameter
            // list.
            submitPrimaryAuthAction(
                repository, scope, firstState, secondState, thirdState, intState, fourthState,
                fifthState, sixthState, seventhState, eighthState, ninthState, longState, tenthState,
                snackbarHostState, context,
            )
        }
    }
}

/**
 * Same shape as the primary action, but the constructor order differs: repository comes after
 * intState, and the snackbar host and context sit in the middle.
 */
internal class SignInSecondaryAction(
    private val scope: CoroutineScope,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val thirdState: MutableState<*>,
    private val intState: MutableIntState,
    private val repository: AuthRepository,
    private val fourthState: MutableState<*>,
    private val snackbarHostState: SnackbarHostState,
    private val context: Context,
    private val fifthState: MutableState<*>,
    private val sixthState: MutableState<*>,
    private val seventhState: MutableState<*>,
    private val eighthState: MutableState<*>,
    private val ninthState: MutableState<*>,
    private val longState: MutableLongState,
    private val tenthState: MutableState<*>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // Forwards in this class's own constructor order, which differs from the primary call.
            submitSecondaryAuthAction(
                scope, firstState, secondState, thirdState, intState, repository, fourthState,
                snackbarHostState, context, fifthState, sixthState, seventhState, eighthState,
                ninthState, longState, tenthState,
            )
        }
    }
}

/**
 * The validation results are fixed values captured at construction, so invoke judges the inputs as
 * they were validated when this object was built.
 */
internal class ExtensionMetaApplyAction(
    private val errorState: MutableState<Boolean>,
    private val nameInput: MutableState<String>,
    private val descriptionInput: MutableState<String>,
    private val versionInput: MutableState<String>,
    private val authorInput: MutableState<String>,
    private val homepageUrlInput: MutableState<String>,
    private val donateUrlInput: MutableState<String>,
    private val licenseSpdxInput: MutableState<String>,
    private val licenseSourceUrlInput: MutableState<String>,
    private val authorsInput: MutableState<String>,
    private val urlValidation: ValidationResult,
    private val emailValidation: ValidationResult,
    private val themeNameValidation: ValidationResult,
    private val themeAuthorValidation: ValidationResult,
    private val maintainersValidation: ValidationResult,
    private val workspace: CacheManager.ExtEditorWorkspace,
) : () -> Unit {
    override fun invoke() {
        // A single Invalid result among the five blocks the whole write.
        if (urlValidation is ValidationResult.Invalid
            || emailValidation is ValidationResult.Invalid
            || themeNameValidation is ValidationResult.Invalid
            || themeAuthorValidation is ValidationResult.Invalid
            || maintainersValidation is ValidationResult.Invalid
        ) {
            // Only sets the flag; nothing in this class clears it again.
            errorState.value = true
        } else {
            // When editor is null the metadata write is skipped, but the version bump and action
            // reset below still run.
            workspace.editor?.apply {
                meta = ExtensionMeta(
                    nameInput.value.trim(),
                    descriptionInput.value.trim(),
                    versionInput.value.trim(),
                    authorInput.value.trim().ifBlank { null },
                    homepageUrlInput.value.lines()
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                        .takeIf { it.isNotEmpty() },
                    donateUrlInput.value.trim().ifBlank { null },
                    licenseSpdxInput.value.trim().ifBlank { null },
                    licenseSourceUrlInput.value.lines()
                        .map { it.trim() }
                        .filter { it.isNotBlank() }
                        .map { keyword -> ExtensionMaintainer.fromOrTakeRaw(keyword) },
                    authorsInput.value.trim(),
                )
            }
            // Incremented on every valid apply, including when editor was null.
            workspace.version++
            workspace.currentAction = null
        }
    }
}
