/*
 * Converts SegnalazioneCreata to and from JSON objects for Moshi. fromJson reads each known key
 * into a local, clears that key's bit in mask0 and skips unknown keys. After the object ends, it
 * uses the plain constructor when all three keys appeared. Otherwise it uses a synthetic
 * constructor that applies defaults, looked up once and cached in constructorRef. toJson writes
 * id, anonima and riservata in that order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SegnalazioneCreataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SegnalazioneCreata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "anonima", "riservata")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Shared by anonima and riservata, since both are nullable Booleans.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "anonima")

  @Volatile
  private var constructorRef: Constructor<SegnalazioneCreata>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SegnalazioneCreata").append(')') }

  override fun fromJson(reader: JsonReader): SegnalazioneCreata {
    var id: Int? = null
    var anonima: Boolean? = null
    var riservata: Boolean? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null is accepted and still counts as present, so the bit is cleared.
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          anonima = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          riservata = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffff8 is -1 with bits 0 to 2 cleared, meaning all three keys were read. For {"id":5},
    // mask0 ends as 0xfffffffe, so the else branch runs and anonima and riservata get their null
    // defaults.
    if (mask0 == 0xfffffff8.toInt()) {
      return SegnalazioneCreata(
          id = id,
          anonima = anonima,
          riservata = riservata
      )
    } else {
      val localConstructor: Constructor<SegnalazioneCreata> = this.constructorRef ?:
          SegnalazioneCreata::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Boolean::class.javaObjectType,
          Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing null is the marker argument the synthetic constructor requires after the
      // mask.
      return localConstructor.newInstance(
          id,
          anonima,
          riservata,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SegnalazioneCreata?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("anonima")
    nullableBooleanAdapter.toJson(writer, value_.anonima)
    writer.name("riservata")
    nullableBooleanAdapter.toJson(writer, value_.riservata)
    writer.endObject()
  }
}
