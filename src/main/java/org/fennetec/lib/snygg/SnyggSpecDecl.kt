/*
 * Collects the value encoders and flags for one property of a SnyggSpec in PropertyBuilder, then
 * turns them into a Property through build. Each add also records the encoder in the spec's shared
 * _allEncoders set, and builders marked isAny take that whole set at build time.
 */
package org.fennetec.lib.snygg

import java.util.LinkedHashSet

import kotlin.time.InstantParseResult

import org.fennetec.lib.snygg.value.SnyggValueEncoder

class SnyggSpecDecl {
    class PropertyBuilder(private val spec: SnyggSpec) {
        private val encoders = mutableSetOf<SnyggValueEncoder>()
        var isAny = false
        var required = false
        /**
         * Unless a caller changes these fields before build, a property is not required and is
         * inherited only explicitly.
         */
        var inheritBehavior = InheritBehavior.EXPLICITLY_ONLY
        private val meta = InstantParseResult.Failure()

        fun add(encoder: SnyggValueEncoder) {
            encoders.add(encoder)
            // Recording the encoder spec-wide is what lets builders with isAny set pick it up in
            // their own build.
            spec._allEncoders.add(encoder)
        }

        fun build(rootEncoders: LinkedHashSet<SnyggValueEncoder>): Property {
            // An "any" property accepts every encoder registered with the spec
            val finalEncoders = if (isAny) {
                spec._allEncoders
            } else {
                // Root encoders go in first, then this builder's own, and a duplicate keeps its
                // first position. For example, roots {A, B} plus own {B, C} give {A, B, C}.
                buildSet {
                    addAll(rootEncoders)
                    addAll(this@PropertyBuilder.encoders)
                }
            }
            return Property(
                encoders = finalEncoders,
                inheritBehavior = inheritBehavior,
                required = required,
                meta = JsonSchemaMeta(meta.error, meta.input),
            )
        }
    }

    data class Property(
        val encoders: Set<SnyggValueEncoder>,
        val inheritBehavior: InheritBehavior,
        val required: Boolean,
        val meta: JsonSchemaMeta,
    )
}
