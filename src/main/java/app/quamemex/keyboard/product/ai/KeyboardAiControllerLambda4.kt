/*
 * Adapts two controller callbacks to a single function type chosen by classId. Id 0 mirrors
 * clipboard text into the reply input, and any other id closes the controller on dispose.
 */
package app.quamemex.keyboard.product.ai

import androidx.compose.runtime.DisposableEffectScope

internal class KeyboardAiControllerLambda4(private val controller: KeyboardAiController, private val classId: Int) : Function1<Any, Any> {
  public override operator fun invoke(p1: Any): Any {
    when(this.classId)
    {
      0 -> {
        val text: String = p1 as String
        // Edits are only mirrored into the state while an open controller shows the reply panel.
        val stateFlow = this.controller._state
        if (!this.controller.closed && stateFlow.value.panel == KeyboardAiPanel.REPLY) {
          while (true) {
            val prev: KeyboardAiState = stateFlow.value
            if (stateFlow.compareAndSet(prev, prev.copy(replyInput = text))) break
          }
        }

        return Unit
      }

      else -> {
        // Any other id expects a DisposableEffectScope and registers close as its dispose action.
        return (p1 as DisposableEffectScope).onDispose { this.controller.close() }
      }

    }
  }
}
