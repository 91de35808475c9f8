/*
 * Converts CommessaPrezzoItem to and from JSON with Moshi, using commessa_id as the key for
 * commessaId. fromJson reads keys by index and tracks in a bitmask which of the four optional
 * fields appeared. It then builds the item with its regular constructor or, when any were absent,
 * through a cached reflective constructor that fills in the declared defaults. toJson emits all
 * five keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNCHECKED_CAST", "DEPRECATION", "unused",
    "KotlinDebug", "KotlinRedundantDiagnosticSuppress", "LocalVariableName",
    "ArrayInDataClass", "RemoveRedundantQualifierName", "UnusedImport",
    "RedundantVisibilityModifier", "RedundantUnitReturnType",
    "PLATFORM_CLASS_MAPPED_TO_KOTLIN", "RedundantVisibilityModifier")
public class CommessaPrezzoItemJsonAdapter(moshi: Moshi) : JsonAdapter<CommessaPrezzoItem>() {
    /**
     * The JSON key is commessa_id, not the property name, and indexes 0 to 4 drive the when
     * branches and the mask bits.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "commessa_id", "voce",
            "importo", "note")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    /**
     * Boxed Int so commessa_id may be null, unlike id, whose primitive adapter rejects null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "commessaId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "voce")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "importo")

    @Volatile
    private var constructorRef: Constructor<CommessaPrezzoItem>? = null

    override fun toString(): String = buildString(40) {
            append("GeneratedJsonAdapter(").append("CommessaPrezzoItem").append(')') }

    override fun fromJson(reader: JsonReader): CommessaPrezzoItem? {
        var id: Int? = null
        var commessaId: Int? = null
        var voce: String? = null
        var importo: Double? = null
        var note: String? = null
        // Starts with every bit set, and reading a key clears that field's bit whether its value
        // is null or not.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    commessaId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    voce = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    importo = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
            }
        }
        reader.endObject()
        // -31 is -1 minus bits 1 to 4 (2+4+8+16 = 30), so all optional keys arrived. A voce sent
        // as null stays null here, while an absent voce gets its declared default through the
        // other path.
        if (mask0 == -31) {
            return CommessaPrezzoItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                commessaId = commessaId,
                voce = voce,
                importo = importo,
                note = note
            )
        } else {
            // Example: {"id": 3, "importo": 9.5} clears only bit 3, giving mask0 = -9, so the
            // reflective call defaults commessaId, voce and note.
            @Suppress("LocalVariableName")
            val _constructorRef = constructorRef ?:run {
                // Parameter types follow the property order, then the int mask and the marker that
                // the Kotlin default-argument constructor expects.
                val localConstructor =
                        CommessaPrezzoItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                Int::class.javaObjectType,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
                localConstructor
            }
            return _constructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                commessaId,
                voce,
                importo,
                note,
                mask0,
                null)
        }
    }

    /**
     * Null properties are written through the nullable adapters, but a null item itself is
     * rejected and needs nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CommessaPrezzoItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("commessa_id")
        nullableIntAdapter.toJson(writer, value_.commessaId)

        writer.name("voce")
        nullableStringAdapter.toJson(writer, value_.voce)

        writer.name("importo")
        nullableDoubleAdapter.toJson(writer, value_.importo)

        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)

        writer.endObject()
    }
}
