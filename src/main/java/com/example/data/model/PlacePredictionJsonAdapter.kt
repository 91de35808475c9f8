/*
 * Converts PlacePrediction to and from a JSON object with the required string keys description and
 * place_id. One shared string adapter reads both values. An explicit null fails at once, while a
 * missing key fails only after the object is closed. Unknown keys are skipped, and for a duplicate
 * key the last value wins.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlacePredictionJsonAdapter(moshi: Moshi) : JsonAdapter<PlacePrediction>() {
  private val options: JsonReader.Options = JsonReader.Options.of("description", "place_id")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "description")

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PlacePrediction").append(')')
  }

  override fun fromJson(reader: JsonReader): PlacePrediction {
    var description: String? = null
    var placeId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          description = stringAdapter.fromJson(reader)
          if (description == null) {
            throw Util.unexpectedNull("description", "description", reader)
          }
        }
        1 -> {
          placeId = stringAdapter.fromJson(reader)
          if (placeId == null) {
            // Errors name both the Kotlin property placeId and its JSON key place_id, since the
            // two differ.
            throw Util.unexpectedNull("placeId", "place_id", reader)
          }
        }
        else -> {
          
        }
      }
    }
    reader.endObject()
    // description is checked before placeId, so {"place_id": "x"} alone reports description as
    // missing.
    if (description == null) {
      throw Util.missingProperty("description", "description", reader)
    }
    if (placeId == null) {
      throw Util.missingProperty("placeId", "place_id", reader)
    }
    return PlacePrediction(
        description,
        placeId
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlacePrediction?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // Both keys are always written, in this fixed order.
      writer.beginObject()
      writer.name("description")
      stringAdapter.toJson(writer, value_.description)
      writer.name("place_id")
      stringAdapter.toJson(writer, value_.placeId)
      writer.endObject()
  }
}
