/*
 * Inflates the autofill service's inline suggestions into chip views and publishes them as one
 * list for the smartbar. Each suggestion is inflated asynchronously on the main executor. The list
 * is set only after the last callback has arrived, and only if sequenceId still equals
 * currentSequenceId. Clearing is guarded by the same id, so a stale response can neither show nor
 * clear the newer chips.
 */
package dev.garroren.fennetec.ime.nlp

import android.content.Context
import android.os.Build
import android.util.Size
import android.view.inputmethod.InlineSuggestion
import android.widget.inline.InlineContentView
import androidx.annotation.RequiresApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.concurrent.atomic.AtomicInteger

/** One autofill chip, inflated by the autofill service. */
class NlpInlineAutofillSuggestion(val view: InlineContentView)

/**
 * The inline autofill chips (API 30+) the smartbar shows. Each response takes a new sequence id;
 * chips inflated for an older id are dropped.
 */
object NlpInlineAutofill {
    /**
     * The id of the newest response; callers set it, and the two methods below compare their
     * sequenceId against it.
     */
    val currentSequenceId = AtomicInteger(0)

    private val _suggestions = MutableStateFlow<List<NlpInlineAutofillSuggestion>>(emptyList())
    val suggestions: StateFlow<List<NlpInlineAutofillSuggestion>> = _suggestions.asStateFlow()

    @RequiresApi(Build.VERSION_CODES.R)
    fun showInlineSuggestions(context: Context, suggestions: List<InlineSuggestion>, sequenceId: Int) {
        // Keeps one slot per suggestion index, so the chips keep the order of suggestions whatever
        // order the callbacks arrive in.
        val views = arrayOfNulls<InlineContentView>(suggestions.size)
        // Counts the callbacks still to come; they all run on the main executor, so no two
        // decrements race. An empty list starts no callback and publishes nothing.
        var pending = suggestions.size
        suggestions.forEachIndexed { index, suggestion ->
            val size = suggestion.info.inlinePresentationSpec.maxSize
            // The chip is sized to the spec's maximum, capped at 1200 by 160 pixels.
            suggestion.inflate(context, Size(size.width.coerceAtMost(ChipMaxWidth), size.height.coerceAtMost(ChipMaxHeight)), context.mainExecutor) { view ->
                views[index] = view
                pending -= 1
                if (pending == 0 && sequenceId == currentSequenceId.get()) {
                    // Slots whose callback delivered no view are dropped.
                    _suggestions.value = views.filterNotNull().map { NlpInlineAutofillSuggestion(it) }
                }
            }
        }
    }

    fun clearInlineSuggestions(sequenceId: Int) {
        if (sequenceId == currentSequenceId.get()) {
            _suggestions.value = emptyList()
        }
    }

    private const val ChipMaxWidth = 1200
    private const val ChipMaxHeight = 160
}
