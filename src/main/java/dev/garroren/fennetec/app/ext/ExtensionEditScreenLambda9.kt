/*
 * Runs one of several composable bodies, chosen by a fixed integer, all sharing one editor
 * workspace. Ids 0 and 1 pass the workspace to two screen composables. Every other id draws an
 * icon button whose click action is an ExtensionEditScreenLambda39 built from the same workspace
 * and a number specific to that case. The first argument must be the composer and the second an
 * Int of change flags; neither cast is guarded, so other types throw ClassCastException. The
 * workspace and id are fixed at construction, so one instance always renders the same body.
 */
package dev.garroren.fennetec.app.ext

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.geometry.SizeKt
import dev.garroren.fennetec.lib.cache.CacheManager
import org.fennetec.lib.compose.FlorisIconButton_V_9fs2A

/**
 * Shared composable lambda body for the extension editor screens; [classId] selects which body runs.
 */
class ExtensionEditScreenLambda9(
    private val workspace: CacheManager.ExtEditorWorkspace,
    private val classId: Int,
) : (Any?, Any?) -> Any? {

    // The first id argument is ignored; only the second one selects the body.
    constructor(workspace: CacheManager.ExtEditorWorkspace, ignored: Int, classId: Int) : this(workspace, classId)

    /**
     * The branch is picked again on every call from the stored classId, and each branch reads p1
     * as the composer and p2 as flags.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // The flags are cast only to check the argument type. Their value is not used: the
                // screen gets flags derived from the constant 1 instead.
                p2 as Int
                val changedFlags = Updater.updateChangedFlags(1)
                ManageDependenciesScreen(workspace, composer, changedFlags)
            }
            1 -> {
                val composer = p1 as ComposerImpl
                p2 as Int
                val changedFlags = Updater.updateChangedFlags(1)
                ExtensionEditFilesScreen(workspace, composer, changedFlags)
            }
            2 -> {
                val composer = p1 as ComposerImpl
                val dirty = p2 as Int
                // The low two bits of dirty decide whether work is needed. For dirty 2, (2 and 3)
                // == 2 gives false with flag 0, which lets the composer skip. For dirty 3 or 0 the
                // first argument is true and the body runs.
                if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
                    val changed = composer.changedInstance(workspace)
                    var onClick = composer.rememberedValue()
                    // The click lambda is cached in the composition so the same instance is passed
                    // on recomposition. It is rebuilt only when the workspace instance changed or
                    // nothing has been stored yet, which Composer.Companion.Empty signals.
                    if (changed || onClick == Composer.Companion.Empty) {
                        // Branches 2 through 5 and the fallback are identical except for this
                        // number: 2, 6, 0, 8 and 15 respectively.
                        onClick = ExtensionEditScreenLambda39(workspace, 2)
                        composer.updateRememberedValue(onClick)
                    }
                    // The unchecked cast relies on the remembered slot holding the lambda stored
                    // just above. The trailing numeric arguments are the same in every branch.
                    FlorisIconButton_V_9fs2A(onClick as () -> Unit, null, SizeKt.getClose(), false, null, 0L, composer, 0, 58)
                } else {
                    // Skipping still has to close the group, so the composer's slot position
                    // matches what an executing call would have left.
                    composer.skipToGroupEnd()
                }
            }
            3 -> {
                val composer = p1 as ComposerImpl
                val dirty = p2 as Int
                if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
                    val changed = composer.changedInstance(workspace)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick == Composer.Companion.Empty) {
                        onClick = ExtensionEditScreenLambda39(workspace, 6)
                        composer.updateRememberedValue(onClick)
                    }
                    FlorisIconButton_V_9fs2A(onClick as () -> Unit, null, SizeKt.getClose(), false, null, 0L, composer, 0, 58)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            4 -> {
                val composer = p1 as ComposerImpl
                val dirty = p2 as Int
                if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
                    val changed = composer.changedInstance(workspace)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick == Composer.Companion.Empty) {
                        onClick = ExtensionEditScreenLambda39(workspace, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    FlorisIconButton_V_9fs2A(onClick as () -> Unit, null, SizeKt.getClose(), false, null, 0L, composer, 0, 58)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            5 -> {
                val composer = p1 as ComposerImpl
                val dirty = p2 as Int
                if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
                    val changed = composer.changedInstance(workspace)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick == Composer.Companion.Empty) {
                        onClick = ExtensionEditScreenLambda39(workspace, 8)
                        composer.updateRememberedValue(onClick)
                    }
                    FlorisIconButton_V_9fs2A(onClick as () -> Unit, null, SizeKt.getClose(), false, null, 0L, composer, 0, 58)
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                // Any classId outside 0 to 5, negative values included, lands here and uses 15.
                val composer = p1 as ComposerImpl
                val dirty = p2 as Int
                if (composer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
                    val changed = composer.changedInstance(workspace)
                    var onClick = composer.rememberedValue()
                    if (changed || onClick == Composer.Companion.Empty) {
                        onClick = ExtensionEditScreenLambda39(workspace, 15)
                        composer.updateRememberedValue(onClick)
                    }
                    FlorisIconButton_V_9fs2A(onClick as () -> Unit, null, SizeKt.getClose(), false, null, 0L, composer, 0, 58)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
        // Returning Unit satisfies the Any? result type of the function interface, whichever
        // branch ran.
        return Unit
    }
}
