/*
 * A server challenge with an id, a value to sign and an expiry, compared by value with the secrets
 * kept out of toString.
 */
package app.quamemex.keyboard.product.auth;

public final class DeviceChallenge {
    public final String id;
    public final String value;
    public final long expiresAt;

    public DeviceChallenge(String id, String value, long expiresAt) {
        this.id = id;
        this.value = value;
        this.expiresAt = expiresAt;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceChallenge)) return false;
        DeviceChallenge that = (DeviceChallenge) o;
        // Two challenges are equal only when all three fields match. A null id or value makes
        // equals and hashCode throw NullPointerException.
        return id.equals(that.id) && value.equals(that.value) && expiresAt == that.expiresAt;
    }

    @Override public int hashCode() {
        int result = id.hashCode();
        result = 31 * result + value.hashCode();
        result = 31 * result + Long.hashCode(expiresAt);
        return result;
    }

    @Override public String toString() {
        // Only the expiry is printed, so a logged challenge can't be replayed.
        return "DeviceChallenge(id=<redacted>, value=<redacted>, expiresAt="
                + expiresAt + ')';
    }
}
