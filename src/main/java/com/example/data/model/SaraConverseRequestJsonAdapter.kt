/*
 * Converts SaraConverseRequest to and from a JSON object with the keys message, history and
 * userContext, passing each value to a Moshi adapter built once in the constructor. fromJson reads
 * the keys in any order and records in a bit mask which defaulted parameters appeared. It then
 * calls either the primary constructor or Kotlin's default-arguments constructor with that mask.
 * toJson writes all three keys in a fixed order. The only mutable state is the cached reflective
 * constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SaraConverseRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SaraConverseRequest>() {
  /**
   * selectName returns a position in this list, so the when branches in fromJson depend on this
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "history",
      "userContext")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  private val nullableListOfMapOfStringStringAdapter: JsonAdapter<List<Map<String, String>>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java)),
      emptySet(), "history")

  private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
      moshi.adapter(Types.newParameterizedType(MutableMap::class.java, String::class.java,
      Any::class.java), emptySet(), "userContext")

  /**
   * The constructor is looked up on first need and then reused; concurrent first calls may each
   * look it up and store the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<SaraConverseRequest>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("SaraConverseRequest").append(')')
    }

  override fun fromJson(reader: JsonReader): SaraConverseRequest {
    reader.beginObject()
    var message: String? = null
    var history: List<Map<String, String>>? = null
    var userContext: Map<String, Any>? = null
    // Every bit starts set. Reading history clears bit 1 and reading userContext clears bit 2; a
    // bit still set tells the default constructor to use that parameter's default.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for message fails here at once, while an absent message fails only after the
        // object ends; a repeated key overwrites the earlier value.
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        1 -> {
          history = nullableListOfMapOfStringStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          userContext = nullableMapOfStringAnyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reading both optional keys leaves 0xfffffff9. If only history was read, the mask is
    // 0xfffffffd, so bit 2 stays set and userContext takes its default.
    if (mask0 == 0xfffffff9.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SaraConverseRequest(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        history = history,
        userContext = userContext
      )
    }
    val localConstructor = this.constructorRef ?:
        SaraConverseRequest::class.java.getDeclaredConstructor(String::class.java, List::class.java,
            Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    // The trailing null fills the marker parameter that sets the synthetic constructor apart from
    // the primary one.
    return localConstructor.newInstance(
        message ?: throw Util.missingProperty("message", "message", reader),
        history,
        userContext,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: SaraConverseRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("history")
    nullableListOfMapOfStringStringAdapter.toJson(writer, value_.history)
    writer.name("userContext")
    nullableMapOfStringAnyAdapter.toJson(writer, value_.userContext)
    writer.endObject()
  }
}
