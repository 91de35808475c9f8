/*
 * Converts LeadElenco to and from a JSON object keyed totale, pagina, perPagina, righe and ruolo,
 * with field adapters taken from the Moshi instance once at construction. fromJson records each
 * key it sees in a bit mask. If any key is absent, it builds the object through a cached
 * reflective constructor so the class defaults fill the gaps. toJson writes the five keys in a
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

@Suppress("unused")
class LeadElencoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LeadElenco>() {
  /**
   * selectName returns an index into this list, and each index matches one when branch and one
   * mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("totale", "pagina", "perPagina",
      "righe", "ruolo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "totale")

  private val listOfLeadRigaAdapter: JsonAdapter<List<LeadRiga>> =
      moshi.adapter<List<LeadRiga>>(Types.newParameterizedType(List::class.java,
      LeadRiga::class.java), emptySet(), "righe")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "ruolo")

  /**
   * The constructor lookup is cached; a concurrent first call may do it twice, and either stored
   * constructor works.
   */
  @Volatile
  private var constructorRef: Constructor<LeadElenco>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("LeadElenco").append(')')
  }

  override fun fromJson(reader: JsonReader): LeadElenco {
    var totale: Int? = 0
    var pagina: Int? = 0
    var perPagina: Int? = 0
    var righe: List<LeadRiga>? = null
    var ruolo: String? = null
    // All bits start set; reading key n clears bit n, so a bit still set marks a field left to its
    // default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is rejected for the three Int fields and righe, while an absent key falls
          // back to the default.
          totale = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("totale", "totale",
              reader)

          mask0 = mask0 and 0x00000001.inv()
        }
        1 -> {
          pagina = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pagina", "pagina",
              reader)

          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          perPagina = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("perPagina",
              "perPagina", reader)

          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          righe = listOfLeadRigaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("righe",
              "righe", reader)

          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // ruolo accepts an explicit null and still clears its bit.
          ruolo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // This value is -1 with bits 0 to 4 cleared, meaning every key appeared, so no defaults are
    // needed.
    if (mask0 == 0xffffffe0.toInt()) {
      return LeadElenco(
        totale = totale!!,
        pagina = pagina!!,
        perPagina = perPagina!!,
        righe = righe!!,
        ruolo = ruolo,
      )
    }
    val localConstructor: Constructor<LeadElenco> = this.constructorRef ?:
        LeadElenco::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, List::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // For {"totale":3} the mask is 0xfffffffe, so pagina, perPagina, righe and ruolo become 1, 50,
    // emptyList() and null; the 0 and null locals passed for them are ignored.
    return localConstructor.newInstance(
      totale,
      pagina,
      perPagina,
      righe,
      ruolo,
      mask0,
      null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: LeadElenco?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("totale")
    intAdapter.toJson(writer, value_.totale)
    writer.name("pagina")
    intAdapter.toJson(writer, value_.pagina)
    writer.name("perPagina")
    intAdapter.toJson(writer, value_.perPagina)
    writer.name("righe")
    listOfLeadRigaAdapter.toJson(writer, value_.righe)
    writer.name("ruolo")
    nullableStringAdapter.toJson(writer, value_.ruolo)
    writer.endObject()
  }
}
