/*
 * Implements a zero-argument callable whose behaviour is picked by classId: invoke switches on
 * that number and runs one fixed action on the bound receiver, cast to the type that branch
 * expects. The branches shut down a Room database, drive Compose focus and text-selection actions,
 * wrap a content-capture session, mint a random Base64 token, and forward UI actions to a keyboard
 * AI controller or an update coordinator. Any classId without a branch falls through to building a
 * default-argument array for a reflected callable held as the receiver. Because receiver and
 * classId are both fixed at construction, a mismatched pair only fails, with a ClassCastException,
 * when invoked.
 */
package androidx.room

import android.os.Build
import android.util.Base64
import android.view.View
import androidx.compose.foundation.FocusableNode
import androidx.compose.foundation.text.contextmenu.provider.TextContextMenuDataProvider
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusTargetNode
import androidx.compose.ui.internal.InlineClassHelperKt
import androidx.compose.ui.node.HitTestResultKt
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.platform.coreshims.ContentCaptureSessionCompat
import androidx.core.graphics.Insets
import androidx.core.os.BuildCompat
import androidx.room.coroutines.ConnectionPool
import androidx.sqlite.SQLite
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.tracing.Trace
import app.quamemex.keyboard.product.ai.KeyboardAiController
import app.quamemex.keyboard.product.ai.KeyboardAiPanel
import app.quamemex.keyboard.product.ai.KeyboardAiState
import app.quamemex.keyboard.product.ai.KeyboardAiStreamStatus
import app.quamemex.keyboard.product.ai.TranslationDirection
import app.quamemex.keyboard.product.ui.`KeyboardAiUiKt$$ExternalSyntheticLambda2`
import dev.garroren.fennetec.FlorisImeService
import dev.garroren.fennetec.app.update.AppUpdateCoordinator
import java.lang.reflect.Type
import java.security.SecureRandom
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.KParameter
import kotlin.reflect.TypesJVMKt
import kotlin.reflect.jvm.internal.ReflectKCallable
import kotlin.reflect.jvm.internal.ReflectKParameter
import kotlin.reflect.jvm.internal.UtilKt
import kotlin.reflect.jvm.internal.types.AbstractKType
import kotlinx.coroutines.CoroutinesInternalError
import kotlinx.coroutines.JobKt
import kotlinx.coroutines.internal.ContextScope
import okio.FileMetadata
import kotlin.io.ByteStreamsKt

/**
 * classId selects the branch in invoke; every other constructor argument is handed unchanged to
 * FunctionReferenceImpl, and the receiver passed here is the object each branch casts and acts on.
 */
