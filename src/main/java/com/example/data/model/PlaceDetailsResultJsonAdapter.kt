/*
 * Reads and writes PlaceDetailsResult as a JSON object with the keys formatted_address and
 * geometry, and both values may be null. fromJson records in a bit mask which keys appeared. When
 * both appeared it calls the plain constructor; otherwise it calls a reflective default-args
 * constructor so that absent properties take their defaults. That reflective constructor is looked
 * up once and cached in constructorRef. toJson writes both keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaceDetailsResultJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceDetailsResult>() {
  private val options: JsonReader.Options = JsonReader.Options.of("formatted_address",
      "geometry")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "formattedAddress")

  private val nullablePlaceGeometryAdapter: JsonAdapter<PlaceGeometry?> =
      moshi.adapter(PlaceGeometry::class.java, emptySet(), "geometry")

  @Volatile
  private var constructorRef: Constructor<PlaceDetailsResult>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("PlaceDetailsResult").append(')')
  }

  override fun fromJson(reader: JsonReader): PlaceDetailsResult {
    var formattedAddress: String? = null
    var geometry: PlaceGeometry? = null
    // Each cleared bit marks a property present in the JSON
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          formattedAddress = nullableStringAdapter.fromJson(reader)
          // Bit 0 is cleared even when the value is an explicit JSON null, so the null is kept
          // rather than replaced by the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          geometry = nullablePlaceGeometryAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        else -> {
          
        }
      }
    }
    reader.endObject()
    // -4 means bits 0 and 1 are both cleared (-1 & ~1 & ~2). For example, if only
    // formatted_address is present the mask is -2, so bit 1 stays set and geometry takes its
    // default.
    if (mask0 == -4) {
      return PlaceDetailsResult(
          formattedAddress,
          geometry
      )
    } else {
      // Missing properties get their defaults through the synthetic default-args constructor
      val localConstructor = constructorRef ?:
          PlaceDetailsResult::class.java.getDeclaredConstructor(String::class.java,
              PlaceGeometry::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      return localConstructor.newInstance(
          formattedAddress,
          geometry,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: PlaceDetailsResult?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("formatted_address")
      nullableStringAdapter.toJson(writer, value_.formattedAddress)
      writer.name("geometry")
      nullablePlaceGeometryAdapter.toJson(writer, value_.geometry)
      writer.endObject()
  }
}
