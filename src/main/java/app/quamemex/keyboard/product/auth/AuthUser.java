/*
 * An account id and email pair, compared by value, that never prints either field.
 */
package app.quamemex.keyboard.product.auth;

public final class AuthUser {
  public AuthUser(String id, String email) {
    this.id = id;
    this.email = email;
  }
  public final String id;
  public final String email;

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AuthUser)) return false;
    AuthUser that = (AuthUser) o;
    return id.equals(that.id) && email.equals(that.email);
  }

  @Override
  public int hashCode() {
    return 31 * id.hashCode() + email.hashCode();
  }

  @Override
  public String toString() {
    // The text is redacted so logs don't carry identity data, while equals and hashCode still use
    // both fields.
    return "AuthUser(id=<redacted>, email=<redacted>)";
  }
}
