/*
 * Reads and writes AncheIoEsito as a JSON object with the keys hoVotato and ancheIo, passing each
 * value to a nullable Boolean or Int adapter from the given Moshi. fromJson records in a bit mask
 * which keys appeared. If both appeared it calls the constructor directly; otherwise it finds the
 * constructor that takes the mask by reflection and keeps it in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AncheIoEsitoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<AncheIoEsito>() {
  private val options: JsonReader.Options = JsonReader.Options.of("hoVotato", "ancheIo")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "hoVotato")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "ancheIo")

  @Volatile
  private var constructorRef: Constructor<AncheIoEsito>? = null

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("AncheIoEsito").append(')')
      }

  override fun fromJson(reader: JsonReader): AncheIoEsito {
    var hoVotato: Boolean? = null
    var ancheIo: Int? = null
    // Bit 1 stands for hoVotato and bit 2 for ancheIo, and a bit still set at the end means that
    // key never appeared. Even a JSON null clears its bit, so an explicit null replaces the
    // default.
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
          // hoVotato
          hoVotato = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1.inv())
        }
        1 -> {
          // ancheIo
          ancheIo = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (2.inv())
        }
      }
    }
    reader.endObject()
    // -1 with bits 1 and 2 cleared is -4. If only hoVotato arrived the mask is -2, and the set bit
    // 2 makes the mask constructor use ancheIo's default.
    return if (mask0 == -4) {
      AncheIoEsito(
        hoVotato = hoVotato,
        ancheIo = ancheIo
      )
    } else {
      val localConstructor = constructorRef ?:
          AncheIoEsito::class.java.getDeclaredConstructor(Boolean::class.javaObjectType,
          Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { constructorRef = it }
      localConstructor.newInstance(
          hoVotato,
          ancheIo,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AncheIoEsito?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hoVotato")
    nullableBooleanAdapter.toJson(writer, value_.hoVotato)
    writer.name("ancheIo")
    nullableIntAdapter.toJson(writer, value_.ancheIo)
    writer.endObject()
  }
}
