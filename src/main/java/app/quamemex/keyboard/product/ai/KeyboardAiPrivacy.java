/*
 * Immutable pair of flags for the current field, password and incognito. It is compared and hashed
 * by value, so equal flag sets are interchangeable.
 */
package app.quamemex.keyboard.product.ai;

/** Privacy flags of the current input field. */
public final class KeyboardAiPrivacy {
    public final boolean passwordField;
    public final boolean incognito;

    public KeyboardAiPrivacy(boolean passwordField, boolean incognito) {
        this.passwordField = passwordField;
        this.incognito = incognito;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof KeyboardAiPrivacy)) {
            return false;
        }
        KeyboardAiPrivacy other = (KeyboardAiPrivacy) o;
        return passwordField == other.passwordField && incognito == other.incognito;
    }

    @Override
    public final int hashCode() {
        // For example, a password field that is not incognito hashes to 1231*31+1237 = 39398,
        // since Boolean.hashCode gives 1231 for true and 1237 for false.
        return Boolean.hashCode(passwordField) * 31 + Boolean.hashCode(incognito);
    }

    @Override
    public final String toString() {
        return "KeyboardAiPrivacy(passwordField=" + passwordField + ", incognito=" + incognito + ")";
    }
}