class DispatchingFunctionReference(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, flags2: Int,
    val classId: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags, flags2), Function0<Any?> {
    /**
     * Takes no arguments, so everything it does comes from receiver and classId; action branches
     * return Unit, while the focus, data, content-capture, token and fallthrough branches return a
     * value.
     */
    public override fun invoke(): Any? {
        when (classId) {
            0 -> {
                val database = receiver as RoomDatabase
                val coroutineScope: ContextScope? = database.coroutineScope
                if (coroutineScope == null) {
                    // throwUninitializedPropertyAccessException always throws, so the
                    // NullPointerException on the next line is never reached and only ends the
                    // branch for null analysis.
                    Intrinsics.throwUninitializedPropertyAccessException("coroutineScope")
                    throw NullPointerException()
                }
                JobKt.cancel(coroutineScope, null)
                database.invalidationTracker.stop()
                val connectionManager: FileMetadata? = database.connectionManager
                // If coroutineScope was unset, nothing has been shut down yet; if only
                // connectionManager is unset, the scope is already cancelled and the tracker
                // stopped when this exception is thrown.
                if (connectionManager == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("connectionManager")
                    throw NullPointerException()
                }
                (connectionManager.lastModifiedAtMillis as ConnectionPool).close()
                (connectionManager.lastAccessedAtMillis as SupportSQLiteOpenHelper?)?.close()
                return Unit
            }

            // Requests focus on the node's focus target using the default arguments and returns
            // that call's result as is.
            1 -> return FocusTargetNode.`requestFocus_3ESFkO8$default`(
                (receiver as FocusableNode).focusTargetNode
            )

            2 -> return (receiver as TextContextMenuDataProvider).data()
            3 -> {
                (receiver as SelectionManager).`copy$foundation`()
                (receiver as SelectionManager).onRelease()
                return Unit
            }

            4 -> {
                (receiver as SelectionManager).`selectAll$foundation`()
                return Unit
            }

            5 -> {
                // Flushes pending focus invalidations: event nodes on the path above the focused
                // target are told its state, and every other pending event node is told Inactive.
                val manager = receiver as FocusInvalidationManager
                val targetNodes = manager.focusTargetNodes
                val eventNodes = manager.focusEventNodes
                val focusOwner: FocusOwnerImpl = manager.focusOwner
                val focusedNode: FocusTargetNode? = focusOwner.activeFocusTargetNode
                // With nothing focused, every pending event node is simply marked Inactive.
                if (focusedNode == null) {
                    eventNodes.forEach { invalidFocusEventModifier ->
                        (invalidFocusEventModifier as FocusEventModifierNode).onFocusEvent(
                            FocusStateImpl.Inactive
                        )
                    }
                } else if (focusedNode.isAttached) {
                    // The focused target is re-evaluated only if it was itself queued for
                    // invalidation.
                    if (targetNodes.contains(focusedNode)) {
                        focusedNode.`invalidateFocus$ui`()
                    }
                    val focusState = focusedNode.focusState
                    // Counts nodes carrying the traverseKey bit met so far on the walk upward; the
                    // focused node itself can be the first.
                    var currentFocusedParentCount = 0
                    val traverseKey = 0x400
                    val nodeKindMask = 0x1400
                    if (!focusedNode.node.isAttached) {
                        InlineClassHelperKt.throwIllegalStateException("visitAncestors called on an unattached node")
                    }
                    // Walk from the focused node itself up through the modifier chains of all ancestor layout nodes
                    var node: Modifier.Node? = focusedNode.node
                    var layoutNode: LayoutNode? = HitTestResultKt.requireLayoutNode(focusedNode)
                    while (layoutNode != null) {
                        // The head's aggregate kind set covers the whole chain, so a layout node
                        // whose chain has no bit of nodeKindMask is skipped without visiting its
                        // nodes.
                        if ((layoutNode.nodes.head.aggregateChildKindSet and nodeKindMask) != 0) {
                            while (node != null) {
                                val kindSet = node.kindSet
                                if ((kindSet and nodeKindMask) != 0) {
                                    if ((kindSet and traverseKey) != 0) {
                                        currentFocusedParentCount += 1
                                    }
                                    if (node is FocusEventModifierNode && eventNodes.contains(node)) {
                                        // For example, an event node reached after one counted
                                        // node gets the focused node's own state, while one
                                        // reached after a second counted node gets ActiveParent.
                                        if (currentFocusedParentCount <= 1) {
                                            node.onFocusEvent(focusState)
                                        } else {
                                            node.onFocusEvent(FocusStateImpl.ActiveParent)
                                        }
                                        // Removing each notified node keeps it from being notified
                                        // twice and leaves in the set only the nodes that were not
                                        // on the ancestor path.
                                        eventNodes.remove(node)
                                    }
                                }
                                node = node.parent
                            }
                        }
                        // After one layout node's chain is done, the walk moves to the parent
                        // layout node and restarts from the tail of its chain; it ends once there
                        // is no parent.
                        layoutNode = layoutNode.`getParent$ui`()
                        node = layoutNode?.nodes?.tail
                    }
                    // Whatever remains was not an ancestor of the focused node, so it is told
                    // Inactive.
                    eventNodes.forEach { invalidFocusEventModifier ->
                        (invalidFocusEventModifier as FocusEventModifierNode).onFocusEvent(
                            FocusStateImpl.Inactive
                        )
                    }
                }
                // This test runs after both paths, including the one where the focused node was
                // detached and no event was sent.
                if (focusOwner.activeFocusTargetNode == null ||
                    focusOwner.rootFocusNode.focusState === FocusStateImpl.Inactive
                ) {
                    focusOwner.clearOwnerFocus()
                }
                // Both queues are emptied and the scheduled flag reset together, so the manager
                // records no pending invalidation once this pass ends.
                targetNodes.clear()
                eventNodes.clear()
                manager.isInvalidationScheduled = false
                return Unit
            }

            6 -> {
                val view = receiver as View
                // The importance flag is set only on API 30 and higher, and the session lookup
                // only on API 29 and higher; below 29, or when the view has no session, null is
                // returned.
                if (Build.VERSION.SDK_INT >= 30) {
                    BuildCompat.Api30Impl.setImportantForContentCapture(view)
                }
                if (Build.VERSION.SDK_INT >= 29) {
                    val contentCaptureSession =
                        Insets.Api29Impl.getContentCaptureSession(view)
                    if (contentCaptureSession != null) {
                        return ContentCaptureSessionCompat(
                            contentCaptureSession,
                            view
                        )
                    }
                }
                return null
            }

            7, 8 -> {
                // 24 random bytes are 192 bits, which encode to exactly 32 Base64 characters, so
                // no padding would be needed anyway.
                val sessionNonce = ByteArray(24)
                SecureRandom().nextBytes(sessionNonce)
                // URL-safe, without padding or line wraps
                return Base64.encodeToString(
                    sessionNonce,
                    11
                )
            }

            9 -> {
                (receiver as KeyboardAiController).openRelationshipPicker()
                return Unit
            }

            10 -> {
                (receiver as KeyboardAiController).openPanel(KeyboardAiPanel.KEYBOARD)
                return Unit
            }

            11 -> {
                (receiver as KeyboardAiController).openRelationshipPicker()
                return Unit
            }

            12 -> {
                (receiver as KeyboardAiController).sendRewrite()
                return Unit
            }

            13 -> {
                (receiver as KeyboardAiController).openPanel(KeyboardAiPanel.KEYBOARD)
                return Unit
            }

            // Both ids start sign-in through the companion and ignore the receiver.
            14, 23 -> {
                FlorisImeService.Companion.launchSignIn()
                return Unit
            }

            15 -> {
                val controller = receiver as KeyboardAiController
                // A closed controller leaves its state untouched.
                if (!controller.closed) {
                    val stateFlow = controller._state
                    // compareAndSet succeeds only if the state still equals the value just read;
                    // otherwise the loop rereads and rebuilds the copy, so a concurrent update is
                    // never overwritten.
                    while (true) {
                        val value = stateFlow.value
                        if (stateFlow.compareAndSet(
                                value,
                                KeyboardAiState.`copy_wFagp6A$default`(
                                    value as KeyboardAiState, null, null, null, null, false, null, null, null,
                                    null, 0, 0, null, null, null, null, null, null, null, null, null, null, null,
                                    null, null, null, null, null, null, 0L, 536870895
                                )
                            )
                        ) {
                            break
                        }
                    }
                }
                return Unit
            }

            16 -> {
                (receiver as KeyboardAiController).cancel()
                return Unit
            }

            17 -> {
                (receiver as KeyboardAiController).sendRewrite()
                return Unit
            }

            18 -> {
                (receiver as KeyboardAiController).openPanel(KeyboardAiPanel.KEYBOARD)
                return Unit
            }

            19 -> {
                (receiver as KeyboardAiController).closeRewriteResult()
                return Unit
            }

            20 -> {
                val controller = receiver as KeyboardAiController
                // The active request is cancelled before the state swap is attempted.
                controller.cancelRequest(false, false)
                val stateFlow = controller._state
                // The new direction is derived inside the retry loop from each fresh read, so a
                // retry after a concurrent change flips the latest direction, not a stale one.
                while (true) {
                    val value = stateFlow.value
                    val state = value as KeyboardAiState
                    // Swap the translation direction and reset the stream and translation text
                    val direction = if (state.translationDirection == TranslationDirection.CHINESE_TO_ENGLISH) {
                        TranslationDirection.ENGLISH_TO_CHINESE
                    } else {
                        TranslationDirection.CHINESE_TO_ENGLISH
                    }
                    if (stateFlow.compareAndSet(
                            value,
                            KeyboardAiState.`copy_wFagp6A$default`(
                                state, null, null, null, null, false, KeyboardAiStreamStatus.IDLE, null, null,
                                null, 0, 0, null, direction, null, null, "", null, null, null, null, null, null,
                                null, null, null, null, null, null, 0L, 523988959
                            )
                        )
                    ) {
                        break
                    }
                }
                return Unit
            }

            21 -> {
                val controller = receiver as KeyboardAiController
                // The state is read once, and that single snapshot supplies the submitted
                // translation input and is also captured by the callback together with the
                // controller.
                val value = controller._state.value as KeyboardAiState
                controller.submit(
                    value.translationInput,
                    `KeyboardAiUiKt$$ExternalSyntheticLambda2`(controller, value, 1)
                )
                return Unit
            }

            22 -> {
                (receiver as KeyboardAiController).cancel()
                return Unit
            }

            // Ids 24 and 26 run the same dismissal on the update coordinator.
            24, 26 -> {
                (receiver as AppUpdateCoordinator).dismissAvailable()
                return Unit
            }

            25 -> {
                (receiver as AppUpdateCoordinator).beginUpdate()
                return Unit
            }

        }
        // Reached for any classId without a branch above; the receiver must then be a
        // ReflectKCallable, or the cast fails.
        val callable = receiver as ReflectKCallable
        val parameters = callable.parameters as List<ReflectKParameter>
        // Every parameter kind takes a slot, and a suspend callable gets one extra slot.
        var argumentCount = parameters.size
        if (callable.isSuspend) {
            argumentCount++
        }
        var valueParameterCount = 0
        if (!parameters.isEmpty()) {
            for (parameter in parameters) {
                // Only VALUE and CONTEXT parameters count toward the default masks; the negative
                // check catches a wrapped-around count.
                if (parameter.kind == KParameter.Kind.VALUE || parameter.kind == KParameter.Kind.CONTEXT) {
                    valueParameterCount++
                    if (valueParameterCount < 0) {
                        ByteStreamsKt.throwCountOverflow()
                    }
                }
            }
        }
        // One 32-bit default mask per started group of 32 value parameters
        val masksCount = (valueParameterCount + 31) / 32
        val defaultCallArgs =
            arrayOfNulls<Any>(argumentCount + masksCount + 1)
        for (parameter in parameters) {
            // Required parameters, and optional ones of inline-class type, keep null unless they
            // are varargs.
            if (!parameter.isOptional || UtilKt.isInlineClassType(parameter.type)) {
                if (parameter.isVararg) {
                    val index = parameter.index
                    // A vararg gets an empty array of the parameter type's component type, so the
                    // erased class must be an array type or the call fails with
                    // CoroutinesInternalError.
                    val type = Trace.getJavaClass(SQLite.getJvmErasure(parameter.type))
                    val result: Any?
                    if (type.isArray) {
                        result = java.lang.reflect.Array.newInstance(type.componentType, 0)
                    } else {
                        throw CoroutinesInternalError(
                            "Cannot instantiate the default empty array of type " + type.simpleName + ", because it is not an array type"
                        )
                    }
                    defaultCallArgs[index] = result
                }
            } else {
                val type = parameter.type
                // An AbstractKType's own computeJavaType is preferred, and the shared computation
                // is used when that is missing or yields null.
                val javaType: Type? = if (type is AbstractKType) {
                    (type.computeJavaType?.invoke() as Type?) ?: TypesJVMKt.computeJavaType(type, false)
                } else {
                    TypesJVMKt.computeJavaType(type, false)
                }
                // Optional non-inline parameters are filled with the default primitive value for
                // their Java type, placed at the parameter's own index.
                defaultCallArgs[parameter.index] =
                    UtilKt.defaultPrimitiveValue(javaType)

            }
        }
        for (i in 0..<masksCount) {
            // Every mask slot is set to 0, so no value parameter is marked as defaulted.
            defaultCallArgs[argumentCount + i] = 0
        }
        return defaultCallArgs
    }
}
