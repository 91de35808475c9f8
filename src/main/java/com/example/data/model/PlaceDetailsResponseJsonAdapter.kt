/*
 * Converts PlaceDetailsResponse to and from JSON with Moshi, using nullable adapters for the
 * result object and the status string. fromJson accepts JSON null for both keys and clears a bit
 * of mask0 for each key it reads. If both keys were read, it calls the constructor directly;
 * otherwise it calls the mask constructor, found by reflection and cached in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PlaceDetailsResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlaceDetailsResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result", "status")

  /**
   * Nested result objects are decoded by whichever adapter Moshi provides for PlaceDetailsResult.
   */
  private val nullablePlaceDetailsResultAdapter: JsonAdapter<PlaceDetailsResult?> =
      moshi.adapter(PlaceDetailsResult::class.java, emptySet(), "result")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "status")

  @Volatile
  private var constructorRef: Constructor<PlaceDetailsResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("PlaceDetailsResponse").append(')') }

  override fun fromJson(reader: JsonReader): PlaceDetailsResponse {
    var result: PlaceDetailsResult? = null
    var status: String? = null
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
          // An explicit null is kept and still marks the key as supplied.
          result = nullablePlaceDetailsResultAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // Reading status clears bit 1 whether the value is a string or null.
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // The direct path needs both bits clear. For {} mask0 stays -1, so the reflective path fills
    // both fields with their null defaults.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with default values are present
      return PlaceDetailsResponse(
        result,
        status
      )
    }

    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    var constructorRef = constructorRef
    if (constructorRef == null) {
      constructorRef =
          PlaceDetailsResponse::class.java.getDeclaredConstructor(com.example.data.model.PlaceDetailsResult::class.java,
              java.lang.String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    // The constructor uses mask0 to choose between each passed value and its default.
    return constructorRef.newInstance(result, status, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value_: PlaceDetailsResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, and a null result or status is written as JSON null.
    writer.beginObject()
    writer.name("result")
    nullablePlaceDetailsResultAdapter.toJson(writer, value_.result)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.endObject()
  }
}
