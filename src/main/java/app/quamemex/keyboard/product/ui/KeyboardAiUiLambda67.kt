/*
 * Calls one of four composables again with a captured boolean, a captured argument and the
 * composer, so that each can be called again when its group restarts. classId chooses both the
 * composable and the cast applied to the captured argument.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.material3.internal.Icons
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import dev.garroren.fennetec.lib.ValidationResult
import dev.garroren.fennetec.lib.compose.Validation

import androidx.activity.compose.PredictiveBackHandler

/**
 * Restart lambda for several composables that take a boolean flag and one captured argument.
 * [classId] selects which composable is invoked again.
 */
class KeyboardAiUiLambda67 private constructor(
    private val classId: Int,
    private val canExpand: Boolean,
    private val metrics: Any?,
    private val changed: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Always selects branch 0 and stores defaults in the changed field, which branch 0 passes on
     * as its last argument.
     */
    constructor(canExpand: Boolean, metrics: KeyboardToolbarMetrics, changed: Int, defaults: Int) :
        this(0, canExpand, metrics, defaults)

    constructor(changed: Int, classId: Int, metrics: Any?, canExpand: Boolean) :
        this(classId, canExpand, metrics, changed)

    override fun invoke(composer: Any?, changedFlags: Any?): Any? {
        when (classId) {
            0 -> TrailingSmartbarActions(canExpand, metrics as KeyboardToolbarMetrics, composer as ComposerImpl, Updater.updateChangedFlags(1), changed)
            // Branches 1 to 3 set bit 0 of the stored flags before updateChangedFlags. Branch 0
            // instead passes 1 as its changed flags and gives the stored value separately.
            1 -> PredictiveBackHandler(canExpand, metrics as Function2<*, *, *>, composer as ComposerImpl, Updater.updateChangedFlags(changed or 1))
            2 -> Icons.Filled.BackHandler(canExpand, metrics as Function0<*>, composer as ComposerImpl, Updater.updateChangedFlags(changed or 1))
            else -> Validation(canExpand, metrics as ValidationResult, composer as ComposerImpl, Updater.updateChangedFlags(changed or 1))
        }
        return Unit
    }
}
