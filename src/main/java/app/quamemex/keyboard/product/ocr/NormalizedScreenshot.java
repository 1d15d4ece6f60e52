/*
 * Loads a screenshot from a content Uri into an owned ARGB_8888 bitmap: reads only the bounds,
 * picks a power-of-two sample size, decodes, applies the EXIF rotation, then scales within limits.
 * Each intermediate bitmap that is replaced is recycled at once, and every failure recycles the
 * current one before throwing ScreenshotImageException. The caller owns the result and frees the
 * bitmap through close.
 */
package app.quamemex.keyboard.product.ocr;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import androidx.exifinterface.media.ExifInterface;
import java.io.InputStream;

public final class NormalizedScreenshot implements AutoCloseable {
  /**
   * Owned by this object; unusable after close recycles it.
   */
  public final Bitmap bitmap;

  public NormalizedScreenshot(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  /**
   * Decodes the image at uri within 2048 px per side and 4 MP, turned as its EXIF orientation
   * says. Failures become ScreenshotImageException "image_unavailable" or "image_decode".
   */
  public static NormalizedScreenshot decode(Context context, Uri uri) {
    ContentResolver contentResolver = context.getContentResolver();
    Bitmap original = null;
    try {
      BitmapFactory.Options bounds = new BitmapFactory.Options();
      // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
      bounds.inJustDecodeBounds = true;
      try (InputStream input = contentResolver.openInputStream(uri)) {
        // A null stream means the resolver gave no data, reported as image_unavailable rather than
        // image_decode.
        if (input == null) throw new ScreenshotImageException("image_unavailable");
        BitmapFactory.decodeStream(input, null, bounds);
      }
      // A header that cannot be read leaves a non-positive size, so it fails here before any pixel
      // decode.
      if (bounds.outWidth <= 0) throw new ScreenshotImageException("image_decode");
      if (bounds.outHeight <= 0) throw new ScreenshotImageException("image_decode");

      // Smallest power-of-two sample size that keeps the decoded image within 2048 px per side and 4 MP
      int sampleSize = 1;
      while (true) {
        // Ceiling division in long. For example, 4000x3000 fails at size 1; at size 2 it gives
        // 2000x1500, which is 3,000,000 pixels, so the loop stops at 2.
        long sampledWidth = (bounds.outWidth + (long) sampleSize - 1) / sampleSize;
        long sampledHeight = (bounds.outHeight + (long) sampleSize - 1) / sampleSize;
        if (sampledWidth <= 2_048 && sampledHeight <= 2_048 && sampledWidth * sampledHeight <= 4_000_000) break;
        sampleSize *= 2;
      }

      // The stream is reopened because the bounds pass consumed the first one.
      try (InputStream input = contentResolver.openInputStream(uri)) {
        if (input != null) {
          BitmapFactory.Options opts = new BitmapFactory.Options();
          opts.inSampleSize = sampleSize;
          opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
          // Left null if the stream is null or decoding fails; both cases end in image_decode just
          // below.
          original = BitmapFactory.decodeStream(input, null, opts);
        }
      }
      if (original == null) throw new ScreenshotImageException("image_decode");

      // Any failure to read the tag falls back to ORIENTATION_NORMAL.
      int orientation = ExifInterface.ORIENTATION_NORMAL;
      try (InputStream input = contentResolver.openInputStream(uri)) {
        if (input != null) {
          orientation = new ExifInterface(input).getAttributeInt(
              ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        }
      } catch (Exception e) {
        orientation = ExifInterface.ORIENTATION_NORMAL;
      }

      Bitmap oriented = AndroidScreenshotImageNormalizer.applyExifOrientation(original, orientation);
      // Recycles only when a new bitmap came back; recycling a returned original would free the
      // result itself.
      if (oriented != original) original.recycle();
      original = oriented;

      Bitmap scaled = AndroidScreenshotImageNormalizer.scaleWithinLimits(original);
      // Scaling may return the same bitmap, in which case nothing is recycled.
      if (scaled != original) {
        original.recycle();
        original = scaled;
      }
      return new NormalizedScreenshot(original);
    } catch (ScreenshotImageException error) {
      // Already-typed failures pass through unchanged after the bitmap is freed.
      if (original != null && !original.isRecycled()) original.recycle();
      throw error;
    } catch (Throwable error) {
      if (original != null && !original.isRecycled()) original.recycle();
      // Any other error is wrapped with a message built by hand, because this two-argument
      // constructor adds no prefix.
      throw new ScreenshotImageException("Screenshot image failure: image_decode", error);
    }
  }

  @Override
  public final void close() {
    // The check lets close run more than once without recycling twice.
    if (!bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  @Override
  public String toString() {
    return "NormalizedScreenshot(bitmap=" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
  }
}
