/*
 * Launches runAppNavHostJob in the given scope with the image-loader builder, passing 0 when
 * classId is 0 and 1 otherwise. invoke returns without waiting for the job.
 */
package dev.garroren.fennetec.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class RoutesLambda23(
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val builder: coil3.ImageLoader.Builder,
    private val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> { scope.launch { runAppNavHostJob(0, builder) } }
            else -> { scope.launch { runAppNavHostJob(1, builder) } }
        }
    }
}
