/*
 * Immutable pairing of a KeyboardAiControlSkin with two int resource ids and a fill colour string,
 * with value equality over all four fields.
 */
package app.quamemex.keyboard.product.ui;


public final class KeyboardSkinOption {
    public final int bodyRes;
    public final String fillHex;
    public final int nameRes;
    public final KeyboardAiControlSkin skin;

    public KeyboardSkinOption(KeyboardAiControlSkin keyboardAiControlSkin, int nameRes, int bodyRes, String fillHex) {
        this.skin = keyboardAiControlSkin;
        this.nameRes = nameRes;
        this.bodyRes = bodyRes;
        this.fillHex = fillHex;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof KeyboardSkinOption)) {
            return false;
        }
        KeyboardSkinOption keyboardSkinOption = (KeyboardSkinOption) other;
        // skin is compared with == and fillHex with equals, so a null fillHex throws here;
        // hashCode below also needs both skin and fillHex to be non-null.
        return this.skin == keyboardSkinOption.skin && this.nameRes == keyboardSkinOption.nameRes && this.bodyRes == keyboardSkinOption.bodyRes && this.fillHex.equals(keyboardSkinOption.fillHex);
    }

    public final int hashCode() {
        return this.fillHex.hashCode() + (this.bodyRes + (this.nameRes + this.skin.hashCode() * 31) * 31) * 31;
    }

    public final String toString() {
        return "KeyboardSkinOption(skin=" + this.skin + ", nameRes=" + this.nameRes + ", bodyRes=" + this.bodyRes + ", fillHex=" + this.fillHex + ")";
    }
}
