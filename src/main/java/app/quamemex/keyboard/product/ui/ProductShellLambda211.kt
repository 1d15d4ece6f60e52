package app.quamemex.keyboard.product.ui

import app.quamemex.keyboard.product.model.RewriteTone
import app.quamemex.keyboard.product.model.RewriteToneId

/** Passes the tone's id to [onToneSelected] and returns its result; both variants do the same. */
class ProductShellLambda211(
    private val onToneSelected: (RewriteToneId) -> Boolean,
    private val tonePreset: RewriteTone,
    private val classId: Int,
) : () -> Boolean {
    /**
     * The Boolean returned is onToneSelected's own result, passed back unchanged.
     */
    override fun invoke(): Boolean =
        when (classId) {
            0 -> onToneSelected(tonePreset.id)
            else -> onToneSelected(tonePreset.id)
        }
}
