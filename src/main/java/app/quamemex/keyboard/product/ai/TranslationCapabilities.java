/*
 * Fieldless value: every instance equals every other, and its hash and text mirror whole-sentence
 * true and live-input false.
 */
package app.quamemex.keyboard.product.ai;

/** Whole-sentence translation is supported; live input translation is not. */
public final class TranslationCapabilities {
    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof TranslationCapabilities;
    }

    @Override
    public final int hashCode() {
        // Constant 1231*31+1237 = 39398 for all instances.
        return Boolean.hashCode(true) * 31 + Boolean.hashCode(false);
    }

    @Override
    public final String toString() {
        return "TranslationCapabilities(wholeSentence=true, liveInput=false)";
    }
}
