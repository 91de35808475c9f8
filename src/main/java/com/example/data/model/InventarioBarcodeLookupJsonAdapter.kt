/*
 * Converts InventarioBarcodeLookup to and from JSON, reading "product" and "stock" through the
 * Moshi adapters for their own types and skipping any other key. The mask0 bitmask records which
 * of the two keys were present. That mask decides whether the data class constructor is called
 * directly or through the cached defaults constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InventarioBarcodeLookupJsonAdapter(
    moshi: Moshi
) : JsonAdapter<InventarioBarcodeLookup>() {
    private val options: JsonReader.Options = JsonReader.Options.of("product", "stock")

    private val nullableMaterialeProdottoAdapter: JsonAdapter<MaterialeProdotto?> =
            moshi.adapter(MaterialeProdotto::class.java, emptySet(), "product")

    private val nullableMaterialeStockAdapter: JsonAdapter<MaterialeStock?> =
            moshi.adapter(MaterialeStock::class.java, emptySet(), "stock")

    @Volatile
    private var constructorRef: Constructor<InventarioBarcodeLookup>? = null

    public override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("InventarioBarcodeLookup").append(')') }

    public override fun fromJson(reader: JsonReader): InventarioBarcodeLookup {
        var product: MaterialeProdotto? = null
        var stock: MaterialeStock? = null
        // Bit 0 stands for product and bit 1 for stock; reading a key, even with a null value,
        // clears its bit.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    product = nullableMaterialeProdottoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    stock = nullableMaterialeStockAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
            }
        }
        reader.endObject()
        // When both keys were seen, bits 0 and 1 are cleared, giving 0xFFFFFFFC. A body with only
        // "product" leaves mask0 at 0xFFFFFFFE, so the reflective path runs and stock takes its
        // declared default of null.
        if (mask0 == 0xFFFFFFFC.toInt()) {
            return InventarioBarcodeLookup(
                product = product,
                stock = stock,
            )
        } else {
            val localConstructor: Constructor<InventarioBarcodeLookup> = this.constructorRef ?:
                    InventarioBarcodeLookup::class.java.getDeclaredConstructor(MaterialeProdotto::class.java,
                    MaterialeStock::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // The last null fills the marker parameter of the defaults constructor.
            return localConstructor.newInstance(product, stock, mask0, null)
        }
    }

    public override fun toJson(writer: JsonWriter, `value_`: InventarioBarcodeLookup?) {
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are written every time, even when their values are null.
        writer.name("product")
        nullableMaterialeProdottoAdapter.toJson(writer, `value_`.product)
        writer.name("stock")
        nullableMaterialeStockAdapter.toJson(writer, `value_`.stock)
        writer.endObject()
    }
}
