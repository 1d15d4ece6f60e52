package org.fennetec.lib.kotlin

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Collects this flow in a new coroutine of [scope]. */
fun <T> Flow<T>.collectIn(scope: CoroutineScope, collector: suspend (T) -> Unit): Job =
    scope.launch { collect { collector(it) } }

/** Collects this flow in a new coroutine of [scope], cancelling the previous [collector] run on each new value. */
fun <T> Flow<T>.collectLatestIn(scope: CoroutineScope, collector: suspend (T) -> Unit): Job =
    scope.launch { collectLatest { collector(it) } }

/** A value that is only reached under a lock. */
class GuardedByLock<T>(private val value: T) {
    private val mutex = Mutex()

    suspend fun <R> withLock(block: suspend (T) -> R): R = mutex.withLock { block(value) }
}

fun <T> guardedByLock(init: () -> T): GuardedByLock<T> = GuardedByLock(init())
