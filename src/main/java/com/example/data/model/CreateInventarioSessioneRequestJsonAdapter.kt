/*
 * Converts JSON to and from CreateInventarioSessioneRequest with Moshi, where both fields are
 * optional and may be null. fromJson marks in mask0 which keys appeared, then uses the primary
 * constructor when both did and otherwise a cached reflective constructor that applies the class
 * defaults for the missing keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CreateInventarioSessioneRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CreateInventarioSessioneRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("warehouseLocation", "notes")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "warehouseLocation")

  @Volatile
  private var constructorRef: Constructor<CreateInventarioSessioneRequest>? = null

  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("CreateInventarioSessioneRequest").append(')') }

  override fun fromJson(reader: JsonReader): CreateInventarioSessioneRequest {
    var warehouseLocation: String? = null
    var notes: String? = null
    // Bit 0 is cleared when warehouseLocation is read and bit 1 when notes is read, even if the
    // JSON value is an explicit null, so absent and null keys stay distinct.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          warehouseLocation = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          notes = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Both bits cleared gives 0xfffffffc; for example, {"notes":"x"} leaves mask0 at 0xfffffffd,
    // so the else branch runs and warehouseLocation takes its default.
    if (mask0 == 0xfffffffc.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return CreateInventarioSessioneRequest(
        warehouseLocation = warehouseLocation,
        notes = notes,
      )
    } else {
      // Found on the first partial object and reused; the mask passed in tells it which parameters
      // to replace with defaults.
      val localConstructor: Constructor<CreateInventarioSessioneRequest> = this.constructorRef ?:
          CreateInventarioSessioneRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      return localConstructor.newInstance(
          warehouseLocation,
          notes,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, `value`: CreateInventarioSessioneRequest?) {
    if (`value` == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("warehouseLocation")
    // Both keys are always named; whether a null value is written or the pair is dropped depends
    // on the writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, `value`.warehouseLocation)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, `value`.notes)
    writer.endObject()
  }
}
