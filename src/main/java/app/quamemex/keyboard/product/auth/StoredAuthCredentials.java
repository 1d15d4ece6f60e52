/*
 * Pairs a HardenedSession with its AuthUser as the unit of credentials that is stored and loaded
 * together.
 */
package app.quamemex.keyboard.product.auth;

public final class StoredAuthCredentials {
  public StoredAuthCredentials(HardenedSession session, AuthUser user) {
    this.session = session;
    this.user = user;
  }
  public final HardenedSession session;
  public final AuthUser user;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof StoredAuthCredentials)) return false;
    StoredAuthCredentials that = (StoredAuthCredentials) o;
    return session.equals(that.session) && user.equals(that.user);
  }

  @Override
  public int hashCode() {
    return 31 * session.hashCode() + user.hashCode();
  }

  @Override
  public String toString() {
    // This delegates to the toString methods of both parts, which redact their secrets, so the
    // output shows only the two expiry values.
    return "StoredAuthCredentials(session=" + session + ", user=" + user + ')';
  }
}
