/*
 * Wraps the end-of-drag step as a suspend block with a CoroutineScope receiver, so it can be
 * passed to any API that takes such a block. Running it clears the editing flag and then hands
 * every held state holder, unchanged, to finishDragging with animation turned on. The scope it
 * receives is not used.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Holds references to state holders, not their values, so anything finishDragging writes is seen
 * by every other holder of the same state objects.
 */
private class DragFinishAction(
    private val editing: MutableState<Boolean>,
    private val context: Context,
    private val draggingKey: MutableState<String?>,
    private val dragReplyValues: MutableState<List<String>?>,
    private val latestReplyValues: MutableState<List<String>?>,
    private val dragToneValues: MutableState<List<String>?>,
    private val latestToneValues: MutableState<List<String>?>,
    private val dragStartIndex: MutableIntState,
    private val autoScrollStep: MutableFloatState,
    private val autoScrollJob: MutableState<Job?>,
    private val dragRowHeight: MutableFloatState,
    private val latestOnMoveReply: MutableState<(Int, Int) -> Unit>,
    private val latestOnMoveTone: MutableState<(Int, Int) -> Unit>,
    private val latestEnabledToneIds: MutableState<List<String>>,
    private val latestOnToggleToneEnabled: MutableState<(String, Boolean) -> Unit>,
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Editing is cleared before finishDragging starts, so anything observing it already reads
        // false while the finish step runs.
        editing.value = false
        // Passes animate = true, the same choice the gesture handler makes on cancel; a normal
        // drag end there passes false instead.
        finishDragging(
            context = context,
            draggingKey = draggingKey,
            dragReplyValues = dragReplyValues,
            latestReplyValues = latestReplyValues,
            dragToneValues = dragToneValues,
            latestToneValues = latestToneValues,
            dragStartIndex = dragStartIndex,
            autoScrollStep = autoScrollStep,
            autoScrollJob = autoScrollJob,
            dragRowHeight = dragRowHeight,
            latestOnMoveReply = latestOnMoveReply,
            latestOnMoveTone = latestOnMoveTone,
            latestEnabledToneIds = latestEnabledToneIds,
            latestOnToggleToneEnabled = latestOnToggleToneEnabled,
            animate = true,
        )
    }
}
