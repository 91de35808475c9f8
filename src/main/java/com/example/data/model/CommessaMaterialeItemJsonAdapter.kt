/*
 * Converts CommessaMaterialeItem to and from JSON objects with Moshi. fromJson matches each key
 * against a fixed options table and parses the value with a shared per-type adapter. For each
 * optional field it sees, it clears one bit in a mask. At the end it calls the plain constructor
 * when every optional field arrived; otherwise it calls a default-argument constructor found by
 * reflection and cached. toJson writes all eight keys in a fixed order, unknown keys are skipped
 * on read, and id must be present and non-null.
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
public class CommessaMaterialeItemJsonAdapter(moshi: Moshi) :
        JsonAdapter<CommessaMaterialeItem>() {
    /**
     * Key order sets the indexes selectName returns: id is 0 and date is 7. These indexes match
     * the when branches and the mask bits in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "productName",
            "quantity", "unit", "unitPrice", "totalValue", "supplierName", "date")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "productName")

    /**
     * One nullable Double adapter serves quantity, unitPrice and totalValue, just as the String
     * adapter serves all four text fields.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
            emptySet(), "quantity")

    /**
     * Volatile so a constructor stored by one thread is seen by others; threads racing on first
     * use may each look it up and store it.
     */
    @Volatile
    private var constructorRef: Constructor<CommessaMaterialeItem>? = null

    override fun toString(): String = buildString(43) {
            append("GeneratedJsonAdapter(").append("CommessaMaterialeItem").append(')') }

    override fun fromJson(reader: JsonReader): CommessaMaterialeItem? {
        var id: Int? = null
        var productName: String? = null
        var quantity: Double? = null
        var unit: String? = null
        var unitPrice: Double? = null
        var totalValue: Double? = null
        var supplierName: String? = null
        var date: String? = null
        // All bits start set. Bit n is cleared when the key at options index n is read, even if
        // its value is null, and bit 0 is never cleared because id has no default.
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
                    // An explicit JSON null for id fails here, while an absent id fails later
                    // through missingProperty.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                }
                1 -> {
                    productName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    quantity = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    unit = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    unitPrice = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    totalValue = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    supplierName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
            }
        }
        reader.endObject()
        // -255 is -1 with bits 1 through 7 cleared (2+4+...+128 = 254), so all seven optional keys
        // were present and no defaults are needed.
        if (mask0 == -255) {
            return CommessaMaterialeItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                productName = productName,
                quantity = quantity,
                unit = unit,
                unitPrice = unitPrice,
                totalValue = totalValue,
                supplierName = supplierName,
                date = date
            )
        } else {
            // Some optional key was missing. For example, with only id and productName read, mask0
            // is -3, and the constructor applies the class's declared defaults for quantity
            // through date.
            @Suppress("LocalVariableName")
            val _constructorRef = constructorRef ?:run {
                // Parameter types follow the eight properties in declaration order, then the int
                // mask and the marker that the Kotlin default-argument constructor takes; the
                // order must match the class.
                val localConstructor =
                        CommessaMaterialeItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                Double::class.javaObjectType,
                String::class.java,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                String::class.java,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
                localConstructor
            }
            // The trailing null fills the marker slot, and values passed for fields whose bit is
            // still set are replaced by defaults.
            return _constructorRef.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                productName,
                quantity,
                unit,
                unitPrice,
                totalValue,
                supplierName,
                date,
                mask0,
                null)
        }
    }

    /**
     * Null properties go through the nullable adapters, and whether they appear as JSON null
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CommessaMaterialeItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)

        writer.name("productName")
        nullableStringAdapter.toJson(writer, value_.productName)

        writer.name("quantity")
        nullableDoubleAdapter.toJson(writer, value_.quantity)

        writer.name("unit")
        nullableStringAdapter.toJson(writer, value_.unit)

        writer.name("unitPrice")
        nullableDoubleAdapter.toJson(writer, value_.unitPrice)

        writer.name("totalValue")
        nullableDoubleAdapter.toJson(writer, value_.totalValue)

        writer.name("supplierName")
        nullableStringAdapter.toJson(writer, value_.supplierName)

        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)

        writer.endObject()
    }
}
