/*
 * Three trial guide steps whose ordinals follow the order copy, style, send.
 */
package app.quamemex.keyboard.product.ui;

public enum TrialGuideStep {
    COPY,
    STYLE,
    SEND;

    private TrialGuideStep() {
    }
}
