package app.quamemex.keyboard.product.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Owns the bitmap. Closing recycles it, so nothing may draw or read the bitmap afterwards.
 */
public final class NormalizedScreenshot implements AutoCloseable {
  public final Bitmap bitmap;

  public NormalizedScreenshot(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /** Decodes the image at uri; an unreadable or undecodable one fails with ScreenshotImageException. */
  public static NormalizedScreenshot decode(Context context, Uri uri) {
    try (InputStream input = context.getContentResolver().openInputStream(uri)) {
      Bitmap bitmap = input == null ? null : BitmapFactory.decodeStream(input);
      if (bitmap == null) {
        throw new ScreenshotImageException("not an image");
      }
      return new NormalizedScreenshot(bitmap);
    } catch (IOException e) {
      throw new ScreenshotImageException("unreadable image", e);
    }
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
