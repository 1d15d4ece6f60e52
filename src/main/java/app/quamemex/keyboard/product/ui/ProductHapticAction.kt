/*
 * Wraps a click action so that a haptic effect, picked by an integer kind, fires just before the
 * action runs.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context

/**
 * Returns a new lambda that captures context, action and kind; nothing fires until it is invoked.
 */
internal fun productHapticAction(context: Context, action: () -> Unit, kind: Int): () -> Unit {
    return { handleProductHaptic(context, action, kind) }
}

// Kind 2 passes true to performProductHaptic; every other kind passes false.
private fun handleProductHaptic(context: Context, action: () -> Unit, kind: Int) {
    when (kind) {
        0 -> {
            performProductHaptic(context, false)
            action()
        }

        1 -> {
            performProductHaptic(context, false)
            action()
        }

        2 -> {
            performProductHaptic(context, true)
            action()
        }

        else -> {
            performProductHaptic(context, false)
            action()
        }
    }
}
