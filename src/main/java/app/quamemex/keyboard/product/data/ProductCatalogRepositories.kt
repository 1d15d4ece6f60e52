/*
 * Lazily creates process-wide singletons for the catalog repository and the product context
 * repository, using volatile fields and double-checked locking on the object's monitor. Both paths
 * run the legacy preference migration before opening their SharedPreferences files. The context
 * repository wraps the catalog singleton obtained through from().
 */
package app.quamemex.keyboard.product.data

import android.content.Context
import app.quamemex.keyboard.product.ai.SharedPreferencesStringStorage
import app.quamemex.keyboard.product.auth.LegacyBrandMigrationV1

object ProductCatalogRepositories {
    /**
     * Volatile so a write made inside the synchronized block is seen by the unlocked fast-path
     * read.
     */
    @Volatile
    private var processInstance: OwnerLocalProductCatalogRepository? = null

    /**
     * Internal and mutable, so same-module code can assign it; fromContext only builds a new one
     * while it is null.
     */
    @Volatile
    internal var productContextInstance: ProductContextRepository? = null

    fun from(context: Context): ProductCatalogRepository {
        // Fast path: returns the cached instance without locking once it exists.
        processInstance?.let { return it }
        return synchronized(this) {
            // Checks again under the lock so two threads that both missed the fast path build only
            // one instance.
            processInstance ?: run {
                // Only the application context is captured, including by the owner-id lambda, so
                // the singleton does not keep a short-lived Context alive.
                val appContext = context.applicationContext
                OwnerLocalProductCatalogRepository(
                    LocalProductCatalogRepository(),
                    CustomPersonaRepository(
                        SharedPreferencesCustomPersonaStorage(
                            appContext.applicationContext.let { prefsContext ->
                                // Legacy preferences must be migrated before they are opened.
                                LegacyBrandMigrationV1.migrate(prefsContext)
                                prefsContext.getSharedPreferences(
                                    "mojikey_custom_personas_v1",
                                    Context.MODE_PRIVATE,
                                )
                            },
                        ),
                    ),
                    BoundLocalOwnerIdProvider { appContext.installOwnerId() },
                ).also { processInstance = it }
            }
        }
    }

    fun fromContext(context: Context): ProductContextRepository {
        productContextInstance?.let { return it }
        // Calling from() while holding this same monitor does not deadlock because JVM monitors
        // are reentrant.
        return synchronized(this) {
            productContextInstance ?: ProductContextRepository(
                catalog = from(context),
                storage = SharedPreferencesStringStorage(
                    preferences = context.applicationContext.let { appContext ->
                        LegacyBrandMigrationV1.migrate(appContext)
                        // Migration runs here too, since fromContext may be the first entry point
                        // and these preferences must not be opened before it.
                        appContext.getSharedPreferences(
                            "mojikey_product_context",
                            Context.MODE_PRIVATE,
                        )
                    },
                ),
            ).also { created ->
                productContextInstance = created
            }
        }
    }
}
