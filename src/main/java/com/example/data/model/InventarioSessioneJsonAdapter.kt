/*
 * Converts InventarioSessione to and from JSON. fromJson reads each known key through one shared
 * adapter per type and tracks absent optional keys in a bit mask. It requires id in every case.
 * When any optional key is missing, it builds the object through the cached default-arguments
 * constructor, so defaults such as status "open" and recordCount 0 apply. toJson writes all nine
 * properties in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InventarioSessioneJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<InventarioSessione>() {
  /**
   * selectName returns the index in this list, which matches the when branches 0 to 8.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "warehouseLocation",
      "notes", "status", "startedBy", "closedBy", "startedAt", "closedAt", "recordCount")

  /**
   * The String and nullable Int adapters below are each shared by several fields; the name passed
   * in is the first field that uses them.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "warehouseLocation")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "startedBy")

  @Volatile
  private var constructorRef: Constructor<InventarioSessione>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InventarioSessione").append(')') }

  override fun fromJson(reader: JsonReader): InventarioSessione {
    var id: Int? = null
    var warehouseLocation: String? = null
    var notes: String? = null
    var status: String? = null
    var startedBy: Int? = null
    var closedBy: Int? = null
    var startedAt: String? = null
    var closedAt: String? = null
    var recordCount: Int? = null
    // Bits 1 to 8 stand for the optional properties in key order and are cleared when their key is
    // read; bit 0 belongs to id, which has no default, and is never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for id fails at once, unlike the optional fields, where a null is
        // stored as given and overrides the default.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          warehouseLocation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          notes = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          startedBy = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          closedBy = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          startedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          closedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          recordCount = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -511 is -1 with bits 1 to 8 cleared, meaning every optional key appeared.
    if (mask0 == -511) {
      return InventarioSessione(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        warehouseLocation = warehouseLocation,
        notes = notes,
        status = status,
        startedBy = startedBy,
        closedBy = closedBy,
        startedAt = startedAt,
        closedAt = closedAt,
        recordCount = recordCount
      )
    } else {
      // The parameter list mirrors the constructor: the nine properties, then an int mask and the
      // marker. Primitive int stands for id, and boxed Integer stands for the nullable Ints.
      val localConstructor: Constructor<InventarioSessione> = this.constructorRef ?:
          InventarioSessione::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaObjectType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Example: a payload with only id and status leaves the mask at -9, with only bit 3 cleared.
      // status keeps its parsed value, warehouseLocation through closedAt default to null, and
      // recordCount defaults to 0.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          warehouseLocation,
          notes,
          status,
          startedBy,
          closedBy,
          startedAt,
          closedAt,
          recordCount,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InventarioSessione?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still passed to their adapters; whether they appear in the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("warehouseLocation")
    nullableStringAdapter.toJson(writer, value_.warehouseLocation)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, value_.notes)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("startedBy")
    nullableIntAdapter.toJson(writer, value_.startedBy)
    writer.name("closedBy")
    nullableIntAdapter.toJson(writer, value_.closedBy)
    writer.name("startedAt")
    nullableStringAdapter.toJson(writer, value_.startedAt)
    writer.name("closedAt")
    nullableStringAdapter.toJson(writer, value_.closedAt)
    writer.name("recordCount")
    nullableIntAdapter.toJson(writer, value_.recordCount)
    writer.endObject()
  }
}
