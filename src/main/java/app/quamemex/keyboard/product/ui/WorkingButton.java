package app.quamemex.keyboard.product.ui;

/**
 * Button kinds PRIMARY and GOOGLE. Reordering them changes their ordinals.
 */
public enum WorkingButton {
    PRIMARY,
    GOOGLE;

    private WorkingButton() {
    }
}
