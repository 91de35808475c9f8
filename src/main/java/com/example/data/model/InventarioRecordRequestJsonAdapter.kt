/*
 * Reads and writes InventarioRecordRequest as a JSON object with Moshi. productId and barcode are
 * optional and tracked in mask0, while countedQuantity must be present and non-null. After the
 * loop, the mask decides between the direct constructor and a defaults constructor that is found
 * by reflection and cached in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InventarioRecordRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InventarioRecordRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("productId", "barcode",
            "countedQuantity")

    /**
     * javaObjectType gives the boxed Integer, which matches the nullable Int? property and the
     * first parameter of the defaults constructor below.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "productId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "barcode")

    /**
     * A separate non-null String adapter is used for countedQuantity so that a null result can be
     * rejected after reading.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "countedQuantity")

    @Volatile
    private var constructorRef: Constructor<InventarioRecordRequest>? = null

    public override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("InventarioRecordRequest").append(')') }

    public override fun fromJson(reader: JsonReader): InventarioRecordRequest {
        var productId: Int? = null
        var barcode: String? = null
        var countedQuantity: String? = null
        // Bit 0 stands for productId and bit 1 for barcode; countedQuantity has no bit because it
        // has no default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    productId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    barcode = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    // An explicit JSON null is rejected with unexpectedNull, while an absent key
                    // is caught after the loop by missingProperty.
                    countedQuantity = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("countedQuantity", "countedQuantity", reader)
                }
            }
        }
        reader.endObject()
        // With both optional keys read, mask0 is -1 with bits 0 and 1 cleared, which is
        // 0xFFFFFFFC. A body holding only "barcode" and "countedQuantity" leaves bit 0 set
        // (0xFFFFFFFD), so the reflective path runs and productId takes its default of null.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return InventarioRecordRequest(
                productId = productId,
                barcode = barcode,
                countedQuantity = countedQuantity ?: throw Util.missingProperty("countedQuantity",
                        "countedQuantity", reader),
            )
        } else {
            // The parameter types mirror the three properties, followed by the Int mask and the
            // marker that Kotlin adds to a constructor with default values.
            val localConstructor: Constructor<InventarioRecordRequest> = this.constructorRef ?:
                    InventarioRecordRequest::class.java.getDeclaredConstructor(Int::class.javaObjectType,
                    String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            return localConstructor.newInstance(
                productId,
                barcode,
                countedQuantity ?: throw Util.missingProperty("countedQuantity", "countedQuantity",
                        reader),
                mask0,
                null,
            )
        }
    }

    public override fun toJson(writer: JsonWriter, `value_`: InventarioRecordRequest?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("productId")
        nullableIntAdapter.toJson(writer, `value_`.productId)
        writer.name("barcode")
        nullableStringAdapter.toJson(writer, `value_`.barcode)
        writer.name("countedQuantity")
        // countedQuantity goes through the non-null adapter, and the two optional keys are written
        // every time, even when their values are null.
        stringAdapter.toJson(writer, `value_`.countedQuantity)
        writer.endObject()
    }
}
