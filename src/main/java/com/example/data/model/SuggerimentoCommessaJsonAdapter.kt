/*
 * Converts SuggerimentoCommessa objects to and from JSON objects with the keys id, codice, nome,
 * cliente, attiva and testo, passing each value to an adapter obtained from the Moshi instance.
 * fromJson reads the keys in any order and records in a bitmask which ones were present. If all
 * six were present it calls the primary constructor; otherwise it calls the Kotlin synthetic
 * defaults constructor, found by reflection and cached across calls. toJson writes the six keys
 * back in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SuggerimentoCommessaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SuggerimentoCommessa>() {
  /**
   * The order of these names fixes the indexes that selectName returns in fromJson, so reordering
   * them needs matching changes to the when branches and the mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "codice", "nome", "cliente",
      "attiva", "testo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "codice")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nome")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "attiva")

  @Volatile
  private var constructorRef: Constructor<SuggerimentoCommessa>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("SuggerimentoCommessa").append(')')
  }

  override fun fromJson(reader: JsonReader): SuggerimentoCommessa {
    var id: Int? = 0
    var codice: String? = null
    var nome: String? = null
    var cliente: String? = null
    var attiva: Boolean? = false
    var testo: String? = null
    // Every bit starts set, meaning its parameter is missing, and reading option n clears bit n;
    // for example, reading only id and nome gives -1 and 0xfffffffe and 0xfffffffb, which is
    // 0xfffffffa.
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
          // An explicit JSON null for a non-null property fails at once instead of falling back to
          // the constructor default.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A null codice is accepted and still clears its bit, so an explicit null replaces
          // whatever default the constructor declares.
          codice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          nome = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nome", "nome", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cliente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          attiva = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("attiva", "attiva",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          testo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("testo", "testo",
              reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xffffffc0 has the low six bits cleared, meaning all six keys were read.
    if (mask0 == 0xffffffc0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return SuggerimentoCommessa(
        id = id as Int,
        codice = codice,
        nome = nome as String,
        cliente = cliente,
        attiva = attiva as Boolean,
        testo = testo as String
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<SuggerimentoCommessa> = this.constructorRef ?:
          SuggerimentoCommessa::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The mask tells the synthetic constructor which parameters to replace with their declared
      // defaults, and the final null fills the marker parameter.
      return localConstructor.newInstance(
          id,
          codice,
          nome,
          cliente,
          attiva,
          testo,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: SuggerimentoCommessa?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("codice")
    nullableStringAdapter.toJson(writer, value_.codice)
    writer.name("nome")
    stringAdapter.toJson(writer, value_.nome)
    writer.name("cliente")
    nullableStringAdapter.toJson(writer, value_.cliente)
    writer.name("attiva")
    booleanAdapter.toJson(writer, value_.attiva)
    writer.name("testo")
    stringAdapter.toJson(writer, value_.testo)
    writer.endObject()
  }
}
