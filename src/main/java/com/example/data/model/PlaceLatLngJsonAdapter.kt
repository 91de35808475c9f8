/*
 * Converts PlaceLatLng to and from a JSON object with the required numeric keys lat and lng. One
 * primitive double adapter reads both keys. Values go into nullable locals so that a missing key
 * can be told apart from a present one, and both are checked after the object closes. Unknown keys
 * are skipped, and toJson writes lat, then lng.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PlaceLatLngJsonAdapter(moshi: Moshi) : JsonAdapter<PlaceLatLng>() {
  private val options: JsonReader.Options = JsonReader.Options.of("lat", "lng")

  /**
   * Created with the name "lat" but serves both keys.
   */
  private val doubleAdapter: JsonAdapter<Double> =
      moshi.adapter(Double::class.javaPrimitiveType, emptySet(), "lat")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("PlaceLatLng").append(')')
  }

  override fun fromJson(reader: JsonReader): PlaceLatLng {
    var lat: Double? = null
    var lng: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          lat = doubleAdapter.fromJson(reader)
          if (lat == null) {
            throw Util.unexpectedNull("lat", "lat", reader)
          }
        }
        1 -> {
          lng = doubleAdapter.fromJson(reader)
          if (lng == null) {
            throw Util.unexpectedNull("lng", "lng", reader)
          }
        }
        else -> {
          
        }
      }
    }
    reader.endObject()
    // lat is checked first, so an object missing both keys reports lat. For example, {"lng": 2.0}
    // fails here on lat.
    if (lat == null) {
      throw Util.missingProperty("lat", "lat", reader)
    }
    if (lng == null) {
      throw Util.missingProperty("lng", "lng", reader)
    }
    return PlaceLatLng(
        lat,
        lng
    )
  }

  override fun toJson(writer: JsonWriter, value_: PlaceLatLng?) {
      if (value_ == null) {
          throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("lat")
      doubleAdapter.toJson(writer, value_.lat)
      writer.name("lng")
      doubleAdapter.toJson(writer, value_.lng)
      writer.endObject()
  }
}
