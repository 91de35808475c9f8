/*
 * Converts LeadEvento to and from a JSON object, mapping autoreNome and avvenutoIl to the keys
 * autore_nome and avvenuto_il. fromJson requires id and rejects a JSON null for id, tipo and
 * avvenuto_il. It tracks the other seven keys in a bit mask so absent ones take the class defaults
 * through a cached reflective constructor. toJson writes all eight keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
class LeadEventoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LeadEvento>() {
  /**
   * Indices follow this order and drive both the when branches and the mask bits, bit n for index
   * n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "tipo", "canale", "direzione",
      "titolo", "contenuto", "autore_nome", "avvenuto_il")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "tipo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "canale")

  @Volatile
  private var constructorRef: Constructor<LeadEvento>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("LeadEvento").append(')')
  }

  override fun fromJson(reader: JsonReader): LeadEvento {
    var id: Int? = null
    var tipo: String? = null
    var canale: String? = null
    var direzione: String? = null
    var titolo: String? = null
    var contenuto: String? = null
    var autoreNome: String? = null
    var avvenutoIl: String? = null
    // Bit 0 belongs to id, which has no default, so it is never cleared; bits 1 to 7 are cleared
    // as tipo through avvenuto_il are read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A missing id is detected only after the object ends, through missingProperty.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          // An absent tipo falls back to "", but an explicit null throws.
          tipo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipo", "tipo", reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          canale = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          direzione = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          titolo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          contenuto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          autoreNome = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          avvenutoIl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("avvenutoIl",
              "avvenuto_il", reader)

          mask0 = mask0 and 0x00000080.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only bit 0 and bits 8 and up stay set when all seven defaulted keys appeared, so the plain
    // constructor runs.
    if (mask0 == 0xffffff01.toInt()) {
      return LeadEvento(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        tipo = tipo!!,
        canale = canale,
        direzione = direzione,
        titolo = titolo,
        contenuto = contenuto,
        autoreNome = autoreNome,
        avvenutoIl = avvenutoIl!!,
      )
    }
    // The signature mirrors Kotlin's default-arguments constructor: the eight fields, then the
    // mask and a marker passed as null.
    val localConstructor: Constructor<LeadEvento> = this.constructorRef ?:
        LeadEvento::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // For {"id":7,"tipo":"nota"} the mask is 0xfffffffd, so canale through autoreNome become null
    // and avvenutoIl becomes "".
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      tipo,
      canale,
      direzione,
      titolo,
      contenuto,
      autoreNome,
      avvenutoIl,
      mask0,
      null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: LeadEvento?) {
    // Null values are refused here; wrapping the adapter with nullSafe() lets it handle them.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("tipo")
    stringAdapter.toJson(writer, value_.tipo)
    writer.name("canale")
    nullableStringAdapter.toJson(writer, value_.canale)
    writer.name("direzione")
    nullableStringAdapter.toJson(writer, value_.direzione)
    writer.name("titolo")
    nullableStringAdapter.toJson(writer, value_.titolo)
    writer.name("contenuto")
    nullableStringAdapter.toJson(writer, value_.contenuto)
    writer.name("autore_nome")
    nullableStringAdapter.toJson(writer, value_.autoreNome)
    writer.name("avvenuto_il")
    stringAdapter.toJson(writer, value_.avvenutoIl)
    writer.endObject()
  }
}
