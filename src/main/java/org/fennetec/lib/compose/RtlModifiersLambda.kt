package org.fennetec.lib.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

import dev.garroren.jetpref.datastore.model.PreferenceDataEvaluatorScope

/**
 * Applies a graphics layer to the [Modifier] if the current layout direction is right-to-left,
 * otherwise returns the same [Modifier].
 */
private val rtlAwareFactory: @Composable Modifier.() -> Modifier = {
  if (LocalLayoutDirection.current == LayoutDirection.Rtl) {
    graphicsLayer(scaleX = -1f, scaleY = 1f)
  } else {
    this
  }
}

private val alwaysTrue: @Composable PreferenceDataEvaluatorScope.() -> Boolean = { true }

private val emptyRowContent: @Composable RowScope.() -> Unit = { }

/** Scrolls vertically with its own scroll state and draws a scrollbar for it. */
private val verticalScrollFactory: @Composable Modifier.() -> Modifier = {
  val state = rememberScrollState()
  verticalScroll(state).florisScrollbar(state, isVertical = true, size = DefaultScrollbarSize)
}

/**
 * The id is resolved on every call, not at construction. Ids 1 to 3 all yield true, and any id
 * outside 0 to 4 gets the scroll modifier.
 */
private class RtlModifiersLambda(val classId: Int) : Function3<Any?, Any?, Any?, Any?> {
  /**
   * param1 is the receiver: Modifier, evaluator scope or row scope, depending on the id. The
   * caller must pass the receiver type that the id expects.
   */
  override fun invoke(param1: Any?, param2: Any?, param3: Any?): Any? {
    // Composable lambdas compile to functions taking the composer and the change flags last.
    @Suppress("UNCHECKED_CAST")
    val compiled = when (classId) {
      0 -> rtlAwareFactory
      1, 2, 3 -> alwaysTrue
      4 -> emptyRowContent
      else -> verticalScrollFactory
    } as (Any?, Any?, Any?) -> Any?
    return compiled.invoke(param1, param2, param3)
  }
}
