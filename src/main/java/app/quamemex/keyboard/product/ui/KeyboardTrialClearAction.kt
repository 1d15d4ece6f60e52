/*
 * Returns a reset handler that closes an open menu, empties the input and message list, and calls
 * onClear last, after that state is already cleared.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

@Suppress("FunctionName")
private fun KeyboardTrialClearAction(
    expanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    messages: SnapshotStateList<String>,
    onClear: () -> Unit,
    inputText: MutableState<String>,
): () -> Unit = {
    if (expanded) onExpandedChange(false)
    inputText.value = ""
    messages.clear()
    onClear()
}
