/*
 * Wraps a rewrite tone id string as its own type, usually unboxed.
 */
package app.quamemex.keyboard.product.model

@JvmInline
value class RewriteToneId(val value: String)
