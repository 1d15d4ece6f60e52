/*
 * Parses and validates a JSON update manifest and normalises the values before building a
 * DownloadUpdateManifest; invalid input ends in an exception instead of a partial result.
 */
package dev.garroren.fennetec.app.update;

import java.util.Locale;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.JsonElementKt;
import kotlinx.serialization.json.JsonObject;

public abstract class DownloadUpdateManifestKt {

    /**
     * Anchored at both ends, so it accepts exactly 64 lowercase hex characters and nothing else.
     */
    public static final Regex SHA256_HEX = new Regex("^[0-9a-f]{64}$");

    /**
     * Rules are checked in this order: versionCode, then sha256, then apkObject. The first failure
     * determines the message of the IllegalArgumentException thrown.
     */
    public static final DownloadUpdateManifest parseDownloadUpdateManifest(String json) {
        String content;
        String sha256;
        json.getClass();
        // Throws if the text is not valid JSON or its root is not an object.
        JsonObject jsonObject = JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(json));
        JsonElement jsonElement = jsonObject.get("versionCode");
        // A missing key or a value that does not read as an Int yields null; null, 0 and negatives
        // all reach the versionCode exception at the bottom.
        Integer versionCode = jsonElement != null ? JsonElementKt.getIntOrNull(JsonElementKt.getJsonPrimitive(jsonElement)) : null;
        if (versionCode != null && versionCode.intValue() > 0) {
            JsonElement sha256Element = jsonObject.get("sha256");
            if (sha256Element == null || (content = JsonElementKt.getJsonPrimitive(sha256Element).getContent()) == null) {
                sha256 = null;
            } else {
                // Surrounding whitespace is trimmed and letters lowercased before matching, so an
                // uppercase digest padded with spaces still passes and is stored lowercase.
                sha256 = StringsKt.trim(content).toString().toLowerCase(Locale.ROOT);
            }
            if (sha256 == null) {
                // A missing sha256 becomes an empty string, which the regex rejects with the same
                // message.
                sha256 = "";
            }
            if (!SHA256_HEX.matches(sha256)) {
                throw new IllegalArgumentException("sha256 must be a 64-character hex digest");
            }
            JsonElement apkObjectElement = jsonObject.get("apkObject");
            String content2 = apkObjectElement != null ? JsonElementKt.getJsonPrimitive(apkObjectElement).getContent() : null;
            // Trimmed first, so a key made only of spaces fails the non-empty check.
            String apkObject = content2 != null ? StringsKt.trim(content2).toString() : null;
            if (apkObject == null || apkObject.length() <= 0) {
                throw new IllegalArgumentException("apkObject must be a non-empty R2 object key");
            }
            JsonElement versionNameElement = jsonObject.get("versionName");
            // versionName is optional and not trimmed; a missing one becomes an empty string.
            String versionName = versionNameElement != null ? JsonElementKt.getJsonPrimitive(versionNameElement).getContent() : null;
            if (versionName == null) {
                versionName = "";
            }
            return new DownloadUpdateManifest(versionCode, versionName, apkObject, sha256);
        }
        throw new IllegalArgumentException("versionCode must be a positive integer");
    }
}
