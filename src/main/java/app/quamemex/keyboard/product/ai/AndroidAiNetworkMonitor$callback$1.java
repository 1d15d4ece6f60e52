/*
 * Relays default-network events to its monitor. Availability, loss and unavailability make the
 * monitor re-read the active network, while a capability change sets the online state directly
 * from the capabilities it reports.
 */
package app.quamemex.keyboard.product.ai;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Updates the monitor's online state when the default network changes. */
public final class AndroidAiNetworkMonitor$callback$1 extends ConnectivityManager.NetworkCallback {
    public final AndroidAiNetworkMonitor monitor;

    public AndroidAiNetworkMonitor$callback$1(AndroidAiNetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onAvailable(Network network) {
        monitor.refresh();
    }

    @Override
    public final void onLost(Network network) {
        monitor.refresh();
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // Online only when the network both offers internet and is validated; for example,
        // internet true with validated false gives false. This write does not check the monitor's
        // closed flag.
        monitor.online.setValue(capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
    }

    @Override
    public final void onUnavailable() {
        monitor.refresh();
    }
}
