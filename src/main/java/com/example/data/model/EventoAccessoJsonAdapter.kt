/*
 * Converts EventoAccesso to and from a JSON object for Moshi, using created_at as the key for
 * createdAt. fromJson tracks in mask0 which of the four keys appeared and rejects a JSON null for
 * evento. With all four present it calls the plain constructor. Otherwise Kotlin's
 * default-argument constructor, found by reflection and cached in constructorRef, fills absent
 * fields with class defaults.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")

public class EventoAccessoJsonAdapter(moshi: Moshi) : JsonAdapter<EventoAccesso>() {
  private val options: JsonReader.Options = JsonReader.Options.of("evento", "dettaglio", "ip",
      "created_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "evento")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "dettaglio")

  @Volatile
  private var constructorRef: Constructor<EventoAccesso>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EventoAccesso").append(')')
  }

  public override fun fromJson(reader: JsonReader): EventoAccesso {
    // Bits 0x1 to 0x8 stand for evento, dettaglio, ip and createdAt in that order; reading a key
    // clears its bit.
    var mask0 = -1
    var evento: String? = null
    var dettaglio: String? = null
    var ip: String? = null
    var createdAt: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A present but null evento fails here via Util.unexpectedNull, since the property is
          // non-null; an absent evento is left to its default instead.
          evento = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("evento", "evento",
              reader)
          mask0 = mask0 and (0x1).inv()
        }
        1 -> {
          dettaglio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x2).inv()
        }
        2 -> {
          ip = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x4).inv()
        }
        3 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x8).inv()
        }
      }
    }
    reader.endObject()
    // 0xfffffff0 is -1 with the four low bits cleared, so every key was read and evento, assigned
    // non-null on this path, can be unwrapped.
    if (mask0 == 0xfffffff0.toInt()) {
      return EventoAccesso(
        evento = evento!!,
        dettaglio = dettaglio,
        ip = ip,
        createdAt = createdAt
      )
    }

    val localConstructor: Constructor<EventoAccesso> = this.constructorRef ?:
        EventoAccesso::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // For JSON holding only evento and ip, mask0 is 0xfffffffa, so dettaglio and createdAt take
    // their defaults; the trailing null fills the marker parameter.
    return localConstructor.newInstance(
      evento,
      dettaglio,
      ip,
      createdAt,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EventoAccesso?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("evento")
    stringAdapter.toJson(writer, value_.evento)

    writer.name("dettaglio")
    nullableStringAdapter.toJson(writer, value_.dettaglio)

    writer.name("ip")
    nullableStringAdapter.toJson(writer, value_.ip)

    writer.name("created_at")
    nullableStringAdapter.toJson(writer, value_.createdAt)

    writer.endObject()
  }
}
