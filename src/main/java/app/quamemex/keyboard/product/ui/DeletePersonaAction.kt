/*
 * Removes one persona from an owner's stored custom personas, then points the product context back
 * at the catalog's default persona when the removed one was selected. The shared revision counter
 * is bumped last.
 */
package app.quamemex.keyboard.product.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.quamemex.keyboard.product.data.CustomPersonaRepository
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.model.Persona




/**
 * classId 0 deletes a persona; it casts the untyped fields, so wrong types throw
 * ClassCastException.
 */
class DeletePersonaAction(
    val repository: Any?,
    val ownerId: Any?,
    val persona: Any?,
    val revision: MutableState<*>,
    val classId: Int,
) : () -> Unit {
    override fun invoke() {
        when (classId) {
            0 -> {
                val personaRepository = repository as CustomPersonaRepository
                val owner = ownerId as String
                val personaId = (persona as Persona).id
                // requireOwner runs before any storage access, and the owner it returns is the key
                // for both the read and the write.
                val requiredOwner = CustomPersonaRepository.requireOwner(owner)
                val storage = personaRepository.storage
                val stored = storage.read(requiredOwner)
                val remaining = ArrayList<Persona>()
                // Keeps every persona whose id differs, so any duplicates of the deleted id are
                // all removed.
                for (item in stored) {
                    if (item.id != personaId) {
                        remaining.add(item)
                    }
                }
                // Storage is written only when something was removed; deleting an unknown id
                // leaves storage unchanged, while the selection check and the counter still run.
                if (remaining.size != stored.size) {
                    storage.write(requiredOwner, remaining)
                }
                // Reset the active selection if it pointed at the deleted persona
                val deletedId = persona.id
                val contextRepository = ProductCatalogRepositories.productContextInstance
                // When no productContextInstance is set, the selection step is skipped.
                if (contextRepository != null) {
                    val selection = contextRepository._selection
                    if (selection.value.personaId.value == deletedId) {
                        contextRepository.update(
                            selection.value.copy(personaId = contextRepository.catalog.defaultSelection().personaId)
                        )
                    }
                }
                // revision must be a MutableIntState at run time even though the field is typed
                // MutableState.
                val counter = revision as MutableIntState
                counter.intValue = counter.intValue + 1
            }
        }
    }
}
