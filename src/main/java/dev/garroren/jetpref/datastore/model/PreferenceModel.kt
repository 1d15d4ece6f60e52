package dev.garroren.jetpref.datastore.model

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The kinds of value a preference stores; settings screens pick their control by it. */
enum class PreferenceType {
    BOOLEAN,
    INTEGER,
    FLOAT,
    STRING,
    ENUM,
    COLOR,
}

/**
 * A set of preferences stored in one SharedPreferences file named [name]. Preferences are declared
 * by the subclass with [boolean], [int], [float], [string], [enum] and [color]; they read their
 * defaults until [initialize] has attached the storage.
 */
abstract class PreferenceModel(val name: String) {
    data class TypedKey(val type: PreferenceType, val key: String)

    abstract val declaredPreferenceEntries: Map<TypedKey, PreferenceData<*>>

    @Volatile
    internal var storage: SharedPreferences? = null

    fun initialize(context: Context) {
        storage = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        // Values read before the storage was attached are defaults; reload them from the file.
        declaredPreferenceEntries.values.forEach { (it as PreferenceDataImpl<*>).reload() }
    }

    fun boolean(key: String, default: Boolean): PreferenceData<Boolean> =
        PreferenceDataImpl(this, key, PreferenceType.BOOLEAN, default, { it.toString() }, { it.toBooleanStrictOrNull() })

    fun int(key: String, default: Int): PreferenceData<Int> =
        PreferenceDataImpl(this, key, PreferenceType.INTEGER, default, { it.toString() }, { it.toIntOrNull() })

    fun float(key: String, default: Float): PreferenceData<Float> =
        PreferenceDataImpl(this, key, PreferenceType.FLOAT, default, { it.toString() }, { it.toFloatOrNull() })

    fun string(key: String, default: String): PreferenceData<String> =
        PreferenceDataImpl(this, key, PreferenceType.STRING, default, { it }, { it })

    fun color(key: String, default: Color): PreferenceData<Color> =
        PreferenceDataImpl(this, key, PreferenceType.COLOR, default, { it.toArgb().toString() }, { it.toIntOrNull()?.let(::Color) })

    inline fun <reified E : Enum<E>> enum(key: String, default: E): PreferenceData<E> {
        val entries = enumValues<E>().toList()
        return PreferenceDataImpl(this, key, PreferenceType.ENUM, default, { it.name }, { name -> entries.firstOrNull { it.name == name } }, entries)
    }
}

interface PreferenceData<V> {
    val key: String
    val type: PreferenceType
    val default: V

    /** The values an [PreferenceType.ENUM] preference can take; empty for the other types. */
    val choices: List<V>

    fun get(): V

    fun set(value: V)

    fun reset()

    fun asFlow(): Flow<V> = asStateFlow()

    fun asStateFlow(): StateFlow<V>
}

class PreferenceDataImpl<V>(
    private val model: PreferenceModel,
    override val key: String,
    override val type: PreferenceType,
    override val default: V,
    private val encode: (V) -> String,
    private val decode: (String) -> V?,
    override val choices: List<V> = emptyList(),
) : PreferenceData<V> {
    private val state = MutableStateFlow(read())

    private fun read(): V = model.storage?.getString(key, null)?.let(decode) ?: default

    internal fun reload() {
        state.value = read()
    }

    override fun get(): V = state.value

    override fun set(value: V) {
        model.storage?.edit()?.putString(key, encode(value))?.apply()
        state.value = value
    }

    override fun reset() {
        model.storage?.edit()?.remove(key)?.apply()
        state.value = default
    }

    override fun asStateFlow(): StateFlow<V> = state.asStateFlow()
}

@Composable
fun <V> PreferenceData<V>.collectAsState(): State<V> = asStateFlow().collectAsState()
