package org.fennetec.lib.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.Saver

/** The step a stepped flow shows: the one the flow reached by itself, unless the user picked one. */
class FlorisStepState(
    val currentAuto: MutableIntState,
    val currentManual: MutableIntState,
) {
    constructor(initStep: Int) : this(mutableIntStateOf(initStep), mutableIntStateOf(-1))

    companion object {
        val Saver = Saver<FlorisStepState, IntArray>(
            save = { intArrayOf(it.currentAuto.intValue, it.currentManual.intValue) },
            restore = { FlorisStepState(mutableIntStateOf(it[0]), mutableIntStateOf(it[1])) },
        )
    }
}
