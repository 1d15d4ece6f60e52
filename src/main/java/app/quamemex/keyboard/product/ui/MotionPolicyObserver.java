/*
 * Keeps a Compose state in step with whether animations are disabled for the given context,
 * recomputing it on every content change notification; the handler passed to the superclass sets
 * which thread onChange runs on.
 */
package app.quamemex.keyboard.product.ui;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import androidx.compose.runtime.MutableState;

public final class MotionPolicyObserver extends ContentObserver {
    public final Context context;
    public final MutableState reducedDelegate;

    public MotionPolicyObserver(Context context, MutableState reduced, Handler handler) {
        super(handler);
        this.context = context;
        this.reducedDelegate = reduced;
    }

    @Override // android.database.ContentObserver
    public final void onChange(boolean selfChange) {
        // selfChange is ignored, so every notification re-reads the setting and writes it into the
        // state.
        this.reducedDelegate.setValue(QuameMexColors.rememberQuameMexMotionPolicy$animationsDisabled(this.context));
    }
}
