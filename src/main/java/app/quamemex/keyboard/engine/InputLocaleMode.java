/*
 * Lists the input modes; FlorisLatinInputEngine opens sessions only for LATIN.
 */
package app.quamemex.keyboard.engine;

public enum InputLocaleMode {
    LATIN,
    PINYIN_SIMPLIFIED
}
