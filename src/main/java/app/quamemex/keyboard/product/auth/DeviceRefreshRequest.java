/*
 * A refresh request body whose classId chooses how toString behaves.
 */
package app.quamemex.keyboard.product.auth;

public final class DeviceRefreshRequest {
    public DeviceRefreshRequest(int classId, String bodyUtf8) {
        this.classId = classId;
        this.bodyUtf8 = bodyUtf8;
    }
public final int classId;
/**
 * This constructor leaves bodyUtf8 null.
 */
public DeviceRefreshRequest() {
    this.classId = 2;
}
public String bodyUtf8;

    @Override
    public
    String toString() {
        // Only classId 0 prints the redacted form. Any other value falls back to Object.toString,
        // which shows the class name and identity hash and not the body.
        switch (this.classId) {
            case 0:
                return "DeviceRefreshRequest(bodyUtf8=<redacted>)";
            default:
                break;
        }
        return super.toString();
    }
}
