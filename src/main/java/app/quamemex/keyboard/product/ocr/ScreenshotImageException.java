/*
 * Unchecked image failure; the one-argument form prefixes "Screenshot image failure: " and has no
 * cause.
 */
package app.quamemex.keyboard.product.ocr;

public final class ScreenshotImageException extends RuntimeException {
  public ScreenshotImageException(String message) {
    // Passes a null cause explicitly, so getCause returns null.
    super("Screenshot image failure: ".concat(message), (Throwable) null);
  }

  public ScreenshotImageException(String message, Throwable cause) {
    super(message, cause);
  }
}
