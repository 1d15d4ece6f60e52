/*
 * Holds the confirm, dismiss and neutral button labels for preference dialogs and passes them down
 * the composition. When no provider sets them, the English defaults apply.
 */
package dev.garroren.jetpref.datastore.ui

public data class DialogPrefStrings(
    val confirmLabel: String,
    val dismissLabel: String,
    val neutralLabel: String,
)

/** The dialog button labels in use below [ProvideDefaultDialogPrefStrings]. */
val LocalDefaultDialogPrefStrings = androidx.compose.runtime.staticCompositionLocalOf {
    DialogPrefStrings(confirmLabel = "OK", dismissLabel = "Cancel", neutralLabel = "Default")
}

/**
 * Makes the given labels the values read from LocalDefaultDialogPrefStrings, but only inside
 * content. Outside it, callers still see the defaults or the values from an outer provider.
 */
@androidx.compose.runtime.Composable
fun ProvideDefaultDialogPrefStrings(
    confirmLabel: String,
    dismissLabel: String,
    neutralLabel: String,
    content: @androidx.compose.runtime.Composable () -> Unit,
) {
    androidx.compose.runtime.CompositionLocalProvider(
        LocalDefaultDialogPrefStrings provides DialogPrefStrings(confirmLabel, dismissLabel, neutralLabel),
        content = content,
    )
}
