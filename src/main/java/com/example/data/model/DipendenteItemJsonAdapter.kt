/*
 * Reads and writes DipendenteItem as JSON, mapping eight keys, including the snake_case ones, to
 * properties. fromJson collects values in locals and clears a mask0 bit for each of the seven
 * optional keys it reads. id is required and is checked only for being non-null, while the
 * optional properties fall back to the constructor's defaults when their keys are absent. When
 * every optional key is present, it calls the constructor directly; otherwise it uses the cached
 * default-argument constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DipendenteItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<DipendenteItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "nome", "cognome",
            "matricola", "data_assunzione", "data_cessazione", "is_active",
            "show_in_programmazione")

    /**
     * Non-null Int adapter, because id has no default and cannot be null.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "nome")

    /**
     * Uses the boxed Boolean type so is_active and show_in_programmazione can hold JSON null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isActive")

    @Volatile
    private var constructorRef: Constructor<DipendenteItem>? = null

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("DipendenteItem").append(')')
        }

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun fromJson(reader: JsonReader): DipendenteItem {
        var id: Int? = null
        var nome: String? = null
        var cognome: String? = null
        var matricola: String? = null
        var dataAssunzione: String? = null
        var dataCessazione: String? = null
        var isActive: Boolean? = null
        var showInProgrammazione: Boolean? = null
        // Reading id never clears a bit, so bit 0 stays set in every outcome; only bits 1 to 7
        // track the optional keys.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id throws here at once, with an error naming both the
                    // property and the JSON key.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    nome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    cognome = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    matricola = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    dataAssunzione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    dataCessazione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    // An explicit null clears bit 6, so isActive stays null; only an absent key
                    // yields the default true.
                    isActive = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    showInProgrammazione = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // 0xffffff01 is -1 with bits 1 to 7 cleared, meaning every optional key was present.
        // Example: omitting only is_active leaves bit 6 set, giving 0xffffff41, so the reflective
        // path applies the default true.
        if (mask0 == 0xffffff01.toInt()) {
            // An absent id is reported here, only after the whole object has been consumed; the
            // reflective path repeats the same check.
            return DipendenteItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                nome = nome,
                cognome = cognome,
                matricola = matricola,
                dataAssunzione = dataAssunzione,
                dataCessazione = dataCessazione,
                isActive = isActive,
                showInProgrammazione = showInProgrammazione
            )
        }
        // The parameter types are the eight properties in declaration order, with the primitive
        // int for id, then the mask and the marker type; the result is cached after the first
        // lookup.
        val localConstructor: Constructor<DipendenteItem> = this.constructorRef ?:
                DipendenteItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Boolean::class.javaObjectType, Boolean::class.javaObjectType,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            nome,
            cognome,
            matricola,
            dataAssunzione,
            dataCessazione,
            isActive,
            showInProgrammazione,
            mask0,
            null
        )
    }

    /**
     * Throws on null like the other adapter. id is always written as a number, while the other
     * properties may be written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: DipendenteItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("nome")
        nullableStringAdapter.toJson(writer, value_.nome)
        writer.name("cognome")
        nullableStringAdapter.toJson(writer, value_.cognome)
        writer.name("matricola")
        nullableStringAdapter.toJson(writer, value_.matricola)
        writer.name("data_assunzione")
        nullableStringAdapter.toJson(writer, value_.dataAssunzione)
        writer.name("data_cessazione")
        nullableStringAdapter.toJson(writer, value_.dataCessazione)
        writer.name("is_active")
        nullableBooleanAdapter.toJson(writer, value_.isActive)
        writer.name("show_in_programmazione")
        nullableBooleanAdapter.toJson(writer, value_.showInProgrammazione)
        writer.endObject()
    }
}
