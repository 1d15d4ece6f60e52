/*
 * A single Runnable type carries a numeric selector and two untyped payloads, and run picks one
 * action by that selector. Each branch casts the payloads to the types it expects, so the creator
 * must pair each id with matching arguments, or run throws ClassCastException. The actions include
 * chaining serial tasks, registering a back-press observer, forwarding content-capture
 * translations, passing credential results or errors to callbacks, reporting an emoji init
 * failure, delivering update snapshots, finishing an update query and resuming a coroutine.
 */
package androidx.room

import android.util.LongSparseArray

import androidx.activity.ComponentActivity
import androidx.activity.`ComponentActivity$$ExternalSyntheticLambda13`
import androidx.activity.OnBackPressedDispatcher
import androidx.arch.core.executor.TaskExecutor
import androidx.compose.material3.`SliderKt$$ExternalSyntheticLambda9`
import androidx.compose.ui.contentcapture.AndroidContentCaptureManager
import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCustomException
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl
import androidx.credentials.playservices.controllers.identityauth.beginsignin.CredentialProviderBeginSignInController
import androidx.emoji2.text.EmojiCompat.InitWithExecutor

import coil3.memory.MemoryCacheService

import dev.garroren.fennetec.app.update.AppUpdateCoordinator
import dev.garroren.fennetec.app.update.AppUpdateSnapshot
import dev.garroren.fennetec.app.update.AppUpdateUiState.Idle
import dev.garroren.fennetec.app.update.AppUpdateUiState.Unavailable
import dev.garroren.fennetec.app.update.SideloadAppUpdateClient

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.android.HandlerContext

class `TransactionExecutor$$ExternalSyntheticLambda0` : Runnable {
    /**
     * Selects the branch in run; values 0 to 12 have their own cases and any other value takes the
     * else branch.
     */
    @JvmField
    val `$r8$classId`: Int

    /**
     * Payloads whose meaning depends on the selector; each is cast only inside its branch.
     */
    @JvmField
    val `f$0`: Any?
    @JvmField
    val `f$1`: Any?

    constructor(classId: Int, first: Any?, second: Any?) {
        this.`$r8$classId` = classId
        this.`f$0` = first
        this.`f$1` = second
    }

    override fun run() {
        when(this.`$r8$classId`) {
            0 -> {
                val runnable = this.`f$0` as Runnable
                val transactionExecutor = this.`f$1` as TransactionExecutor
                // The finally block schedules the next task even when the runnable throws, so the
                // queue keeps moving; the exception still propagates to the caller.
                try {
                    runnable.run()
                    return
                } finally {
                    transactionExecutor.scheduleNext()
                }
            }
            1 -> {
                val activity = this.`f$0` as ComponentActivity
                val onBackPressedDispatcher = this.`f$1` as OnBackPressedDispatcher
                // Registers on the activity's lifecycle an observer that carries both the
                // dispatcher and the activity.
                activity.lifecycleRegistry.addObserver(
                    `ComponentActivity$$ExternalSyntheticLambda13`(0, onBackPressedDispatcher, activity)
                )
                return
            }
            2 -> {
                val contentCaptureManager = this.`f$0` as AndroidContentCaptureManager
                val translations = this.`f$1` as LongSparseArray<*>
                TaskExecutor.doTranslation(contentCaptureManager, translations)
                return
            }
            3 -> {
                val createPublicKeyCallback =
                    this.`f$0` as CredentialManagerCallback<*, *>
                val response = this.`f$1` as Ref.ObjectRef<*>
                CredentialProviderPlayServicesImpl.`$r8$lambda$EfEsA0oxTYc7AqOZZSNy2cLCz_o`(
                    createPublicKeyCallback, response
                )
                return
            }
            4 -> {
                val callback = this.`f$0` as CredentialManagerCallback<*, *>
                val e = this.`f$1` as Exception
                CredentialProviderPlayServicesImpl.`$r8$lambda$AS0yfz0pVQO1Ewzm5zGeHqWtm6I`(
                    callback, e
                )
                return
            }
            5 -> {
                val callback = this.`f$0` as CredentialManagerCallback<*, *>
                // The payload is passed to onError without a cast, whatever its type.
                val e = this.`f$1`
                (callback as MemoryCacheService).onError(e)
                return
            }
            6 -> {
                val callback = this.`f$0` as CredentialManagerCallback<*, *>
                val response = this.`f$1` as GetCredentialResponse
                (callback as MemoryCacheService).onResult(response)
                return
            }
            7 -> {
                val controller = this.`f$0` as CredentialProviderBeginSignInController
                val response = this.`f$1` as GetCredentialResponse
                (controller.getCallback() as MemoryCacheService).onResult(response)
                return
            }
            8 -> {
                val controller = this.`f$0` as CredentialProviderBeginSignInController
                val response = this.`f$1` as Ref.ObjectRef<*>
                (controller.getCallback() as MemoryCacheService).onError(response.element)
                return
            }
            9 -> {
                val controller = this.`f$0` as CredentialProviderBeginSignInController
                val e = this.`f$1` as GetCredentialCustomException
                (controller.getCallback() as MemoryCacheService).onError(e)
                return
            }
            10 -> {
                val executor = this.`f$0` as InitWithExecutor
                val throwable = this.`f$1` as Throwable
                // The failure is passed to the init callback held by the InitWithExecutor payload.
                executor.mInitCallback.onFailed(throwable)
                return
            }
            11 -> {
                val updateClient = this.`f$0` as SideloadAppUpdateClient
                val snapshot = this.`f$1` as AppUpdateSnapshot
                val listener = updateClient.listener
                // With no listener set, the snapshot is dropped.
                listener?.invoke(snapshot)
                return
            }
            12 -> {
                // The first payload is another lambda object whose own fields hold the coordinator
                // and the show-unavailable flag.
                val startCheck = this.`f$0` as `SliderKt$$ExternalSyntheticLambda9`
                val coordinator = startCheck.`f$1` as AppUpdateCoordinator
                val showUnavailable = startCheck.`f$0`
                // The in-flight flag is cleared first, so it resets on both success and failure.
                coordinator.queryInFlight = false
                val queryResult = this.`f$1` as Result<*>
                // On success the snapshot is applied; on failure the state becomes Unavailable
                // when the flag is true and Idle otherwise, with a null snapshot.
                if (queryResult.exceptionOrNull() == null) {
                    coordinator.applySnapshot(queryResult.getOrNull() as AppUpdateSnapshot, showUnavailable)
                    return
                } else {
                    coordinator.mutableState.updateState(null, if (showUnavailable) Unavailable else Idle)
                    return
                }
            }
            else -> {
                // Any selector outside 0 to 12 resumes the continuation with Unit through the
                // handler context without dispatching again.
                @Suppress("UNCHECKED_CAST")
                val cancellableContinuation = this.`f$0` as CancellableContinuationImpl<Unit>
                val delay = this.`f$1` as HandlerContext
                with(cancellableContinuation) { delay.resumeUndispatched(Unit) }
                return
            }
        }
    }
}
