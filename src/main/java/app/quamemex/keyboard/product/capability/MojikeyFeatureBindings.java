package app.quamemex.keyboard.product.capability;

/**
 * Build-time Mojikey panel/page injection seam.
 */
public final class MojikeyFeatureBindings {

  public static final MojikeyFeatureBindings INSTANCE = new MojikeyFeatureBindings();

  public static boolean initialized;

  /**
   * Sets the static flag on the first call; later calls return at once. Synchronizing on the
   * instance keeps the check and set in step across threads.
   */
  public final synchronized void ensureInitialized() {
    if (initialized) return;

    initialized = true;
  }

}
