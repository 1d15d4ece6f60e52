/*
 * Decodes an Android input type once, at construction. The class bits pick a Type, and the
 * variation bits are read only within that Type. The caps flags go through CapsMode.fromFlags,
 * which also decodes the caps mode an editor reports at the cursor.
 */
package dev.garroren.fennetec.ime.editor

import android.text.InputType

/**
 * The editor's input type split into its class, variation and caps mode.
 */
data class InputAttributes(val raw: Int) {
    /**
     * Class bits are masked first; a raw value of 0, as in a default EditorInfo, gives NULL.
     */
    val type: Type = when (raw and InputType.TYPE_MASK_CLASS) {
        InputType.TYPE_CLASS_NUMBER -> Type.NUMBER
        InputType.TYPE_CLASS_PHONE -> Type.PHONE
        InputType.TYPE_CLASS_DATETIME -> Type.DATETIME
        InputType.TYPE_CLASS_TEXT -> Type.TEXT
        else -> Type.NULL
    }

    /**
     * The same variation bits mean URI for text, PASSWORD for numbers and DATE for datetime, so
     * each class has its own mapping. PHONE and NULL always give NORMAL.
     */
    val variation: Variation = when (type) {
        Type.TEXT -> when (raw and InputType.TYPE_MASK_VARIATION) {
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS -> Variation.EMAIL_ADDRESS
            InputType.TYPE_TEXT_VARIATION_EMAIL_SUBJECT -> Variation.EMAIL_SUBJECT
            InputType.TYPE_TEXT_VARIATION_FILTER -> Variation.FILTER
            InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE -> Variation.LONG_MESSAGE
            InputType.TYPE_TEXT_VARIATION_PASSWORD -> Variation.PASSWORD
            InputType.TYPE_TEXT_VARIATION_PERSON_NAME -> Variation.PERSON_NAME
            InputType.TYPE_TEXT_VARIATION_PHONETIC -> Variation.PHONETIC
            InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS -> Variation.POSTAL_ADDRESS
            InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE -> Variation.SHORT_MESSAGE
            InputType.TYPE_TEXT_VARIATION_URI -> Variation.URI
            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD -> Variation.VISIBLE_PASSWORD
            InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT -> Variation.WEB_EDIT_TEXT
            InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS -> Variation.WEB_EMAIL_ADDRESS
            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD -> Variation.WEB_PASSWORD
            else -> Variation.NORMAL
        }
        Type.NUMBER -> when (raw and InputType.TYPE_MASK_VARIATION) {
            InputType.TYPE_NUMBER_VARIATION_PASSWORD -> Variation.PASSWORD
            else -> Variation.NORMAL
        }
        Type.DATETIME -> when (raw and InputType.TYPE_MASK_VARIATION) {
            InputType.TYPE_DATETIME_VARIATION_DATE -> Variation.DATE
            InputType.TYPE_DATETIME_VARIATION_TIME -> Variation.TIME
            else -> Variation.NORMAL
        }
        else -> Variation.NORMAL
    }

    val capsMode: CapsMode = CapsMode.fromFlags(raw)

    enum class Type { NULL, TEXT, NUMBER, PHONE, DATETIME }

    /** The password variations have the ordinals 6, 13 and 16, which `FlorisImeService.isPasswordField` reads. */
    enum class Variation {
        /**
         * Adding or moving an entry above WEB_PASSWORD shifts the ordinals that the password check
         * reads.
         */
        NORMAL,
        DATE,
        TIME,
        EMAIL_ADDRESS,
        EMAIL_SUBJECT,
        FILTER,
        PASSWORD,
        PERSON_NAME,
        PHONETIC,
        POSTAL_ADDRESS,
        SHORT_MESSAGE,
        LONG_MESSAGE,
        URI,
        VISIBLE_PASSWORD,
        WEB_EDIT_TEXT,
        WEB_EMAIL_ADDRESS,
        WEB_PASSWORD,
    }

    /**
     * KeyboardManager's auto-shift treats every value other than NONE alike.
     */
    enum class CapsMode {
        NONE,
        ALL,
        SENTENCES,
        WORDS;

        companion object {
            /** Reads the caps flags of an input type, or of a cursor caps mode as the editor reports it. */
            fun fromFlags(flags: Int): CapsMode = when {
                // The flags are checked in this order, so flags carrying both CAP_CHARACTERS and
                // CAP_SENTENCES give ALL, and flags with no caps bit give NONE.
                flags and InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS != 0 -> ALL
                flags and InputType.TYPE_TEXT_FLAG_CAP_SENTENCES != 0 -> SENTENCES
                flags and InputType.TYPE_TEXT_FLAG_CAP_WORDS != 0 -> WORDS
                else -> NONE
            }
        }
    }
}
