package app.quamemex.keyboard.product.auth

import android.content.Context
import app.quamemex.keyboard.product.data.CustomPersonaRepository
import app.quamemex.keyboard.product.data.ProductCatalogRepositories
import app.quamemex.keyboard.product.data.SharedPreferencesCustomPersonaStorage

/** Deletes what the app keeps on the device for one account: its custom personas. */
internal class PrivateDataCleaner(private val context: Context) {
    suspend fun delete(ownerId: String) {
        val applicationContext = context.applicationContext
        LegacyBrandMigrationV1.migrate(applicationContext)
        val personas = SharedPreferencesCustomPersonaStorage(
            applicationContext.getSharedPreferences("mojikey_custom_personas_v1", Context.MODE_PRIVATE)
        )
        // Any persona of this owner that is currently selected is replaced by the catalog's
        // default persona, so the selection never points at a deleted persona.
        for (persona in personas.read(CustomPersonaRepository.requireOwner(ownerId))) {
            // Without a product-context instance there is no selection to reset.
            val repository = ProductCatalogRepositories.productContextInstance ?: continue
            val selection = repository.selection.value
            if (selection.personaId.value == persona.id) {
                repository.update(selection.copy(personaId = repository.catalog.defaultSelection().personaId))
            }
        }
        val owner = CustomPersonaRepository.requireOwner(ownerId)
        check(personas.preferences.edit().remove(SharedPreferencesCustomPersonaStorage.key(owner)).commit()) {
            "Could not delete custom personas"
        }
    }
}
