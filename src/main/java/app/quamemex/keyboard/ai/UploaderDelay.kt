/*
 * Suspends the caller for the given number of milliseconds through coroutine delay.
 */
package app.quamemex.keyboard.ai

import kotlinx.coroutines.delay

val UploaderDelay: suspend (Long) -> Unit = { delay(it) }
