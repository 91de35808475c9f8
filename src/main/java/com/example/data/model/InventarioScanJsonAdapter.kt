/*
 * Reads and writes InventarioScan objects as JSON objects through Moshi, with one sub-adapter per
 * property type. fromJson matches each key against a fixed name table by index. It stores the
 * value in a local and clears that key's bit in an int mask. It then builds the object through the
 * primary constructor, or, when keys were absent, through a reflective defaults constructor cached
 * in constructorRef. toJson writes the twelve keys in the same order as the name table.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class InventarioScanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InventarioScan>() {
  /**
   * Each name's index here is its branch number in fromJson's when, so reordering this list
   * without renumbering those branches would store values in the wrong properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "sessionId", "productId",
      "systemQuantity", "countedQuantity", "difference", "barcodeUsed", "scannedAt", "scannedBy",
      "productName", "productCode", "productBarcode")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  /**
   * The object type Integer lets a JSON null come back as null for sessionId, productId and
   * scannedBy.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "sessionId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "systemQuantity")

  // Cached defaults constructor, used when some optional properties are absent
  @Volatile
  private var constructorRef: Constructor<InventarioScan>? = null

  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("InventarioScan").append(')') }

  public override fun fromJson(reader: JsonReader): InventarioScan {
    var id: Int? = null
    var sessionId: Int? = null
    var productId: Int? = null
    var systemQuantity: String? = null
    var countedQuantity: String? = null
    var difference: String? = null
    var barcodeUsed: String? = null
    var scannedAt: String? = null
    var scannedBy: Int? = null
    var productName: String? = null
    var productCode: String? = null
    var productBarcode: String? = null
    // The mask starts with every bit set, and bit n stays set while parameter n is still absent.
    // Bit 0 is id, which is never cleared because id has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id fails here, while a missing id fails only after the loop, when the
        // object is built.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          sessionId = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even for an explicit null, so that null is kept instead of the
          // default. Both are null here, since every default in InventarioScan is null.
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          productId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          systemQuantity = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          countedQuantity = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          difference = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          barcodeUsed = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          scannedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          scannedBy = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          productName = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          productCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 1024.inv()
        }
        11 -> {
          productBarcode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 2048.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and the value must be skipped so that the reader sits at the next key. A
          // repeated known key simply overwrites its earlier value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -1 with bits 1 to 11 cleared (2+4+...+2048 = 4094) is -4095. That value means all eleven
    // optional keys appeared, so the plain constructor suffices.
    if (mask0 == -4095) {
      return InventarioScan(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          sessionId = sessionId,
          productId = productId,
          systemQuantity = systemQuantity,
          countedQuantity = countedQuantity,
          difference = difference,
          barcodeUsed = barcodeUsed,
          scannedAt = scannedAt,
          scannedBy = scannedBy,
          productName = productName,
          productCode = productCode,
          productBarcode = productBarcode
      )
    } else {
      @Suppress("UNCHECKED_CAST", "RECEIVER_NULLABILITY_MISMATCH_BY_SMART_CAST")
      return (this.constructorRef ?: run {
        // Looks up the constructor that takes the twelve properties plus an int mask, whose set
        // bits select default values, and a trailing marker that is passed as null.
        val localConstructor = InventarioScan::class.java.getDeclaredConstructor(
            Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaObjectType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaObjectType, String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        // Concurrent first calls may each look up the constructor, and the later write only
        // replaces it with an equivalent reference.
        this.constructorRef = localConstructor
        localConstructor
      }).newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          sessionId,
          productId,
          systemQuantity,
          countedQuantity,
          difference,
          barcodeUsed,
          scannedAt,
          scannedBy,
          productName,
          productCode,
          productBarcode,
          mask0,
          null
      )
    }
  }

  /**
   * Null properties are still handed to the nullable adapters, so whether they appear in the
   * output depends on the writer's null handling.
   */
  public override fun toJson(writer: JsonWriter, value_: InventarioScan?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("sessionId")
    nullableIntAdapter.toJson(writer, value_.sessionId)
    writer.name("productId")
    nullableIntAdapter.toJson(writer, value_.productId)
    writer.name("systemQuantity")
    nullableStringAdapter.toJson(writer, value_.systemQuantity)
    writer.name("countedQuantity")
    nullableStringAdapter.toJson(writer, value_.countedQuantity)
    writer.name("difference")
    nullableStringAdapter.toJson(writer, value_.difference)
    writer.name("barcodeUsed")
    nullableStringAdapter.toJson(writer, value_.barcodeUsed)
    writer.name("scannedAt")
    nullableStringAdapter.toJson(writer, value_.scannedAt)
    writer.name("scannedBy")
    nullableIntAdapter.toJson(writer, value_.scannedBy)
    writer.name("productName")
    nullableStringAdapter.toJson(writer, value_.productName)
    writer.name("productCode")
    nullableStringAdapter.toJson(writer, value_.productCode)
    writer.name("productBarcode")
    nullableStringAdapter.toJson(writer, value_.productBarcode)
    writer.endObject()
  }
}
