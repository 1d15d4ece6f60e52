package dev.garroren.fennetec.ime.smartbar

import kotlinx.coroutines.flow.MutableStateFlow

/** Whether the Latin candidate picker covers the keyboard. */
object FlorisCandidatePickerState {
    val expanded = MutableStateFlow(false)
}

/** Whether the Chinese candidate picker covers the keyboard. */
object RimeCandidatePickerState {
    val expanded = MutableStateFlow(false)
}

/** Set when the user closes the strip; the next key press brings it back. */
object CandidateStripDismissalState {
    val dismissed = MutableStateFlow(false)
}
