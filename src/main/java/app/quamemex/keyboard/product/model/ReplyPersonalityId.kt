/*
 * Wraps a reply personality id string as its own type, usually unboxed.
 */
package app.quamemex.keyboard.product.model

@JvmInline
value class ReplyPersonalityId(val value: String)
