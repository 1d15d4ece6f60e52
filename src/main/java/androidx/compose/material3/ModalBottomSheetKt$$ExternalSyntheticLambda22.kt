/*
 * Holds the fifteen arguments of a ModalBottomSheetContent_7___e2Q call and replays that call with
 * whichever composer invokes it, so the content can be composed again with the same inputs.
 */
package androidx.compose.material3

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import kotlinx.coroutines.CoroutineScope

class `ModalBottomSheetKt$$ExternalSyntheticLambda22`(
    animatable: Animatable<*, *>,
    scope: CoroutineScope,
    function: Function0<*>,
    function1: Function1<*, *>,
    modifier: Modifier,
    state: SheetState,
    f: Float,
    z: Boolean,
    shape: Shape,
    l: Long,
    l1: Long,
    f1: Float,
    function2: Function2<*, *, *>?,
    function3: Function2<*, *, *>?,
    impl: ComposableLambdaImpl,
    i: Int,
) : (ComposerImpl, Int) -> Unit {
    @JvmField
    val `f$1`: Animatable<*, *> = animatable

    @JvmField
    val `f$2`: CoroutineScope = scope

    @JvmField
    val `f$3`: Function0<*> = function

    @JvmField
    val `f$4`: Function1<*, *> = function1

    @JvmField
    val `f$5`: Modifier = modifier

    @JvmField
    val `f$6`: SheetState = state

    @JvmField
    val `f$7`: Float = f

    @JvmField
    val `f$8`: Boolean = z

    @JvmField
    val `f$9`: Shape = shape

    @JvmField
    val `f$10`: Long = l

    @JvmField
    val `f$11`: Long = l1

    @JvmField
    val `f$12`: Float = f1

    @JvmField
    val `f$13`: Function2<*, *, *>? = function2

    @JvmField
    val `f$14`: Function2<*, *, *>? = function3

    @JvmField
    val `f$15`: ComposableLambdaImpl = impl

    /**
     * Arguments are passed by position in f$1 to f$15 order, so reordering the fields or
     * constructor parameters changes which value each callee parameter receives. The two nullable
     * Function2 values pass through as they are, including null. The changed argument is replaced
     * by updateChangedFlags(71).
     */
    override fun invoke(impl: ComposerImpl, changed: Int) {
        val updateChangedFlags = Updater.updateChangedFlags(71)
        ModalBottomSheetKt.ModalBottomSheetContent_7___e2Q(
            `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`,
            `f$12`, `f$13`, `f$14`, `f$15`, impl, updateChangedFlags
        )
    }
}
