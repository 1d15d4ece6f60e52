/*
 * Exposes one shared MojikeyCapabilities instance as the capabilities of this build.
 */
package app.quamemex.keyboard.product.capability;

/**
 * Build-time capability seam.
 */
public abstract class MojikeyBuildCapabilities {
  public static final MojikeyCapabilities current = new MojikeyCapabilities();
}
