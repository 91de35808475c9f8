/*
 * Converts PlaceGeometry to and from a JSON object whose only key, location, is handed to the
 * PlaceLatLng adapter. Unknown keys are skipped. Reading fails with an exception if location is
 * absent or null.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceGeometryJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceGeometry>() {
  private val options: JsonReader.Options = JsonReader.Options.of("location")

  private val placeLatLngAdapter: JsonAdapter<PlaceLatLng> =
      moshi.adapter(PlaceLatLng::class.java, emptySet(), "location")

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("PlaceGeometry").append(')')
  }

  override fun fromJson(reader: JsonReader): PlaceGeometry {
    var location: PlaceLatLng? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          location = placeLatLngAdapter.fromJson(reader)
          // An explicit JSON null for location fails here, where it is read, rather than after the
          // object closes.
          if (location == null) {
            throw Util.unexpectedNull("location", "location", reader)
          }
        }
        else -> {
          
        }
      }
    }
    reader.endObject()
    // A missing key can only be detected after endObject. If location appears twice, the last
    // value is kept.
    if (location == null) {
      throw Util.missingProperty("location", "location", reader)
    }
    return PlaceGeometry(
        location
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlaceGeometry?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("location")
      placeLatLngAdapter.toJson(writer, value_.location)
      writer.endObject()
  }
}
