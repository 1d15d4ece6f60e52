/*
 * Builds the content of one lazy-list row, showing either a reply personality card or a rewrite
 * tone card, from a shared bundle of list data, states and callbacks. invoke runs per item with
 * the item scope and index, and the tag picks the renderer. Each renderer casts items[index] to
 * its own model type, so the list must hold only that type. Both renderers build a prefixed key
 * from the item id, compare it with selectedKey, pass it down to the card, and wrap the card in
 * MarketListingEnter, which is driven by marketEnabled.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.core.spring
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex

import app.quamemex.keyboard.product.model.ContextSelection
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone

/**
 * Lazy list item content: a reply personality for [classId] 0, a rewrite tone otherwise.
 */
class ProductShellListItemContent(
    val items: List<Any?>,
    val selectedKey: MutableState<String?>,
    val marketEnabled: MutableState<Boolean>,
    val title: String,
    val selection: ContextSelection,
    val options: List<Any?>,
    val values: Map<String, String>,
    val onChoose: (String) -> Unit,
    val onPreview: (ReplyPersonality) -> Unit,
    val onApply: (String) -> Unit,
    val pendingKey: MutableState<String?>,
    val classId: Int,
) {

    /**
     * Tag 0 passes only scope and index because its renderer is an extension that reads the fields
     * from this. Any other tag gets the tone renderer, and every field is passed to it explicitly.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (classId) {
            0 -> invokeLazyItemScope(
                scope,
                index,
            )
            else -> invokeText(
                items,
                selectedKey,
                marketEnabled,
                title,
                selection,
                options,
                values,
                onChoose,
                onPreview,
                onApply,
                pendingKey,
                scope,
                index,
            )
        }
    }
}

@Composable
private fun ProductShellListItemContent.invokeLazyItemScope(scope: LazyItemScope, index: Int) {
    // index must lie within items and point to a ReplyPersonality; otherwise this throws
    // IndexOutOfBoundsException or ClassCastException.
    val item = items[index] as ReplyPersonality
    val key = "reply:${item.id}"
    // The selected item stays on top instead of animating its placement.
    val modifier = if (selectedKey.value == key) {
        Modifier.zIndex(2f)
    } else {
        with(scope) {
            // animateItem needs the LazyItemScope receiver, hence with(scope). Fades are switched
            // off, so only placement animates, on a spring with damping ratio 0.82 and stiffness
            // 520.
            Modifier.animateItem(
                fadeInSpec = null,
                placementSpec = spring(0.82f, 520f),
                fadeOutSpec = null,
            )
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // MarketListingEnter receives the index and the current marketEnabled value and hosts the
        // card as its content. The card also gets selectedKey and pendingKey, so it can read and
        // change the shared selection.
        scope.MarketListingEnter(
            index = index,
            enabled = marketEnabled.value,
            content = {
                ReplyPersonalityCard(
                    item,
                    title,
                    selection,
                    options,
                    key,
                    values,
                    onChoose,
                    onPreview,
                    onApply,
                    pendingKey,
                    selectedKey,
                )
            },
        )
    }
}

/**
 * The enabled parameter receives marketEnabled from invoke. This renderer mirrors the reply
 * renderer, except for its model type, key prefix and card.
 */
@Composable
private fun invokeText(
    items: List<Any?>,
    selectedKey: MutableState<String?>,
    enabled: MutableState<Boolean>,
    title: String,
    selection: ContextSelection,
    options: List<Any?>,
    values: Map<String, String>,
    onChoose: (String) -> Unit,
    onPreview: (ReplyPersonality) -> Unit,
    onApply: (String) -> Unit,
    pendingKey: MutableState<String?>,
    scope: LazyItemScope,
    index: Int,
) {
    // The "tone:" prefix keeps tone keys distinct from "reply:" keys, even for equal ids, since
    // both kinds are compared against the same selectedKey.
    val item = items[index] as RewriteTone
    val key = "tone:${item.id}"
    // The selected item stays on top instead of animating its placement.
    val modifier = if (selectedKey.value == key) {
        Modifier.zIndex(2f)
    } else {
        with(scope) {
            Modifier.animateItem(
                fadeInSpec = null,
                placementSpec = spring(0.82f, 520f),
                fadeOutSpec = null,
            )
        }
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        scope.MarketListingEnter(
            index = index,
            enabled = enabled.value,
            content = {
                OptionCard(
                    item,
                    title,
                    selection,
                    options,
                    index,
                    key,
                    values,
                    onChoose,
                    onPreview,
                    onApply,
                    pendingKey,
                    selectedKey,
                )
            },
        )
        // Divider after the fifth tone.
        if (index == 4) {
            // The divider sits inside the item's Column, so it belongs to the fifth row's lazy
            // item and moves with that item's placement animation.
            KeyboardDisplayLimitDivider()
        }
    }
}
