/*
 * Re-invokes one of two composable calls with the arguments captured at construction. Branch 0
 * draws MorePanel for a controller, and branch 1 wraps captured content in a SelectionContainer.
 * The constructor used sets the branch, and neither branch reads the second argument of invoke.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.foundation.text.selection.SimpleLayoutKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Modifier
import app.quamemex.keyboard.product.ai.KeyboardAiController
import kotlin.jvm.functions.Function2

/**
 * target holds the controller in branch 0 and the composable content in branch 1. defaults is
 * passed through unchanged.
 */
class KeyboardAiUiKtExternalSyntheticLambda34 private constructor(
    private val classId: Int,
    private val target: Any,
    private val modifier: Modifier,
    private val changedFlags: Int,
    private val defaults: Int,
) : Function2<Any?, Any?, Any> {
    public constructor(
        controller: KeyboardAiController,
        modifier: Modifier,
        changedFlags: Int,
        defaults: Int,
    ) : this(
        0,
        controller,
        modifier,
        changedFlags,
        defaults,
    )

    public constructor(
        modifier: Modifier,
        content: ComposableLambdaImpl,
        changedFlags: Int,
        defaults: Int,
    ) : this(
        1,
        content,
        modifier,
        changedFlags,
        defaults,
    )

    override fun invoke(p0: Any?, p1: Any?): Any =
        when (this.classId) {
            0 -> {
                val controller =
                    (this.target as KeyboardAiController)
                val composer = (p0 as ComposerImpl)
                // The lowest bit of the stored changed flags is set before updateChangedFlags.
                // This marks the call as forced, so it runs again rather than skipping on the
                // flags captured earlier.
                MorePanel(
                    controller,
                    this.modifier,
                    composer,
                    Updater.updateChangedFlags(
                        this.changedFlags or 1
                    ),
                    this.defaults,
                )
                Unit
            }
            else -> {
                val content = (this.target as ComposableLambdaImpl)
                val composer = (p0 as ComposerImpl)
                // This branch uses the same forced-flag handling as branch 0, here for the
                // selection container and its content.
                SimpleLayoutKt.SelectionContainer(
                    this.modifier,
                    content,
                    composer,
                    Updater.updateChangedFlags(
                        this.changedFlags or 1
                    ),
                    this.defaults,
                )
                Unit
            }
        }
}
