/*
 * Stateless singleton snapshot for a finished download; equals treats every instance of the class
 * as equal, so hashCode returns one fixed constant to stay consistent with it.
 */
package dev.garroren.fennetec.app.update;

public final class AppUpdateSnapshot$Downloaded implements AppUpdateSnapshot {
        public static final AppUpdateSnapshot$Downloaded INSTANCE = new AppUpdateSnapshot$Downloaded();

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AppUpdateSnapshot$Downloaded)) {
                return false;
            }
            return true;
        }

        public final int hashCode() {
            return -1495617985;
        }

        public final String toString() {
            return "Downloaded";
        }
    }
