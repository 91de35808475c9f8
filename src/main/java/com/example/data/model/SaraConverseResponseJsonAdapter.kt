/*
 * Converts SaraConverseResponse to and from JSON with five nullable keys, read through one shared
 * String adapter and one Boolean adapter. fromJson clears one mask bit for each key it sees. When
 * all five keys were present, it calls the primary constructor. Otherwise it passes the mask to
 * the cached default-arguments constructor, so absent keys keep their declared defaults. toJson
 * writes all five keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SaraConverseResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaraConverseResponse>() {
  /**
   * The positions here are the indices 0 to 4 matched in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reply", "response", "text",
      "success", "error")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "reply")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "success")

  @Volatile
  private var constructorRef: Constructor<SaraConverseResponse>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SaraConverseResponse").append(')')
    }

  override fun fromJson(reader: JsonReader): SaraConverseResponse {
    reader.beginObject()
    var reply: String? = null
    var response: String? = null
    var text: String? = null
    var success: Boolean? = null
    var error: String? = null
    // Bit n stands for the nth entry of options; reading a key clears its bit even when the value
    // is null.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          reply = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          response = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          text = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // An explicit null leaves success null, while an absent key keeps bit 3 set, so the
          // declared default true applies.
          success = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          error = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 has bits 0 to 4 cleared, meaning every key appeared. A body holding only text
    // gives 0xfffffffb, and the other four fields fall back to their defaults.
    if (mask0 == 0xffffffe0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SaraConverseResponse(
        reply = reply,
        response = response,
        text = text,
        success = success,
        error = error
      )
    }
    // The signature matches the five parameters plus the int mask and marker that Kotlin adds for
    // default arguments; it is resolved once and kept.
    val localConstructor = this.constructorRef ?:
        SaraConverseResponse::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Boolean::class.javaObjectType, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
        reply,
        response,
        text,
        success,
        error,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: SaraConverseResponse?) {
    // A null value throws here instead of being written as a JSON null, unless the adapter is
    // wrapped with nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reply")
    nullableStringAdapter.toJson(writer, value_.reply)
    writer.name("response")
    nullableStringAdapter.toJson(writer, value_.response)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.name("success")
    nullableBooleanAdapter.toJson(writer, value_.success)
    writer.name("error")
    nullableStringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
