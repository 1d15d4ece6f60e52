package app.quamemex.keyboard.product.auth;

public final class AuthSession {
  public AuthSession(String token, AuthUser user) {
    this.token = token;
    this.user = user;
  }
  public final String token;
  public final AuthUser user;
  /**
   * The account's plan and subscription state. This gateway version sends neither, so both stay
   * null and the account row shows the plan as not known yet.
   */
  public final String plan = null;
  public final String subscriptionState = null;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AuthSession)) return false;
    AuthSession that = (AuthSession) o;
    // token and user must be non-null, since equals and hashCode dereference both.
    return token.equals(that.token) && user.equals(that.user);
  }

  @Override
  public int hashCode() {
    return 31 * token.hashCode() + user.hashCode();
  }

  @Override
  public String toString() {
    // The token is never printed; user adds its own redacted form.
    return "AuthSession(token=<redacted>, user=" + user + ')';
  }
}
