/*
 * Wraps a persona id string as its own type, usually unboxed at runtime.
 */
package app.quamemex.keyboard.product.model

@JvmInline
value class PersonaId(val value: String)
