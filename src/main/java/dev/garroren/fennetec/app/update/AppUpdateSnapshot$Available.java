/*
 * Immutable snapshot for an available update with the given version code; two instances are equal
 * exactly when their codes match, and the hash derives from the code alone.
 */
package dev.garroren.fennetec.app.update;

import androidx.collection.IntIntPair$$ExternalSyntheticOutline0;

public final class AppUpdateSnapshot$Available implements AppUpdateSnapshot {
        public final int versionCode;

        public AppUpdateSnapshot$Available(int i) {
            this.versionCode = i;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AppUpdateSnapshot$Available)) {
                return false;
            }
            AppUpdateSnapshot$Available appUpdateSnapshot$Available = (AppUpdateSnapshot$Available) obj;
            return this.versionCode == appUpdateSnapshot$Available.versionCode;
        }

        public final int hashCode() {
            return Integer.hashCode(this.versionCode);
        }

        public final String toString() {
            // Hands the prefix, the closing parenthesis and the code to a shared string helper.
            return IntIntPair$$ExternalSyntheticOutline0.m("Available(versionCode=", ")", this.versionCode);
        }
    }
