package dev.garroren.jetpref.datastore.ui

/**
 * Holds the button labels for a dialog. Equality compares all three labels.
 */
public data class DialogPrefStrings(
    val confirmLabel: String,
    val dismissLabel: String,
    val neutralLabel: String,
)
