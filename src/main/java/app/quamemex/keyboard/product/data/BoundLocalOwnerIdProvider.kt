package app.quamemex.keyboard.product.data

import android.content.Context
import java.util.UUID

/** Supplies the owner whose custom personas the catalog lists; null means no owner. */
fun interface BoundLocalOwnerIdProvider {
    operator fun invoke(): String?
}

/** A random id made once per install and kept in the custom persona preferences. */
fun Context.installOwnerId(): String {
    val preferences = getSharedPreferences("mojikey_custom_personas_v1", Context.MODE_PRIVATE)
    preferences.getString("install_owner_id", null)?.let { return it }
    val created = UUID.randomUUID().toString()
    preferences.edit().putString("install_owner_id", created).apply()
    return created
}
