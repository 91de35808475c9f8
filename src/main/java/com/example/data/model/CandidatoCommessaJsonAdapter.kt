/*
 * Reads and writes CandidatoCommessa as a JSON object whose keys match the property names.
 * fromJson gathers the three values in nullable locals and skips unknown keys. It only constructs
 * the object after endObject, so a key absent from the input surfaces as a missing-property error
 * naming it. toJson emits the three keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CandidatoCommessaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CandidatoCommessa>() {
    private val options: JsonReader.Options = JsonReader.Options.of("commessaId",
            "nome",
            "metri")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "commessaId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "nome")

    override fun toString(): String = buildString(39) { append("GeneratedJsonAdapter(").append("CandidatoCommessa").append(')') }

    override fun fromJson(reader: JsonReader): CandidatoCommessa {
        var commessaId: Int? = null
        var nome: String? = null
        var metri: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, so the last occurrence wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    commessaId = intAdapter.fromJson(reader)
                    // An explicit JSON null is refused for each field, since none of the
                    // properties is nullable.
                    if (commessaId == null) {
                        throw Util.unexpectedNull("commessaId", "commessaId", reader)
                    }
                }
                1 -> {
                    nome = stringAdapter.fromJson(reader)
                    if (nome == null) {
                        throw Util.unexpectedNull("nome", "nome", reader)
                    }
                }
                2 -> {
                    metri = intAdapter.fromJson(reader)
                    if (metri == null) {
                        throw Util.unexpectedNull("metri", "metri", reader)
                    }
                }
            }
        }
        reader.endObject()
        // Each elvis throws when the matching key never appeared; the checks run in argument
        // order, so with several keys missing the error names commessaId first.
        return CandidatoCommessa(
            commessaId = commessaId ?: throw Util.missingProperty("commessaId", "commessaId", reader),
            nome = nome ?: throw Util.missingProperty("nome", "nome", reader),
            metri = metri ?: throw Util.missingProperty("metri", "metri", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CandidatoCommessa?) {
        // Null values are not written; wrap the adapter with nullSafe to allow them.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("commessaId")
        intAdapter.toJson(writer, value_.commessaId)
        writer.name("nome")
        stringAdapter.toJson(writer, value_.nome)
        writer.name("metri")
        intAdapter.toJson(writer, value_.metri)
        writer.endObject()
    }
}
