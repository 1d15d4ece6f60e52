/*
 * Wraps a relationship id string as its own type, usually unboxed at runtime.
 */
package app.quamemex.keyboard.product.model

@JvmInline
value class RelationshipId(val value: String)
