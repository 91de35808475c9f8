/*
 * Moshi adapter that maps ChecklistFotoEntry to a JSON object with url, fileName, tipo and itemId,
 * all nullable. fromJson reads known keys into locals and clears one mask0 bit per key seen. When
 * every key was seen it calls the constructor directly. Otherwise it uses a cached synthetic
 * constructor that takes defaults for the unseen keys. toJson writes all four keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ChecklistFotoEntryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ChecklistFotoEntry>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "url",
        "fileName",
        "tipo",
        "itemId"
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "itemId")

    /**
     * Filled by the first reflective lookup and reused by later calls.
     */
    @Volatile
    private var constructorRef: Constructor<ChecklistFotoEntry>? = null

    override fun toString(): String {
        // 40 is 21 for the prefix, 18 for the class name and 1 for the parenthesis.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("ChecklistFotoEntry").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ChecklistFotoEntry {
        var url: String? = null
        var fileName: String? = null
        var tipo: String? = null
        var itemId: Int? = null
        // Bits 0 to 3 (values 1, 2, 4, 8) are cleared as url, fileName, tipo and itemId are read,
        // even when the value is null.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }
                1 -> {
                    fileName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    tipo = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    itemId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 8.inv()
                }
            }
        }
        reader.endObject()

        // -1 xor 0xF is -16, all four bits cleared, so every key was present and no default is
        // needed.
        if (mask0 == (0x0.inv() xor 0xF)) {
            return ChecklistFotoEntry(
                url = url,
                fileName = fileName,
                tipo = tipo,
                itemId = itemId
            )
        }

        // Example: sending only url and itemId gives -1 with 1 and 8 cleared, -10. Bits 1 and 2
        // stay set, so fileName and tipo take their empty-string defaults, while an explicit null
        // would have kept null.
        val localConstructor = constructorRef ?: ChecklistFotoEntry::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaObjectType, // itemId è Integer (nullable)
            Int::class.javaPrimitiveType, // mask0 è int
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }

        return localConstructor.newInstance(
            url,
            fileName,
            tipo,
            itemId,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChecklistFotoEntry?) {
        // Null is refused; wrap with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("fileName")
        nullableStringAdapter.toJson(writer, value_.fileName)
        writer.name("tipo")
        nullableStringAdapter.toJson(writer, value_.tipo)
        writer.name("itemId")
        // Every key is written in this order; null values reach the writer as JSON null.
        nullableIntAdapter.toJson(writer, value_.itemId)
        writer.endObject()
    }
}
