package app.quamemex.keyboard.product.ai;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.io.Closeable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Tracks actual internet reachability for the keyboard's AI retry loops. The state is optimistic:
 * a monitor failure reports the network as online.
 */
public final class AndroidAiNetworkMonitor implements Closeable {
    public final ConnectivityManager connectivityManager;
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicBoolean registered = new AtomicBoolean(false);
    public final MutableStateFlow<Boolean> online;
    public final AndroidAiNetworkMonitor$callback$1 callback;

    public AndroidAiNetworkMonitor(Context context) {
        connectivityManager = context.getApplicationContext().getSystemService(ConnectivityManager.class);
        // The first value is read before the callback is registered, so the state is set even if
        // registration fails.
        online = StateFlowKt.MutableStateFlow(currentValidatedNetwork());
        callback = new AndroidAiNetworkMonitor$callback$1(this);
        try {
            connectivityManager.registerDefaultNetworkCallback(callback);
            // This is set only after registration succeeds, so close() unregisters only a callback
            // that was actually registered.
            registered.set(true);
            // Re-reading after registration catches a change that happened between the first read
            // and registration.
            refresh();
        } catch (Throwable e) {
            // Without a callback the last known state stays in place.
        }
    }

    @Override
    public final void close() {
        // compareAndSet makes close idempotent across threads. Only the first caller continues.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        if (registered.compareAndSet(true, false)) {
            try {
                connectivityManager.unregisterNetworkCallback(callback);
            } catch (Throwable e) {
                // Already unregistered or the service is gone; nothing left to release.
            }
        }
        // After close the state settles on online, matching the optimistic default. refresh() no
        // longer writes to it.
        online.setValue(Boolean.TRUE);
    }

    public final boolean currentValidatedNetwork() {
        try {
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork == null) {
                // No active network is the one case that reads as offline without checking
                // capabilities.
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // Validated means the system has checked that the network actually reaches the internet.
            return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        } catch (Throwable e) {
            // Any failure while querying counts as online, keeping retry loops from stalling on a
            // monitor error.
            return true;
        }
    }

    /**
     * Unlike refresh(), this publishes the live result even after close.
     */
    public final boolean isOnline() {
        boolean current = currentValidatedNetwork();
        online.setValue(current);
        return current;
    }

    public final void refresh() {
        if (!closed.get()) {
            online.setValue(currentValidatedNetwork());
        }
    }
}
