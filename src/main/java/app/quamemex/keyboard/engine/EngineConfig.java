/*
 * Holds session settings: the locale mode and an incognito flag, from which mayLearn is derived as
 * the inverse.
 */
package app.quamemex.keyboard.engine;

public final class EngineConfig {
    public final boolean incognito;
    public final InputLocaleMode localeMode;
    public final boolean mayLearn;

    public EngineConfig(InputLocaleMode localeMode, boolean incognito) {
        this.localeMode = localeMode;
        this.incognito = incognito;
        // Learning is the opposite of incognito, so incognito true gives mayLearn false.
        this.mayLearn = !incognito;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof EngineConfig) {
            EngineConfig engineConfig = (EngineConfig) obj;
            // mayLearn is left out of equals because it follows from incognito.
            if (this.localeMode == engineConfig.localeMode && this.incognito == engineConfig.incognito) {
                return true;
            }
        }
        return false;
    }

    public final int hashCode() {
        // Boolean.hashCode(true) adds a constant, so the hash still varies only with localeMode
        // and incognito, matching equals.
        return Boolean.hashCode(true) + (this.localeMode.hashCode() * 31 + Boolean.hashCode(this.incognito)) * 31;
    }

    public final String toString() {
        return "EngineConfig(localeMode=" + this.localeMode + ", incognito=" + this.incognito + ", learningEnabled=" + this.mayLearn + ")";
    }
}
