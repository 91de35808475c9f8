/*
 * Converts a JSON object to a DossierDocumentoItem and back using four Moshi adapters shared
 * across its eight properties. In fromJson, the five non-null properties throw when their value is
 * null or their name is absent. The three nullable ones clear a bit in mask0 when their name
 * appears. The final mask decides between a direct constructor call and a cached reflective
 * defaults constructor. toJson writes all eight names in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DossierDocumentoItemJsonAdapter(moshi: Moshi) : JsonAdapter<DossierDocumentoItem>() {
  /**
   * Indices 0 to 7 match the when branches and the constructor parameter positions, and the mask0
   * bits 4 to 6 rely on that match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "fonte", "tipo", "nome",
      "dimensioneByte", "caricatoDa", "caricatoIl", "url")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "fonte")

  /**
   * javaObjectType selects the boxed Long, so a JSON null yields null instead of an error.
   */
  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "dimensioneByte")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "caricatoDa")

  @Volatile
  private var constructorRef: Constructor<DossierDocumentoItem>? = null

  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("DossierDocumentoItem").append(')')
  }

  override fun fromJson(reader: JsonReader): DossierDocumentoItem {
    var id: Int? = null
    var fonte: String? = null
    var tipo: String? = null
    var nome: String? = null
    var dimensioneByte: Long? = null
    var caricatoDa: String? = null
    var caricatoIl: String? = null
    var url: String? = null
    // Only bits 4, 5 and 6 are ever cleared, one per nullable property; required properties need
    // no bit because they are checked for null before construction.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Required fields clear no bit; an explicit JSON null fails here, while an absent name
          // fails later with missingProperty.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
          fonte = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fonte", "fonte",
              reader)

        }
        2 -> {
          tipo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tipo", "tipo", reader)
        }
        3 -> {
          nome = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nome", "nome", reader)
        }
        4 -> {
          // The bit is cleared even when the value is null, so an explicit null and a missing name
          // both end as null but can take different construction branches.
          dimensioneByte = nullableLongAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          caricatoDa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
        6 -> {
          caricatoIl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x40.inv()
        }
        7 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xffffff8f is -1 with bits 4 to 6 cleared, which happens only when all three nullable names
    // appeared; a body without caricatoIl leaves mask0 at 0xffffffcf and goes to the reflective
    // branch.
    if (mask0 == 0xffffff8f.toInt()) {
      return DossierDocumentoItem(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          fonte = fonte ?: throw Util.missingProperty("fonte", "fonte", reader),
          tipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
          nome = nome ?: throw Util.missingProperty("nome", "nome", reader),
          dimensioneByte = dimensioneByte,
          caricatoDa = caricatoDa,
          caricatoIl = caricatoIl,
          url = url ?: throw Util.missingProperty("url", "url", reader)
      )
    } else {
      // With caricatoIl absent, bit 6 stays set and the defaults constructor gives caricatoIl its
      // declared default of null. Bits 0 to 3 and 7 also stay set, but their parameters are always
      // passed explicit non-null values.
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
      val localConstructor: Constructor<DossierDocumentoItem> = this.constructorRef ?:
          DossierDocumentoItem::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, Long::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          fonte ?: throw Util.missingProperty("fonte", "fonte", reader),
          tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
          nome ?: throw Util.missingProperty("nome", "nome", reader),
          dimensioneByte,
          caricatoDa,
          caricatoIl,
          url ?: throw Util.missingProperty("url", "url", reader),
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DossierDocumentoItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each property is written with the same adapter that reads it, following the order of
    // options.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("fonte")
    stringAdapter.toJson(writer, value_.fonte)
    writer.name("tipo")
    stringAdapter.toJson(writer, value_.tipo)
    writer.name("nome")
    stringAdapter.toJson(writer, value_.nome)
    writer.name("dimensioneByte")
    nullableLongAdapter.toJson(writer, value_.dimensioneByte)
    writer.name("caricatoDa")
    nullableStringAdapter.toJson(writer, value_.caricatoDa)
    writer.name("caricatoIl")
    nullableStringAdapter.toJson(writer, value_.caricatoIl)
    writer.name("url")
    stringAdapter.toJson(writer, value_.url)
    writer.endObject()
  }
}
