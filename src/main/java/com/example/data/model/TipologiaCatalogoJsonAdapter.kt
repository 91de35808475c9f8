/*
 * Converts TipologiaCatalogo to and from JSON objects with Moshi, using one key per constructor
 * property. The options table fixes the index order that the when branches in fromJson rely on,
 * and each key is decoded by one of four delegate adapters obtained from the shared Moshi
 * instance. fromJson collects values into locals seeded with the class defaults and calls the
 * constructor only once the object is closed. toJson writes the five keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * GENERATED Moshi Adapter
 */
class TipologiaCatalogoJsonAdapter(moshi: Moshi) : JsonAdapter<TipologiaCatalogo>() {
    /**
     * Key order here must match the when indices in fromJson: id is 0 and sezioni is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "codice", "nome", "descrizione", "sezioni"
    )
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "id"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "codice"
    )
    /**
     * Shared by nome and descrizione, since both are nullable strings.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "nome"
    )
    private val nullableListOfSezioneCatalogoAdapter: JsonAdapter<List<SezioneCatalogo>?> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            SezioneCatalogo::class.java
        ),
        emptySet(),
        "sezioni"
    )

    override fun toString(): String = "GeneratedJsonAdapter(TipologiaCatalogo)"

    override fun fromJson(reader: JsonReader): TipologiaCatalogo {
        var id: Int? = null
        var codice: String? = null
        // Locals start at the constructor defaults, so an absent key keeps its default while an
        // explicit JSON null still replaces it: "nome": null yields nome = null, not "". A
        // repeated key keeps its last value.
        var nome: String? = ""
        var descrizione: String? = null
        var sezioni: List<SezioneCatalogo>? = emptyList()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                // A codice that is present but null fails at once, unlike the other keys, which
                // accept null.
                1 -> codice = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull(
                        "codice",
                        "codice",
                        reader
                    )
                2 -> nome = nullableStringAdapter.fromJson(reader)
                3 -> descrizione = nullableStringAdapter.fromJson(reader)
                4 -> sezioni = nullableListOfSezioneCatalogoAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TipologiaCatalogo(
            id = id,
            codice = codice ?: throw Util.missingProperty("codice", "codice", reader),
            nome = nome,
            descrizione = descrizione,
            sezioni = sezioni
        )
    }

    override fun toJson(writer: JsonWriter, value: TipologiaCatalogo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)
        writer.name("codice")
        stringAdapter.toJson(writer, value.codice)
        writer.name("nome")
        nullableStringAdapter.toJson(writer, value.nome)
        writer.name("descrizione")
        nullableStringAdapter.toJson(writer, value.descrizione)
        writer.name("sezioni")
        nullableListOfSezioneCatalogoAdapter.toJson(writer, value.sezioni)
        writer.endObject()
    }
}
