/*
 * Converts IngegneriaItem to and from a JSON object with Moshi. fromJson reads keys in any order
 * by matching them against options and skips keys it does not know. It records in the bitmask
 * mask0 which optional keys appeared, and that mask chooses between the plain constructor and a
 * reflective defaults constructor, which is kept in constructorRef once found. toJson writes all
 * eight keys back in a fixed order under the same JSON names, so "codice_progetto" round-trips.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class IngegneriaItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<IngegneriaItem>() {
    /**
     * The position of each name is the index selectName returns, so the when branches below depend
     * on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "codice_progetto", "projectCode", "name", "clientName", "descrizione", "responsabile",
            "stato")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "codiceProgetto")

    @Volatile
    private var constructorRef: Constructor<IngegneriaItem>? = null

    public override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("IngegneriaItem").append(')') }

    public override fun fromJson(reader: JsonReader): IngegneriaItem {
        var id: Int? = null
        var codiceProgetto: String? = null
        var projectCode: String? = null
        var name: String? = null
        var clientName: String? = null
        var descrizione: String? = null
        var responsabile: String? = null
        var stato: String? = null
        // Starts with all 32 bits set, and each optional key read clears the bit at its
        // constructor position, from codiceProgetto at bit 1 to stato at bit 7; id at position 0
        // clears no bit because it has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both the name and its value are consumed, so an unknown key leaves the
                    // reader at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id fails here, apart from the missing-key check
                    // made after the loop.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)
                }
                1 -> {
                    // A JSON null is stored and still clears the bit, so the property gets null
                    // rather than its default.
                    codiceProgetto = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    projectCode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    clientName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    descrizione = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    responsabile = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFFFF01 is -1 with bits 1 to 7 cleared, meaning every optional key appeared. A body
        // without "stato" leaves bit 7 set, giving 0xFFFFFF81, and goes to the reflective branch.
        if (mask0 == 0xFFFFFF01.toInt()) {
            return IngegneriaItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                codiceProgetto = codiceProgetto,
                projectCode = projectCode,
                name = name,
                clientName = clientName,
                descrizione = descrizione,
                responsabile = responsabile,
                stato = stato,
            )
        } else {
            // This is the constructor Kotlin adds for parameters with defaults, taking the eight
            // values plus the mask and a marker; each set bit in mask0 makes it use that
            // parameter's default.
            val localConstructor: Constructor<IngegneriaItem> = this.constructorRef ?: IngegneriaItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it }
            // id is checked on this path too, so a body without "id" fails with missingProperty
            // either way; the last null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                codiceProgetto,
                projectCode,
                name,
                clientName,
                descrizione,
                responsabile,
                stato,
                mask0,
                null,
            )
        }
    }

    public override fun toJson(writer: JsonWriter, `value_`: IngegneriaItem?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, `value_`.id)
        writer.name("codice_progetto")
        nullableStringAdapter.toJson(writer, `value_`.codiceProgetto)
        writer.name("projectCode")
        nullableStringAdapter.toJson(writer, `value_`.projectCode)
        writer.name("name")
        nullableStringAdapter.toJson(writer, `value_`.name)
        writer.name("clientName")
        nullableStringAdapter.toJson(writer, `value_`.clientName)
        writer.name("descrizione")
        nullableStringAdapter.toJson(writer, `value_`.descrizione)
        writer.name("responsabile")
        nullableStringAdapter.toJson(writer, `value_`.responsabile)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, `value_`.stato)
        writer.endObject()
    }
}
