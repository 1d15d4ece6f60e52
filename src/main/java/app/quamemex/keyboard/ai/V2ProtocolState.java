/*
 * Names the five states EXPECT_META, OPEN, RESULT, ERROR and DONE as enum constants.
 */
package app.quamemex.keyboard.ai;

public enum V2ProtocolState {
    EXPECT_META,
    OPEN,
    RESULT,
    ERROR,
    DONE
}
