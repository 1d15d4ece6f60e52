/*
 * Implements many small single-argument callbacks in one class: the constructor's classId picks a
 * branch, and each call casts its argument to the type that branch expects. The branches configure
 * JSON builders, read ids from product models, clear a database table, compute animation offsets,
 * build Compose content transitions, draw content and set a graphics layer's compositing.
 * Instances hold no state besides classId, so calls can come in any order.
 */
package app.quamemex.keyboard.ai

import android.util.Base64

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.core.tween
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.dp
import androidx.sqlite.SQLiteConnection

import app.quamemex.keyboard.engine.latin.LocalLanguageIntelligenceEngine
import app.quamemex.keyboard.product.model.OpeningCategory
import app.quamemex.keyboard.product.model.Persona
import app.quamemex.keyboard.product.model.ReplyPersonality
import app.quamemex.keyboard.product.model.RewriteTone
import app.quamemex.keyboard.product.ui.KeyboardAiUiLambda11
import app.quamemex.keyboard.product.ui.KeyboardMoreAction
import app.quamemex.keyboard.product.ui.KeyboardSurface
import app.quamemex.keyboard.product.ui.KeyboardSurfaceKind
import app.mojikey.keyboard.R

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonBuilder

/**
 * Shared implementation of several small single-argument lambdas; [classId] selects which one runs.
 */
class StructuredResultParserLambda(private val classId: Int) : (Any?) -> Any? {

    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(o: Any?): Any? {
        // Ids with no branch of their own, such as 17 and 18, fall to the else branch. Every
        // branch casts o, so an argument of the wrong type or null throws instead of returning.
        // Branches that only change their argument return Unit.
        return when (classId) {
            0 -> {
                // Strict setup: unknown keys and non-standard JSON are rejected, and null
                // properties are written out explicitly rather than omitted.
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = false
                builder.isLenient = false
                builder.explicitNulls = true
                Unit
            }
            1 -> {
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = true
                Unit
            }
            2 -> {
                val result = o as MatchResult
                LocalLanguageIntelligenceEngine.normalize(result.value)
            }
            3 -> {
                val connection = o as SQLiteConnection
                // A single step runs the DELETE, which removes every row because there is no WHERE
                // clause; use closes the statement even if step throws.
                connection.prepare("DELETE FROM personal_language_row").use { statement ->
                    statement.step()
                }
                Unit
            }
            4, 5 -> {
                val builder = o as JsonBuilder
                // With encodeDefaults off, properties still equal to their default values are left
                // out of the encoded JSON.
                builder.encodeDefaults = false
                Unit
            }
            6, 7 -> {
                val builder = o as JsonBuilder
                builder.ignoreUnknownKeys = false
                Unit
            }
            8, 23 -> (o as ReplyPersonality).id
            9 -> (o as RewriteTone).id
            10 -> {
                val bytes = (o as String).toByteArray(Charsets.UTF_8)
                // URL_SAFE writes '-' and '_' instead of '+' and '/', and NO_WRAP keeps the output
                // on one line; padding is kept, so "hi" gives "aGk=".
                Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP)
            }
            // Integer division truncates toward zero: 100 gives 25 and 10 gives 2.
            11 -> (o as Int) / 4
            // The input is negated before dividing, so 100 gives -20 and 7 gives -1.
            12 -> -(o as Int) / 5
            13 -> {
                // The incoming content slides in from a quarter of its height below, and the
                // outgoing content slides up by a fifth of its height while fading out faster.
                o as AnimatedContentTransitionScope<*>
                (fadeIn(tween(220)) + slideInVertically(tween(260)) { it / 4 }) togetherWith
                    (fadeOut(tween(140)) + slideOutVertically(tween(180)) { -it / 5 })
            }
            14 -> (o as Persona).id
            15 -> {
                val scope = o as AnimatedContentTransitionScope<KeyboardSurface>
                // Cross-fade only between two non-keyboard surfaces; switches involving the keyboard are instant.
                val transform: ContentTransform =
                    if (scope.initialState.kind != KeyboardSurfaceKind.KEYBOARD &&
                        scope.targetState.kind != KeyboardSurfaceKind.KEYBOARD
                    ) {
                        fadeIn(tween(180)) togetherWith fadeOut(tween(90))
                    } else {
                        EnterTransition.None togetherWith ExitTransition.None
                    }
                // Passing true clips content to the animating bounds while the size changes.
                transform using SizeTransform(true, KeyboardAiUiLambda11(0))
            }
            16, 24 -> {
                with(o as ContentDrawScope) {
                    // Draws the content again shifted slightly in each direction to thicken it.
                    val offset = 0.18.dp.toPx()
                    // The unshifted copy is drawn first, and the four shifted copies are drawn
                    // over it.
                    drawContent()
                    translate(-offset, 0f) { drawContent() }
                    translate(offset, 0f) { drawContent() }
                    translate(0f, -offset) { drawContent() }
                    translate(0f, offset) { drawContent() }
                }
                Unit
            }
            19 -> (o as OpeningCategory).id
            20 -> {
                o as KeyboardMoreAction
                // The action's value is not read; every action yields the same string resource id.
                R.string.quamemex_ime_login
            }
            21 -> (o as Int) / 3
            22 -> {
                o as AnimatedContentTransitionScope<*>
                val transform =
                    (fadeIn(tween(180)) + scaleIn(tween(180), initialScale = 0.88f)) togetherWith
                        (fadeOut(tween(180)) + scaleOut(tween(180), targetScale = 1.04f))
                // Passing false lets the scaled content draw outside the bounds while the size
                // changes.
                transform using SizeTransform(false, KeyboardAiUiLambda11(20))
            }
            25 -> {
                o as AnimatedContentTransitionScope<*>
                (fadeIn(tween(260)) + slideInVertically(tween(260)) { it / 5 }) togetherWith
                    fadeOut(tween(120))
            }
            26 -> (o as Int) / 5
            27 -> {
                val scope = o as GraphicsLayerScope
                // Offscreen makes the layer render into a separate buffer before it is composited
                // onto the screen.
                scope.compositingStrategy = CompositingStrategy.Offscreen
                Unit
            }
            // Returns the input unchanged after checking that it is an Int.
            28 -> o as Int
            else -> {
                // The cast only checks the argument type; the Rect is not otherwise used.
                o as Rect
                Unit
            }
        }
    }
}
