package app.quamemex.keyboard.product.ocr;

import android.graphics.Bitmap;

/**
 * Owns the bitmap. Closing recycles it, so nothing may draw or read the bitmap afterwards.
 */
public final class NormalizedScreenshot implements AutoCloseable {
  public final Bitmap bitmap;

  public NormalizedScreenshot(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  @Override
  public final void close() {
    // The guard makes a second close a no-op.
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  @Override
  public String toString() {
    return "NormalizedScreenshot(bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
  }
}
