/*
 * Gives the recorder the current wall-clock time in milliseconds.
 */
package app.quamemex.keyboard.ai

object RecorderClock : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
