/*
 * Immutable snapshot of download progress holding the bytes received so far and the total size;
 * equality compares both counts.
 */
package dev.garroren.fennetec.app.update;

public final class AppUpdateSnapshot$Downloading implements AppUpdateSnapshot {
        public final long bytesDownloaded;
        public final long totalBytes;

        /**
         * Both values are stored as given; nothing here keeps bytesDownloaded at or below
         * totalBytes or requires either to be non-negative.
         */
        public AppUpdateSnapshot$Downloading(long j, long j2) {
            this.bytesDownloaded = j;
            this.totalBytes = j2;
        }

        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof AppUpdateSnapshot$Downloading)) {
                return false;
            }
            AppUpdateSnapshot$Downloading appUpdateSnapshot$Downloading = (AppUpdateSnapshot$Downloading) obj;
            return this.bytesDownloaded == appUpdateSnapshot$Downloading.bytesDownloaded && this.totalBytes == appUpdateSnapshot$Downloading.totalBytes;
        }

        public final int hashCode() {
            // Combines the two hashes with multiplier 31: bytes 2 of total 10 gives 10 + 2 * 31 =
            // 72.
            return Long.hashCode(this.totalBytes) + Long.hashCode(this.bytesDownloaded) * 31;
        }

        public final String toString() {
            return "Downloading(bytesDownloaded=" + this.bytesDownloaded + ", totalBytes=" + this.totalBytes + ")";
        }
    }
