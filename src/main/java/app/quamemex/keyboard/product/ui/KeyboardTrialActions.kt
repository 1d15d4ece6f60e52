/*
 * Builds two click handlers for the keyboard trial. The first works only while the menu is
 * collapsed: it moves the input into the message list and clears it. The second makes the anchor
 * non-editable, then toggles expansion.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList

@Suppress("FunctionName")
private fun KeyboardTrialActions(
    expanded: Boolean,
    messages: SnapshotStateList<String>,
    inputText: MutableState<String>,
): () -> Unit = {
    if (!expanded) {
        val value = inputText.value
        // Blank or whitespace-only input stays in the field untouched.
        if (value.isNotBlank()) {
            messages.add(value)
            inputText.value = ""
        }
    }
}

@Suppress("FunctionName")
private fun KeyboardTrialActions(
    anchorType: MutableState<ExposedDropdownMenuAnchorType>,
    onExpandedChange: (Boolean) -> Unit,
    expanded: Boolean,
): () -> Unit = {
    anchorType.value = ExposedDropdownMenuAnchorType.PrimaryNotEditable
    onExpandedChange(!expanded)
}
