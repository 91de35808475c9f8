/*
 * Reads and writes DossierCommessaInfo with Moshi using a presence bitmask. id is mandatory and
 * checked for both a null value and a missing key. The three optional strings record whether they
 * appeared, so missing ones fall back to the class defaults through a cached reflective
 * constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DossierCommessaInfoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DossierCommessaInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "codice", "nome",
      "cliente")

  /**
   * Int::class.java is the primitive type, so this adapter has no null to return for id and the
   * null check below covers JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "codice")

  @Volatile
  private var constructorRef: Constructor<DossierCommessaInfo>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("DossierCommessaInfo").append(')') }

  override fun fromJson(reader: JsonReader): DossierCommessaInfo {
    var id: Int? = null
    var codice: String? = null
    var nome: String? = null
    var cliente: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // id never clears a mask bit, because it has no default and is passed straight to either
          // constructor; a JSON null here fails at once.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          codice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          nome = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          cliente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -15 is -1 with bits 1 to 3 cleared, meaning codice, nome and cliente were all present. For
    // {"id":5,"nome":"X"} the mask is -5, so the reflective branch runs and codice and cliente get
    // their defaults. A missing id throws in either branch.
    if (mask0 == -15) {
      return DossierCommessaInfo(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        codice = codice,
        nome = nome,
        cliente = cliente,
      )
    } else {
      val localConstructor: Constructor<DossierCommessaInfo> =
          this.constructorRef ?:
          DossierCommessaInfo::class.java.getDeclaredConstructor(Int::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      codice,
      nome,
      cliente,
      mask0,
      null
      )
    }
  }

  /**
   * Writes all four keys in the order of the options table, and a null value throws instead of
   * writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: DossierCommessaInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("codice")
    nullableStringAdapter.toJson(writer, value_.codice)
    writer.name("nome")
    nullableStringAdapter.toJson(writer, value_.nome)
    writer.name("cliente")
    nullableStringAdapter.toJson(writer, value_.cliente)
    writer.endObject()
  }
}
