/*
 * Holds the inputs for one of two badge variants and draws that badge when invoked inside a
 * composable. The public constructor you pick, by argument order, fixes classId, and invoke
 * branches on it. Variant 0 draws an outlined icon whose shape, size and tint follow number and
 * checked. Variant 1 draws a check mark or the number as text.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * classId can only be set through the private constructor, so every instance has 0 or 1.
 */
class BadgeLambda private constructor(
    val classId: Int,
    val number: Int,
    val checked: Boolean,
) {
    /**
     * The order (number, checked) selects variant 0, so swapping the arguments at a call site
     * silently picks variant 1.
     */
    constructor(number: Int, checked: Boolean) : this(0, number, checked)

    constructor(checked: Boolean, number: Int) : this(1, number, checked)

    @Composable
    operator fun invoke() {
        when (classId) {
            0 -> {
                Box(contentAlignment = Alignment.Center) {
                    // number 0 picks the chat bubble and any other value the heart outline; for
                    // example, number 3 with checked true gives a 30 dp heart tinted brandAccent,
                    // and with checked false a 39 dp white heart.
                    Icon(
                        imageVector = if (number == 0) Icons.Outlined.ChatBubbleOutline else Icons.Outlined.FavoriteBorder,
                        contentDescription = null,
                        modifier = Modifier.size(if (checked) 30.dp else 39.dp),
                        tint =
                            if (checked) {
                                if (number == 0) {
                                    LocalQuameMexAppPalette.current.primary
                                } else {
                                    LocalQuameMexAppPalette.current.brandAccent
                                }
                            } else {
                                Color.White
                            },
                    )
                }
            }

            else -> {
                // Shows a check mark once checked, otherwise the number itself
                Box(contentAlignment = Alignment.Center) {
                    if (checked) {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(22.dp),
                        )
                    } else {
                        // Negative values show their minus sign, because the number is printed
                        // with toString and no formatting.
                        Text(
                            text = number.toString(),
                            style = MaterialTheme.typography.titleMedium,
                        )
                    }
                }
            }
        }
    }
}
