/*
 * Three states: UNDECIDED, plus the LEGACY and V2 stream protocols.
 */
package app.quamemex.keyboard.ai;

public enum StreamProtocolMode {
    UNDECIDED,
    LEGACY,
    V2
}
