/*
 * Converts BollaItem to and from a JSON object with Moshi, using a required integer id, thirteen
 * nullable strings and a nullable integer commessaId. fromJson matches each key against a fixed
 * options list, keeps the value in a local, and clears a bit in mask0 for each optional key it
 * reads. Once the object closes, it calls the plain constructor if every optional key appeared.
 * Otherwise it calls a cached reflective default-arguments constructor and passes it the mask.
 * toJson writes every property under the same key names in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BollaItemJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BollaItem>() {
    /**
     * Order matters: selectName returns a position in this list, and fromJson's when branches use
     * that position. Adding or reordering a key means changing the branch numbers and mask bits to
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "noteNumber",
        "numero", "documentType", "supplierName", "fornitore", "noteDate", "data", "status",
        "stato", "totalAmount", "netAmount", "vatAmount", "commessaId", "note")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "noteNumber")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "commessaId")

    @Volatile
    private var constructorRef: Constructor<BollaItem>? = null

    /**
     * A capacity of 31 equals the length of the produced text, GeneratedJsonAdapter(BollaItem).
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("BollaItem").append(')')
    }

    override fun fromJson(reader: JsonReader): BollaItem {
        var id: Int? = null
        var noteNumber: String? = null
        var numero: String? = null
        var documentType: String? = null
        var supplierName: String? = null
        var fornitore: String? = null
        var noteDate: String? = null
        var `data`: String? = null
        var status: String? = null
        var stato: String? = null
        var totalAmount: String? = null
        var netAmount: String? = null
        var vatAmount: String? = null
        var commessaId: Int? = null
        var note: String? = null
        // Bit n stands for constructor parameter n and starts set, meaning that parameter takes
        // its declared default. Reading an optional key clears its bit. Bit 0 (id) is never
        // cleared, since id must be present anyway.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value are consumed so the reader is left at the next
                    // name.
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null for id fails here; a missing id fails later, at
                    // construction, through missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    noteNumber = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value read is null, so an explicit null is
                    // kept instead of being replaced by a default.
                    mask0 = mask0 and 0x00000002.inv()
                }
                2 -> {
                    numero = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000004.inv()
                }
                3 -> {
                    documentType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000008.inv()
                }
                4 -> {
                    supplierName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000010.inv()
                }
                5 -> {
                    fornitore = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000020.inv()
                }
                6 -> {
                    noteDate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000040.inv()
                }
                7 -> {
                    `data` = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000080.inv()
                }
                8 -> {
                    status = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000100.inv()
                }
                9 -> {
                    stato = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000200.inv()
                }
                10 -> {
                    totalAmount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000400.inv()
                }
                11 -> {
                    netAmount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00000800.inv()
                }
                12 -> {
                    vatAmount = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00001000.inv()
                }
                13 -> {
                    commessaId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00002000.inv()
                }
                14 -> {
                    note = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x00004000.inv()
                }
            }
        }
        reader.endObject()
        // 0xFFFF8001 has bits 1 to 14 clear, so this holds only when all fourteen optional keys
        // appeared. For example, an object with only id and note leaves mask0 at 0xFFFFBFFF and
        // takes the reflective branch.
        if (mask0 == 0xFFFF8001.toInt()) {
            return BollaItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                noteNumber = noteNumber,
                numero = numero,
                documentType = documentType,
                supplierName = supplierName,
                fornitore = fornitore,
                noteDate = noteDate,
                data = `data`,
                status = status,
                stato = stato,
                totalAmount = totalAmount,
                netAmount = netAmount,
                vatAmount = vatAmount,
                commessaId = commessaId,
                note = note,
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The parameters are the fifteen properties, then an Int for the mask, then the
                // marker type of the synthetic default-arguments constructor. The types must match
                // the declaration exactly, or getDeclaredConstructor throws NoSuchMethodException.
                localConstructor = BollaItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER)!!
                this.constructorRef = localConstructor
            }
            // Arguments whose mask bit is still set are replaced by defaults, so the null held for
            // them is not used; the final null fills the marker parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                noteNumber,
                numero,
                documentType,
                supplierName,
                fornitore,
                noteDate,
                `data`,
                status,
                stato,
                totalAmount,
                netAmount,
                vatAmount,
                commessaId,
                note,
                mask0,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: BollaItem?) {
        // Null is rejected rather than written as JSON null, so a nullable BollaItem reference
        // needs this adapter wrapped.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties are still passed to the writer, and its serializeNulls setting decides
        // whether a name with a null value appears in the output.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("noteNumber")
        nullableStringAdapter.toJson(writer, value_.noteNumber)
        writer.name("numero")
        nullableStringAdapter.toJson(writer, value_.numero)
        writer.name("documentType")
        nullableStringAdapter.toJson(writer, value_.documentType)
        writer.name("supplierName")
        nullableStringAdapter.toJson(writer, value_.supplierName)
        writer.name("fornitore")
        nullableStringAdapter.toJson(writer, value_.fornitore)
        writer.name("noteDate")
        nullableStringAdapter.toJson(writer, value_.noteDate)
        writer.name("data")
        nullableStringAdapter.toJson(writer, value_.data)
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.name("stato")
        nullableStringAdapter.toJson(writer, value_.stato)
        writer.name("totalAmount")
        nullableStringAdapter.toJson(writer, value_.totalAmount)
        writer.name("netAmount")
        nullableStringAdapter.toJson(writer, value_.netAmount)
        writer.name("vatAmount")
        nullableStringAdapter.toJson(writer, value_.vatAmount)
        writer.name("commessaId")
        nullableIntAdapter.toJson(writer, value_.commessaId)
        writer.name("note")
        nullableStringAdapter.toJson(writer, value_.note)
        writer.endObject()
    }
}
