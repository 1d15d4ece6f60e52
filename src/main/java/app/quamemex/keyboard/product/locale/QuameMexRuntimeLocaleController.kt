/*
 * Holds a nullable language override, initially null, as Compose state so composables reading it
 * recompose.
 */
package app.quamemex.keyboard.product.locale

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class QuameMexRuntimeLocaleController {
    var override by mutableStateOf<String?>(null)
}
