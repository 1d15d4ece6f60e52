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
     * Anchored and lowercase only, so input is lowercased before matching.
     */
    public static final Regex SHA256_HEX = new Regex("^[0-9a-f]{64}$");

    /**
     * Rules are checked in this order: versionCode, then sha256, then apkObject. The first failure
     * determines the message of the IllegalArgumentException thrown.
     */
    public static final DownloadUpdateManifest parseDownloadUpdateManifest(String str) {
        String content;
        String strLowercase;
        str.getClass();
        // Input that is not a JSON object fails here, before any field is checked.
        JsonObject jsonObject = JsonElementKt.getJsonObject(Json.Default.parseToJsonElement(str));
        JsonElement jsonElement = (JsonElement) jsonObject.get("versionCode");
        // Missing or non-integer values become null, and null is rejected like zero or a negative
        // number.
        Integer iIntValue = jsonElement != null ? JsonElementKt.getIntOrNull(JsonElementKt.getJsonPrimitive(jsonElement)) : null;
        if (iIntValue != null && iIntValue.intValue() > 0) {
            int iIntValue2 = iIntValue.intValue();
            JsonElement jsonElement2 = (JsonElement) jsonObject.get("sha256");
            if (jsonElement2 == null || (content = JsonElementKt.getJsonPrimitive(jsonElement2).getContent()) == null) {
                strLowercase = null;
            } else {
                // Surrounding whitespace and uppercase hex are accepted, because they are
                // normalised before the pattern check.
                strLowercase = StringsKt.trim(content).toString().toLowerCase(Locale.ROOT);
            }
            if (strLowercase == null) {
                // A missing digest becomes "", which cannot match 64 hex characters and so is
                // rejected.
                strLowercase = "";
            }
            if (!SHA256_HEX.matches(strLowercase)) {
                throw new IllegalArgumentException("sha256 must be a 64-character hex digest");
            }
            JsonElement jsonElement3 = (JsonElement) jsonObject.get("apkObject");
            String content2 = jsonElement3 != null ? JsonElementKt.getJsonPrimitive(jsonElement3).getContent() : null;
            // The key is stored trimmed. Whitespace-only values trim to empty and are rejected.
            String strTrim = content2 != null ? StringsKt.trim(content2).toString() : null;
            if (strTrim == null || strTrim.length() <= 0) {
                throw new IllegalArgumentException("apkObject must be a non-empty R2 object key");
            }
            JsonElement jsonElement4 = (JsonElement) jsonObject.get("versionName");
            String content3 = jsonElement4 != null ? JsonElementKt.getJsonPrimitive(jsonElement4).getContent() : null;
            if (content3 == null) {
                // versionName is optional. A missing value becomes "" rather than failing the
                // parse.
                content3 = "";
            }
            return new DownloadUpdateManifest(iIntValue2, content3, strTrim, strLowercase);
        }
        throw new IllegalArgumentException("versionCode must be a positive integer");
    }
}
