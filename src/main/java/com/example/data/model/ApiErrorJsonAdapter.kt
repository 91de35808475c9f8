/*
 * Converts ApiError to and from a JSON object with the keys code and message, and one nullable
 * String adapter serves both. fromJson records the keys it sees in a bit mask, which decides
 * whether the plain constructor or the cached constructor that takes the mask builds the result.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiErrorJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiError>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code", "message")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "code")

  @Volatile
  private var constructorRef: Constructor<ApiError>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("ApiError").append(')')
      }

  override fun fromJson(reader: JsonReader): ApiError {
    var code: String? = null
    var message: String? = null
    // Starts with every bit set. Reading code clears bit 1 and reading message clears bit 2,
    // whatever the value, and unknown keys leave the mask as it is.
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
          // code
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          // message
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    return if (mask0 == -4) {
      ApiError(
        code = code,
        message = message
      )
    } else {
      // Reached when a key is absent; for example, {"code":"E1"} leaves the mask at -3, and the
      // set bit makes message take its default. The constructor is found by reflection the first
      // time and kept in the volatile field for later calls.
      val localConstructor = constructorRef ?:
          ApiError::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      localConstructor.newInstance(
          code,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ApiError?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
