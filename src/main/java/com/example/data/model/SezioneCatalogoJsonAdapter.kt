/*
 * Converts between a JSON object and a SezioneCatalogo, whose five properties all have defaults,
 * so each one has a bit in the mask. fromJson reads known names into locals and skips any others.
 * When all five arrived, it calls the constructor directly; otherwise it passes the mask to the
 * default-arguments constructor, found by reflection and cached in constructorRef. The voci list
 * is read and written by a list adapter that Moshi builds for List<VoceCatalogo>.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Adapter Moshi per [SezioneCatalogo], con JsonReader/JsonWriter.
 */
class SezioneCatalogoJsonAdapter(moshi: Moshi) : JsonAdapter<SezioneCatalogo>() {

    private val options: JsonReader.Options = JsonReader.Options.of("id", "nome", "ordine", "perZona", "voci")

    /**
     * Shared by id and ordine, both nullable Int properties.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nome")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "perZona")
    private val nullableListOfVoceCatalogoAdapter: JsonAdapter<List<VoceCatalogo>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, VoceCatalogo::class.java), emptySet(), "voci")

    override fun fromJson(reader: JsonReader): SezioneCatalogo {
        var id: Int? = null
        var nome: String? = null
        var ordine: Int? = null
        var perZona: Boolean? = null
        var voci: List<VoceCatalogo>? = null

        // Bitmask dei parametri con default: bit=1 → il campo non è arrivato e resta il default.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Unlike in the Segnalazione adapter, id here has a default and its own bit, so an
                // absent or null id is accepted.
                0 -> { id = nullableIntAdapter.fromJson(reader); mask = mask and 0x0001.inv() }
                1 -> { nome = nullableStringAdapter.fromJson(reader); mask = mask and 0x0002.inv() }
                2 -> { ordine = nullableIntAdapter.fromJson(reader); mask = mask and 0x0004.inv() }
                // An explicit "perZona": null still clears bit 3, giving null rather than the
                // default true.
                3 -> { perZona = nullableBooleanAdapter.fromJson(reader); mask = mask and 0x0008.inv() }
                4 -> { voci = nullableListOfVoceCatalogoAdapter.fromJson(reader); mask = mask and 0x0010.inv() }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // Tutti i campi presenti: costruttore diretto.
        if (mask == -32) {
            // -32 is -1 with bits 0 through 4 cleared (0x1F = 31): all five names were present,
            // even if some held null.
            return SezioneCatalogo(
                id = id,
                nome = nome,
                ordine = ordine,
                perZona = perZona,
                voci = voci,
            )
        }

        // For {"id": 3} the mask is -2, so this path runs and nome, ordine, perZona and voci take
        // "", 0, true and an empty list.
        val constructor: Constructor<SezioneCatalogo> = this.constructorRef ?: run {
            // List::class.java stands for the erased List<VoceCatalogo> parameter; the order,
            // followed by the Int mask and the marker, must match the constructor signature.
            val paramTypes = arrayOf<Class<*>>(
                Int::class.javaObjectType, // id?
                String::class.java, // nome?
                Int::class.javaObjectType, // ordine?
                Boolean::class.javaObjectType, // perZona?
                List::class.java, // voci?
                Int::class.javaPrimitiveType!!, // bitmask
                Util.DEFAULT_CONSTRUCTOR_MARKER!!,
            )
            SezioneCatalogo::class.java.getDeclaredConstructor(*paramTypes).also { this.constructorRef = it }
        }

        return constructor.newInstance(
            id, nome, ordine, perZona, voci,
            mask,
            null // DefaultConstructorMarker
        )
    }

    override fun toJson(writer: JsonWriter, value: SezioneCatalogo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id"); nullableIntAdapter.toJson(writer, value.id)
        writer.name("nome"); nullableStringAdapter.toJson(writer, value.nome)
        writer.name("ordine"); nullableIntAdapter.toJson(writer, value.ordine)
        writer.name("perZona"); nullableBooleanAdapter.toJson(writer, value.perZona)
        // Written as a JSON array, or as null when voci is null.
        writer.name("voci"); nullableListOfVoceCatalogoAdapter.toJson(writer, value.voci)
        writer.endObject()
    }

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("SezioneCatalogo").append(')')
    }

    @Volatile
    private var constructorRef: Constructor<SezioneCatalogo>? = null
}
