package app.quamemex.keyboard.product.ai

import android.content.Context
import app.quamemex.keyboard.product.auth.LegacyBrandMigrationV1

// Only the in-flight stream statuses count as an active request.
private fun isActiveRequest(status: KeyboardAiStreamStatus): Boolean =
    when (status.ordinal) {
        1, 2, 3, 4 -> true
        else -> false
    }

/**
 * Uses the application context, so the repository never holds the caller's context.
 */
internal fun android(context: Context): AiSettingsRepository {
    val appContext = context.applicationContext
    LegacyBrandMigrationV1.migrate(appContext)
    return AiSettingsRepository(
        storage = SharedPreferencesStringStorage(
            appContext.getSharedPreferences("mojikey_ai_runtime", Context.MODE_PRIVATE),
        ),
    )
}

/**
 * Counts code points, not UTF-16 chars, so a surrogate pair is never split. For example, 150 code
 * points keep the first 140 and set truncated; exactly 140 pass unchanged.
 */
internal fun boundKeyboardAiText(value: String, maxCodePoints: Int = 140): BoundedKeyboardAiText {
    if (value.codePointCount(0, value.length) <= maxCodePoints) {
        return BoundedKeyboardAiText(text = value, truncated = false)
    }
    val endIndex = value.offsetByCodePoints(0, maxCodePoints)
    return BoundedKeyboardAiText(
        text = value.substring(0, endIndex),
        truncated = true,
    )
}

internal fun rewriteLatinWordStart(cursor: Int, text: String): Int {
    // An out-of-range cursor is clamped rather than throwing.
    val safeCursor = cursor.coerceIn(0, text.length)
    var index = safeCursor
    // Walks back over letters and apostrophes. For example, "say don't" with the cursor at 9
    // returns 4.
    while (index > 0 && (text[index - 1].isLetter() || text[index - 1] == '\'')) {
        index--
    }
    return index
}

internal fun KeyboardAiState.withRewriteText(
    text: String,
    selectionStart: Int,
    selectionEnd: Int,
): KeyboardAiState {
    // A reversed selection is reordered and both ends are clamped. For example, (5, 2) on "hello"
    // gives 2..5.
    val safeStart = minOf(selectionStart, selectionEnd).coerceIn(0, text.length)
    val safeEnd = maxOf(selectionStart, selectionEnd).coerceIn(safeStart, text.length)
    return copy(
        rewriteText = text,
        rewriteSelectionStart = safeStart,
        rewriteSelectionEnd = safeEnd,
    )
}
