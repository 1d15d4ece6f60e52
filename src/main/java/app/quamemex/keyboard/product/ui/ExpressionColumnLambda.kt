/*
 * Renders the content of an animated transition as an editorial column that describes either a
 * reply personality (classId 0) or a rewrite tone (any other classId). Both branches build the
 * column title with displayPersonaTitle from the item's name, emoji and text, and resolve its
 * description against text. When item is null, both the title and the description fall back to
 * empty strings.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone
import app.mojikey.keyboard.R

class ExpressionColumnLambda(
    val classId: Int,
    val text: String,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        item: Any?,
    ) = when (classId) {
        0 -> {
            // The cast accepts null but throws ClassCastException if item is not a
            // ReplyPersonality, so classId must match the type the transition supplies.
            val personality = item as ReplyPersonality?
            EditorialExpressionColumn(
                stringResource(R.string.quamemex_reply_personalities),
                personality?.let { displayPersonaTitle(it.name, it.emoji, text) }.orEmpty(),
                personality?.description?.resolve(text).orEmpty(),
                Icons.Outlined.ChatBubbleOutline,
                null,
            )
        }

        else -> {
            val rewriteTone = item as RewriteTone?
            EditorialExpressionColumn(
                stringResource(R.string.quamemex_rewrite_tones),
                rewriteTone?.let { displayPersonaTitle(it.name, it.emoji, text) }.orEmpty(),
                rewriteTone?.description?.resolve(text).orEmpty(),
                Icons.Outlined.Edit,
                null,
            )
        }
    }
}
