package app.quamemex.keyboard.product.capability;

import androidx.compose.foundation.gestures.DraggableKt$NoOpOnDragStarted$1;

import dev.garroren.fennetec.app.ComposableSingletons$RoutesKt$$ExternalSyntheticLambda0;

/**
 * Build-time Mojikey panel/page injection seam.
 */
public final class MojikeyFeatureBindings {

  public static final MojikeyFeatureBindings INSTANCE = new MojikeyFeatureBindings();
  public static final ComposableSingletons$RoutesKt$$ExternalSyntheticLambda0 productFeatureRenderer = new ComposableSingletons$RoutesKt$$ExternalSyntheticLambda0(2);
  /**
   * classId 0 makes this renderer emit an empty group and return false.
   */
  public static final FeatureRenderer imePanelRenderer = new FeatureRenderer(0);

  static {
    new DraggableKt$NoOpOnDragStarted$1(3, null, 3);
  }

  public static boolean initialized;

  /**
   * Sets the flag on the first call; later calls return immediately and do nothing else.
   */
  public final synchronized void ensureInitialized() {
    if (initialized) return;

    initialized = true;
  }

}
