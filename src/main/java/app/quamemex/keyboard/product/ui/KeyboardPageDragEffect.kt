/*
 * Drops a pending drag-reordered list once its order matches the committed replyValues. Only item
 * ids are compared, after each item is cast to the type chosen by kind. It reads and writes shared
 * Compose state.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableState

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone

/**
 * KeyboardPage 内的 LaunchedEffect 体: 没有正在拖动的 key 时,
 * 比较拖动中列表与 replyValues 的 id 序列, 相同则清除 dragReplyValues。
 *   0: ReplyPersonality
 *   else: RewriteTone
 */
internal class KeyboardPageDragEffect(
    private val replyValues: List<Any>,
    private val draggingKey: MutableState<String?>,
    private val dragReplyValues: MutableState<List<Any>?>,
    private val kind: Int,
) {
    suspend fun run() {
        // Returning early while a key is held keeps the in-progress order intact during the drag.
        if (draggingKey.value != null) return
        when (kind) {
            0 -> {
                val candidate = dragReplyValues.value
                    ?.map { (it as ReplyPersonality).id }
                val target = replyValues.map { (it as ReplyPersonality).id }
                // List equality compares ids position by position, so the same ids in another
                // order keep the drag list. A null drag list maps to null and never equals the
                // target, so nothing changes.
                if (candidate == target) {
                    dragReplyValues.value = null
                }
            }

            else -> {
                val candidate = dragReplyValues.value
                    ?.map { (it as RewriteTone).id }
                val target = replyValues.map { (it as RewriteTone).id }
                if (candidate == target) {
                    dragReplyValues.value = null
                }
            }
        }
    }
}
