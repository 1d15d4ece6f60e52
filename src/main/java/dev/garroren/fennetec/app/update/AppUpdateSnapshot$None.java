/*
 * Stateless singleton snapshot for no pending update; equals accepts any instance of the class, so
 * INSTANCE and a fresh object compare equal, and hashCode is a fixed constant.
 */
package dev.garroren.fennetec.app.update;

public final class AppUpdateSnapshot$None implements AppUpdateSnapshot {
        public static final AppUpdateSnapshot$None INSTANCE = new AppUpdateSnapshot$None();

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AppUpdateSnapshot$None)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            return -252986288;
        }

        public final String toString() {
            return "None";
        }
    }
