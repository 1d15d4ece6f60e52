/*
 * A draw callback that paints the node's own content and then overlays a cropped, scaled region of
 * a bitmap.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

class ImageDrawLambda(
    val image: ImageBitmap,
    val offset: IntOffset,
    val srcWidth: Int,
    val srcHeight: Int,
    val dstWidth: Int,
    val dstHeight: Int,
) : Function1<ContentDrawScope, Unit> {
    override fun invoke(scope: ContentDrawScope) {
        scope.drawContent()
        val src = IntSize(srcWidth, srcHeight)
        val dst = IntSize(dstWidth, dstHeight)
        // The region at offset, of size srcWidth x srcHeight, is stretched into dstWidth x
        // dstHeight at the top-left; for example, 50x50 into 100x100 doubles it. Because it is
        // drawn after drawContent, it stays on top.
        scope.drawImage(image, srcOffset = offset, srcSize = src, dstSize = dst)
    }
}
