/*
 * Composable wrapper that forwards its three values to KeyboardTrialScreen in the order onAction,
 * startWithCopy, onDone.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.Composable

class KeyboardTrialScreenLambda1(
    val onAction: () -> Unit,
   val startWithCopy: Boolean,
   val onDone: () -> Unit
) {
    @Composable
    operator fun invoke() {
        KeyboardTrialScreen(onAction,startWithCopy,onDone)
    }
}
