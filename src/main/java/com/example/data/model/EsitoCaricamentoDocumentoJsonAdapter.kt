/*
 * Converts EsitoCaricamentoDocumento to and from a JSON object for Moshi. fromJson reads keys in
 * any order and tracks in mask0 which fields appeared. If all did, it uses the plain constructor.
 * Otherwise it calls Kotlin's default-argument constructor by reflection, cached in
 * constructorRef, so absent keys get class defaults. toJson names all five keys in declaration
 * order and leaves null handling to the writer.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("ClassName")

public class EsitoCaricamentoDocumentoJsonAdapter(moshi: Moshi) :
    JsonAdapter<EsitoCaricamentoDocumento>() {
  /**
   * selectName returns a key's index in this list, which matches the when branches in fromJson, or
   * -1 for an unknown key, which is then skipped along with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nome", "dimensioneByte",
      "caricatoDa", "messaggio")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nome")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "dimensioneByte")

  /**
   * Volatile so a lookup stored by one thread is seen by the others; concurrent first calls may
   * each perform the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<EsitoCaricamentoDocumento>? = null

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("EsitoCaricamentoDocumento").append(')')
  }

  public override fun fromJson(reader: JsonReader): EsitoCaricamentoDocumento {
    // All bits are set at the start; each key read clears its own bit, from 0x1 for id up to 0x10
    // for messaggio, even when its JSON value is null.
    var mask0 = -1
    var id: Int? = null
    var nome: String? = null
    var dimensioneByte: Long? = null
    var caricatoDa: String? = null
    var messaggio: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (0x1).inv()
        }
        1 -> {
          nome = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x2).inv()
        }
        2 -> {
          dimensioneByte = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and (0x4).inv()
        }
        3 -> {
          caricatoDa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x8).inv()
        }
        4 -> {
          messaggio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (0x10).inv()
        }
      }
    }
    reader.endObject()
    // Equal only when all five low bits were cleared, meaning every key was present in the object.
    if (mask0 == 0xffffffe0.toInt()) {
      return EsitoCaricamentoDocumento(
        id = id,
        nome = nome,
        dimensioneByte = dimensioneByte,
        caricatoDa = caricatoDa,
        messaggio = messaggio
      )
    }

    val localConstructor: Constructor<EsitoCaricamentoDocumento> = this.constructorRef ?:
        EsitoCaricamentoDocumento::class.java.getDeclaredConstructor(Int::class.javaObjectType,
        String::class.java, Long::class.javaObjectType, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // Bits still set tell the constructor which parameters take defaults: with only id and nome
    // read, mask0 is 0xfffffffc, so the last three fields default; the trailing null fills the
    // marker parameter.
    return localConstructor.newInstance(
      id,
      nome,
      dimensioneByte,
      caricatoDa,
      messaggio,
      mask0,
      null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: EsitoCaricamentoDocumento?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)

    writer.name("nome")
    nullableStringAdapter.toJson(writer, value_.nome)

    writer.name("dimensioneByte")
    nullableLongAdapter.toJson(writer, value_.dimensioneByte)

    writer.name("caricatoDa")
    nullableStringAdapter.toJson(writer, value_.caricatoDa)

    writer.name("messaggio")
    nullableStringAdapter.toJson(writer, value_.messaggio)

    writer.endObject()
  }
}
