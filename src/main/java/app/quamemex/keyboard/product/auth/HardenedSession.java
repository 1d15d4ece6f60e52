/*
 * An access/refresh token pair with the expiry of each token and the device id they were issued
 * for. It is an immutable value type whose toString hides every secret.
 */
package app.quamemex.keyboard.product.auth;

public final class HardenedSession {
  public HardenedSession(String accessToken, long accessExpiresAt, String refreshToken, long refreshExpiresAt, String deviceId) {
    this.accessToken = accessToken;
    this.accessExpiresAt = accessExpiresAt;
    this.refreshToken = refreshToken;
    this.refreshExpiresAt = refreshExpiresAt;
    this.deviceId = deviceId;
  }
  public final String accessToken;
  public final long accessExpiresAt;
  public final String refreshToken;
  public final long refreshExpiresAt;
  public final String deviceId;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof HardenedSession)) return false;
    HardenedSession that = (HardenedSession) o;
    // Equality needs all five fields to match. The string fields must be non-null, or equals and
    // hashCode throw NullPointerException.
    return accessToken.equals(that.accessToken) && accessExpiresAt == that.accessExpiresAt && refreshToken.equals(that.refreshToken) && refreshExpiresAt == that.refreshExpiresAt && deviceId.equals(that.deviceId);
  }

  @Override
  public int hashCode() {
    // Each field is folded in with the usual 31 multiplier, in the same order that equals compares
    // them, so equal sessions always hash alike.
    int result = accessToken.hashCode();
    result = 31 * result + Long.hashCode(accessExpiresAt);
    result = 31 * result + refreshToken.hashCode();
    result = 31 * result + Long.hashCode(refreshExpiresAt);
    result = 31 * result + deviceId.hashCode();
    return result;
  }

  @Override
  public String toString() {
    // Only the two expiry values appear. The tokens and the device id are replaced so the output
    // can be logged.
    return "HardenedSession(accessToken=<redacted>, refreshToken=<redacted>, accessExpiresAt=" + accessExpiresAt + ", refreshExpiresAt=" + refreshExpiresAt + ", deviceId=<redacted>)";
  }
}
