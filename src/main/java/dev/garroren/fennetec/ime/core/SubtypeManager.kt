package dev.garroren.fennetec.ime.core

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The keyboard's subtypes. English is the only language the keyboard types in.
 */
class SubtypeManager(@Suppress("unused") private val context: Context) {
    private val _activeSubtypeFlow = MutableStateFlow(Subtype.DEFAULT)
    val activeSubtypeFlow: StateFlow<Subtype> = _activeSubtypeFlow.asStateFlow()

    val activeSubtype: Subtype get() = activeSubtypeFlow.value
}
