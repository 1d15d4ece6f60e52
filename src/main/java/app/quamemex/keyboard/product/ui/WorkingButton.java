package app.quamemex.keyboard.product.ui;

/**
 * The button whose action is running, so only it shows progress. Reordering them changes their
 * ordinals.
 */
public enum WorkingButton {
    PRIMARY,
    GOOGLE,
    FORGOT_PASSWORD,
    REGISTER,
    VERIFY,
    RESET,
    RESEND;

    private WorkingButton() {
    }
}
