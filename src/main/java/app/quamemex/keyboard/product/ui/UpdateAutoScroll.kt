/*
 * Auto-scrolls a lazy list while a row is dragged. Each pass scrolls by the current step, waits a
 * frame, and then reorders rows against the pointer position. Looping stops when the coroutine is
 * no longer active, the step is zero, no key is being dragged, or the list cannot scroll further.
 */
package app.quamemex.keyboard.product.ui

import android.content.Context
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

internal suspend fun updateAutoScroll(
  listState: LazyListState,
  autoScrollStep: MutableFloatState,
  draggingKey: MutableState<String?>,
  dragPointerYInWindow: MutableFloatState,
  dragGrabOffsetY: MutableFloatState,
  dragRowHeight: MutableFloatState,
  dragReplyValues: MutableState<List<String>>,
  latestReplyValues: MutableState<List<String>>,
  dragToneValues: MutableState<List<String>>,
  latestToneValues: MutableState<List<String>>,
  rowBounds: Map<String, Pair<Float, Float>>,
  context: Context,
  autoScrollJob: MutableState<Job?>
) {
  // The step and the dragging key are read again on every pass, so other code can stop or reverse
  // the scroll by changing them.
  while (
    currentCoroutineContext().isActive &&
      autoScrollStep.floatValue != 0f &&
      draggingKey.value != null
  ) {
    val before = listState.scrollBy(autoScrollStep.floatValue)
    // The list has reached its edge and can no longer scroll.
    if (abs(before) < 0.1f) break
    // Wait one frame so the row bounds reflect the new scroll position.
    withFrameNanos {}
    reorderFromDragPosition(
      draggingKey = draggingKey,
      dragPointerYInWindow = dragPointerYInWindow,
      dragGrabOffsetY = dragGrabOffsetY,
      dragRowHeight = dragRowHeight,
      dragReplyValues = dragReplyValues,
      latestReplyValues = latestReplyValues,
      dragToneValues = dragToneValues,
      latestToneValues = latestToneValues,
      rowBounds = rowBounds,
      context = context,
    )
  }
  // This runs after the loop condition fails or after the edge break. A cancellation thrown inside
  // scrollBy or withFrameNanos skips it and leaves the job reference set.
  autoScrollJob.value = null
}
