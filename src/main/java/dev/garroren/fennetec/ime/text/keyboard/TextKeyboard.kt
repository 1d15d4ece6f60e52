package dev.garroren.fennetec.ime.text.keyboard

import android.content.Context
import dev.garroren.fennetec.ime.keyboard.Keyboard
import dev.garroren.fennetec.ime.keyboard.KeyboardMode
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * A keyboard of rows of keys, as one layer of the layout file `assets/ime/keyboard/latin.json`.
 */
class TextKeyboard(
    override val mode: KeyboardMode,
    val arrangement: List<List<TextKey>>,
) : Keyboard() {
    companion object {
        private const val LayoutAsset = "ime/keyboard/latin.json"
        private var cache: Map<KeyboardMode, TextKeyboard>? = null

        /**
         * The layer of [mode]. In the layout file a key is either its name (a character, or a function
         * key such as "shift") or an object `{"key": name, "width": weight}`.
         */
        fun load(context: Context, mode: KeyboardMode): TextKeyboard {
            val layers = cache ?: context.assets.open(LayoutAsset).bufferedReader().use { reader ->
                val root = Json.parseToJsonElement(reader.readText()).jsonObject
                KeyboardMode.entries.filter { it.layerName in root }.associateWith { layerMode ->
                    TextKeyboard(layerMode, root.getValue(layerMode.layerName).jsonArray.map { row ->
                        row.jsonArray.map { key ->
                            if (key is JsonObject) {
                                TextKey(
                                    TextKeyData.fromLayoutName(key.getValue("key").jsonPrimitive.content),
                                    (key["width"] as? JsonPrimitive)?.float ?: 1f,
                                )
                            } else {
                                TextKey(TextKeyData.fromLayoutName(key.jsonPrimitive.content))
                            }
                        }
                    })
                }
            }.also { cache = it }
            return layers[mode] ?: layers.getValue(KeyboardMode.CHARACTERS)
        }
    }
}
