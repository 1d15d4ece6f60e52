/*
 * Turns a long press followed by vertical dragging into a reorder of reply or tone rows, working
 * only through state holders supplied by the caller. onDragStart hit-tests the pointer against
 * rowBounds and records the pointer y, the grab offset, the row height and the dragged key. It
 * also chooses which list is the working list for this drag. Each later move advances the pointer
 * y, then calls reorderFromDragPosition and updateAutoScroll in that order. End and cancel both
 * call finishDragging with the same arguments, differing only in animate: false on end and true on
 * cancel.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Every field is a shared reference. rowBounds must map each row key to its current window-space
 * top and bottom. viewportTop must be the window y of this pointer-input area's top, because
 * onDragStart adds it to a local offset to get a window y.
 */
private class KeyboardDragGestureHandler(
    private val rowBounds: MutableMap<String, KeyboardDragBounds>,
    private val context: Context,
    private val viewportTop: MutableFloatState,
    private val dragPointerYInWindow: MutableFloatState,
    private val dragGrabOffsetY: MutableFloatState,
    private val dragRowHeight: MutableFloatState,
    private val editing: MutableState<Boolean>,
    private val draggingKey: MutableState<String?>,
    private val dragReplyValues: MutableState<List<String>?>,
    private val latestReplyValues: MutableState<List<String>?>,
    private val dragToneValues: MutableState<List<String>?>,
    private val latestToneValues: MutableState<List<String>?>,
    private val dragStartIndex: MutableIntState,
    private val density: Density,
    private val scope: CoroutineScope,
    private val autoScrollStep: MutableFloatState,
    private val autoScrollJob: MutableState<Job?>,
    private val viewportBottom: MutableFloatState,
    private val listState: LazyListState,
    private val latestOnMoveReply: MutableState<(Int, Int) -> Unit>,
    private val latestOnMoveTone: MutableState<(Int, Int) -> Unit>,
    private val latestEnabledToneIds: MutableState<List<String>>,
    private val latestOnToggleToneEnabled: MutableState<(String, Boolean) -> Unit>,
) : PointerInputEventHandler {
    /**
     * Only a drag that begins with a long press reaches these callbacks; the detector does the
     * waiting and supplies the start offset in local coordinates.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGesturesAfterLongPress(
                onDragStart = { startOffset ->
                    val windowY = viewportTop.floatValue + startOffset.y
                    // When row bounds overlap, the last matching row wins.
                    rowBounds.entries
                            .lastOrNull { windowY >= it.value.topInWindow && windowY <= it.value.bottomInWindow }
                            ?.let { target ->
                                dragPointerYInWindow.floatValue = windowY
                                // The grab offset keeps the row's top at a fixed distance from the
                                // finger. For example, a row spanning 300 to 360 grabbed at window
                                // y 320 gives an offset of 20 and a row height of 60.
                                dragGrabOffsetY.floatValue = windowY - target.value.topInWindow
                                dragRowHeight.floatValue = target.value.bottomInWindow - target.value.topInWindow
                                editing.value = true
                                // Setting draggingKey is what lets onDrag act. A press that hits
                                // no row skips this whole block and changes no state here.
                                draggingKey.value = target.key
                                // This runs after draggingKey is set, since draggingPosition reads
                                // it. It also runs before the working lists are assigned below, so
                                // it sees whatever those lists held before this drag.
                                dragStartIndex.intValue = draggingPosition(draggingKey, dragReplyValues, latestReplyValues, dragToneValues, latestToneValues)
                                // Keys starting with "reply:" make the reply list the working
                                // list; any other key is treated as a tone row. The other
                                // section's working list is nulled, so only one of the two is set
                                // during a drag.
                                if (target.key.startsWith("reply:")) {
                                    dragReplyValues.value = latestReplyValues.value
                                    dragToneValues.value = null
                                } else {
                                    dragReplyValues.value = null
                                    dragToneValues.value = latestToneValues.value
                                }
                                performProductHaptic(context, true)
                                // Called here as well as on each move, so auto-scroll is evaluated
                                // from the initial pointer position before any movement.
                                updateAutoScroll(context, listState, draggingKey, autoScrollJob, dragReplyValues, latestReplyValues, dragToneValues, latestToneValues, autoScrollStep, dragPointerYInWindow, viewportTop, viewportBottom, dragGrabOffsetY, dragRowHeight, density, rowBounds, scope)
                            }
                },
                onDrag = { change, dragAmount ->
                    if (draggingKey.value != null) {
                        // Consuming marks the change as handled, so other pointer handlers that
                        // check consumption, such as an enclosing list's scrolling, skip it.
                        change.consume()
                        // Only the vertical delta is accumulated and x is ignored. For example, a
                        // pointer at 320 with a dragAmount.y of -15 moves to 305.
                        dragPointerYInWindow.floatValue += dragAmount.y
                        // Reordering uses the pointer y already updated above. Auto-scroll is
                        // updated afterwards, against the same position.
                        reorderFromDragPosition(draggingKey, dragPointerYInWindow, dragGrabOffsetY, dragRowHeight, dragReplyValues, latestReplyValues, dragToneValues, latestToneValues, rowBounds, context)
                        updateAutoScroll(context, listState, draggingKey, autoScrollJob, dragReplyValues, latestReplyValues, dragToneValues, latestToneValues, autoScrollStep, dragPointerYInWindow, viewportTop, viewportBottom, dragGrabOffsetY, dragRowHeight, density, rowBounds, scope)
                    }
                },
                onDragEnd = {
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
                        animate = false,
                    )
                },
                onDragCancel = {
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
                },
        )
    }
}
