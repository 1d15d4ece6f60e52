/*
 * Immutable description of a downloadable update: version code and name, the object key of the
 * APK, and its SHA-256 digest.
 */
package dev.garroren.fennetec.app.update;

public final class DownloadUpdateManifest {

    public final int versionCode;
    public final String versionName;
    public final String apkObject;
    public final String sha256;

    public DownloadUpdateManifest(int versionCode, String versionName, String apkObject, String sha256) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkObject = apkObject;
        this.sha256 = sha256;
    }

    /**
     * Equality compares all four fields, the strings by content.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadUpdateManifest)) {
            return false;
        }
        DownloadUpdateManifest downloadUpdateManifest = (DownloadUpdateManifest) obj;
        return this.versionCode == downloadUpdateManifest.versionCode && this.versionName.equals(downloadUpdateManifest.versionName) && this.apkObject.equals(downloadUpdateManifest.apkObject) && this.sha256.equals(downloadUpdateManifest.sha256);
    }

    /**
     * Equivalent to ((versionCode * 31 + versionName hash) * 31 + apkObject hash) * 31 + sha256
     * hash, the usual 31-based chain over the fields in declaration order.
     */
    public final int hashCode() {
        return this.sha256.hashCode() + (((Integer.hashCode(this.versionCode) * 31 + this.versionName.hashCode()) * 31) + this.apkObject.hashCode()) * 31;
    }

    public final String toString() {
        return "DownloadUpdateManifest(versionCode=" + this.versionCode + ", versionName=" + this.versionName
                + ", apkObject=" + this.apkObject + ", sha256=" + this.sha256 + ")";
    }
}
