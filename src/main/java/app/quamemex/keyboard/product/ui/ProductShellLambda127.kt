/*
 * Fills a lazy list with three fixed rows of the rewrite screen, in order: the top tabs, a notice
 * and a status section. Every row is built from the same values captured at construction. The
 * single stateHolder is passed to all three rows, so a change one row writes through it reaches
 * the others on recomposition. Callbacks are handed through unchanged, and this class only decides
 * which row receives which value.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone

import kotlin.Unit
import kotlin.Function1

/**
 * spacing and loading reach only the top tabs, and motionPolicy reaches only the notice;
 * replyPersonality and rewriteTone also go only to the top tabs, next to the selected values that
 * the other rows use.
 */
internal class ProductShellLambda127(
    private val expanded: Boolean,
    private val replyPersonality: ReplyPersonality,
    private val rewriteTone: RewriteTone,
    private val onReplyClick: () -> Unit,
    private val onRewriteClick: () -> Unit,
    private val onSaveClick: () -> Unit,
    private val onCancelClick: () -> Unit,
    private val spacing: Float,
    private val compact: Boolean,
    private val selectedPersonality: ReplyPersonality,
    private val label: String,
    private val selectedTone: RewriteTone,
    private val onSelect: Function1<Any?, Unit>,
    private val loading: Boolean,
    private val stateHolder: MutableState<Boolean>,
    private val motionPolicy: QuameMexMotionPolicy,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Each call to scope.item adds one row, so the order of these three calls is the order on
        // screen.
        scope.item {
            RewriteTopTabs(
                expanded = expanded,
                replyPersonality = replyPersonality,
                rewriteTone = rewriteTone,
                onReplyClick = onReplyClick,
                onRewriteClick = onRewriteClick,
                onSaveClick = onSaveClick,
                onCancelClick = onCancelClick,
                spacing = spacing,
                compact = compact,
                selectedPersonality = selectedPersonality,
                label = label,
                selectedTone = selectedTone,
                onSelect = onSelect,
                loading = loading,
                stateHolder = stateHolder,
            )
        }
        scope.item {
            RewriteNotice(
                expanded = expanded,
                compact = compact,
                onRewriteClick = onRewriteClick,
                stateHolder = stateHolder,
                selectedPersonality = selectedPersonality,
                motionPolicy = motionPolicy,
                selectedTone = selectedTone,
                label = label,
            )
        }
        scope.item {
            RewriteStatus(
                expanded = expanded,
                compact = compact,
                stateHolder = stateHolder,
                selectedPersonality = selectedPersonality,
                selectedTone = selectedTone,
                onSaveClick = onSaveClick,
                onCancelClick = onCancelClick,
                onRewriteClick = onRewriteClick,
                label = label,
                onSelect = onSelect,
            )
        }
    }
}
