package app.quamemex.keyboard.product.auth;

import android.text.TextUtils;

import androidx.emoji2.text.EmojiProcessor$EmojiProcessCallback;
import androidx.emoji2.text.TypefaceEmojiRasterizer;

/**
 * The no-argument constructor sets classId 2 and leaves bodyUtf8 null.
 */
public final class DeviceRefreshRequest implements EmojiProcessor$EmojiProcessCallback {
    public DeviceRefreshRequest(int classId, String bodyUtf8) {
        this.classId = classId;
        this.bodyUtf8 = bodyUtf8;
    }
public final int classId;
public DeviceRefreshRequest() {
    this.classId = 2;
}
public String bodyUtf8;

    @Override
    public
    Object getResult() {
        switch (this.classId) {
            default:
                return this;
        }
    }

    @Override
    public boolean handleEmoji(CharSequence charSequence, int start, int end, TypefaceEmojiRasterizer rasterizer) {
        switch (this.classId) {
            default:
                // On an exact match of bodyUtf8, mCache keeps its low two bits and gains 4, so 9
                // becomes 5; only then is false returned.
                if (TextUtils.equals(charSequence.subSequence(start, end), (CharSequence)this.bodyUtf8)) {
                    int n3 = rasterizer.mCache;
                    rasterizer.mCache = n3 & 3 | 4;
                    return false;
                }
                break;
        }
        return true;
    }

    @Override
    public
    String toString() {
        // Only classId 0 prints a redacted form; other ids fall back to Object.toString, which
        // omits bodyUtf8.
        switch (this.classId) {
            case 0:
                return "DeviceRefreshRequest(bodyUtf8=<redacted>)";
            default:
                break;
        }
        return super.toString();
    }
}
