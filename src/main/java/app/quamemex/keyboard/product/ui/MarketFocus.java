/*
 * Value wrapper around one MarketChannel; equality and the hash depend only on channel.
 */
package app.quamemex.keyboard.product.ui;

import app.quamemex.keyboard.product.model.MarketChannel;

public final class MarketFocus {
    public final MarketChannel channel;

    public MarketFocus(MarketChannel channel) {
        this.channel = channel;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MarketFocus)) {
            return false;
        }
        MarketFocus marketFocus = (MarketFocus) other;
        return this.channel == marketFocus.channel;
    }

    public final int hashCode() {
        return (this.channel.hashCode() * 31) + 0;
    }

    public final String toString() {
        // presetId is printed as a fixed null and hashCode adds a constant 0, because no such
        // field is stored.
        return "MarketFocus(channel=" + this.channel + ", presetId=null)";
    }
}
