/*
 * Converts VoceCatalogo objects to and from JSON objects with Moshi, handing each field to a
 * shared adapter for its type. Reading collects fields into locals and records in a bit mask which
 * parameters with defaults appeared; only codice is required. When all ten defaulted fields were
 * present, the primary constructor is called directly. Otherwise a reflectively found synthetic
 * constructor receives the mask and fills in the defaults. Writing emits all eleven names in a
 * fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class VoceCatalogoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VoceCatalogo>() {
  /**
   * The order of these names fixes the index selectName returns, so cases 0 to 10 in fromJson, and
   * the mask bit each one clears, must stay aligned with it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "codice", "nome",
      "tipoCampo", "unita", "opzioni", "frequente", "regolaConteggio", "sinonimi",
      "listinoCodice", "ordine")

  /**
   * The last argument is only a field name Moshi uses in messages; this same adapter also reads
   * and writes ordine.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "codice")

  /**
   * Shared by nome, tipoCampo, unita, regolaConteggio and listinoCodice.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nome")

  /**
   * Shared by opzioni and sinonimi.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "opzioni")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "frequente")

  /**
   * The synthetic default-argument constructor is looked up once and cached; volatile makes the
   * stored reference visible across threads, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<VoceCatalogo>? = null

  /**
   * A capacity of 34 matches the length of the finished string.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("VoceCatalogo").append(')')
  }

  override fun fromJson(reader: JsonReader): VoceCatalogo {
    var id: Int? = null
    var codice: String? = null
    var nome: String? = null
    var tipoCampo: String? = null
    var unita: String? = null
    var opzioni: List<String>? = null
    var frequente: Boolean? = null
    var regolaConteggio: String? = null
    var sinonimi: List<String>? = null
    var listinoCodice: String? = null
    var ordine: Int? = null
    // All 32 bits start set, meaning every parameter takes its default; reading a defaulted field
    // clears the bit at that parameter's position.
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
          id = nullableIntAdapter.fromJson(reader)
          // Bit 0 is id's position. An explicit JSON null still clears it, so null replaces the
          // default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // codice has no default and no mask bit. An explicit null fails here, and absence fails
        // after the object closes.
        1 -> codice = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("codice",
            "codice", reader)
        2 -> {
          nome = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          tipoCampo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          unita = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          opzioni = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          frequente = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          regolaConteggio = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          sinonimi = nullableListOfStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          listinoCodice = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          ordine = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffff802 keeps only bit 1 (codice, never cleared) and bits 11 to 31 set, so equality means
    // all ten defaulted fields were read. Example: an object with only codice and nome leaves
    // 0xfffffffb, which falls through to the reflective path.
    if (mask0 == 0xfffff802.toInt()) {
      // Every parameter with a default was present, so the primary constructor can be called directly
      return VoceCatalogo(
        id = id,
        codice = codice ?: throw Util.missingProperty("codice", "codice", reader),
        nome = nome,
        tipoCampo = tipoCampo,
        unita = unita,
        opzioni = opzioni,
        frequente = frequente,
        regolaConteggio = regolaConteggio,
        sinonimi = sinonimi,
        listinoCodice = listinoCodice,
        ordine = ordine
      )
    }
    // Reflectively fetch the constructor we're going to use, using the cache if available.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<VoceCatalogo> = this.constructorRef ?:
        VoceCatalogo::class.java.getDeclaredConstructor(Integer::class.javaObjectType,
        String::class.java, String::class.java, String::class.java, String::class.java,
        List::class.java, Boolean::class.javaObjectType, String::class.java, List::class.java,
        String::class.java, Integer::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Caching after the lookup lets later reads with absent fields skip reflection.
        this.constructorRef = it
    }
    // The mask tells the synthetic constructor which parameters take their default values
    val args = arrayOfNulls<Any?>(13)
    // Thirteen slots hold the eleven parameters in declaration order, then the mask and the
    // marker.
    args[0] = id
    args[1] = codice ?: throw Util.missingProperty("codice", "codice", reader)
    args[2] = nome
    args[3] = tipoCampo
    args[4] = unita
    args[5] = opzioni
    args[6] = frequente
    args[7] = regolaConteggio
    args[8] = sinonimi
    args[9] = listinoCodice
    args[10] = ordine
    // For parameters that declare defaults, a set bit makes the constructor ignore the passed
    // value and use the default instead.
    args[11] = mask0
    // The trailing parameter is typed as DEFAULT_CONSTRUCTOR_MARKER, and null is passed for it.
    args[12] = null
    // Exceptions thrown inside the constructor arrive wrapped by reflection rather than directly.
    return localConstructor.newInstance(*args)
  }

  override fun toJson(writer: JsonWriter, value_: VoceCatalogo?) {
    // A null value is rejected here; nullSafe() wraps the adapter to handle it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written in declaration order, each value through the adapter used to read that
    // field.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("codice")
    stringAdapter.toJson(writer, value_.codice)
    writer.name("nome")
    nullableStringAdapter.toJson(writer, value_.nome)
    writer.name("tipoCampo")
    nullableStringAdapter.toJson(writer, value_.tipoCampo)
    writer.name("unita")
    nullableStringAdapter.toJson(writer, value_.unita)
    writer.name("opzioni")
    nullableListOfStringAdapter.toJson(writer, value_.opzioni)
    writer.name("frequente")
    nullableBooleanAdapter.toJson(writer, value_.frequente)
    writer.name("regolaConteggio")
    nullableStringAdapter.toJson(writer, value_.regolaConteggio)
    writer.name("sinonimi")
    nullableListOfStringAdapter.toJson(writer, value_.sinonimi)
    writer.name("listinoCodice")
    nullableStringAdapter.toJson(writer, value_.listinoCodice)
    writer.name("ordine")
    nullableIntAdapter.toJson(writer, value_.ordine)
    writer.endObject()
  }
}
