/*
 * Reads and writes FotoSuggerimenti as a JSON object holding three lists under clienti, commesse
 * and commesseDettaglio. fromJson records which keys it saw in a bit mask. It then builds the
 * object either directly or through the Kotlin defaults constructor, which it finds by reflection
 * once and caches in constructorRef. toJson always writes the three keys in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FotoSuggerimentiJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<FotoSuggerimenti>() {
  /**
   * Position sets the index that selectName returns: 0 is clienti, 1 is commesse and 2 is
   * commesseDettaglio, while an unmatched name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clienti", "commesse",
      "commesseDettaglio")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "clienti")

  private val listOfSuggerimentoCommessaAdapter:
      JsonAdapter<List<SuggerimentoCommessa>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, SuggerimentoCommessa::class.java),
      emptySet(), "commesseDettaglio")

  @Volatile
  private var constructorRef: Constructor<FotoSuggerimenti>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("FotoSuggerimenti").append(')')
    }

  override fun fromJson(reader: JsonReader): FotoSuggerimenti {
    var clienti: List<String>? = null
    var commesse: List<String>? = null
    var commesseDettaglio: List<SuggerimentoCommessa>? = null
    // All bits start set, and reading key 0, 1 or 2 clears that bit, so a bit still set marks a
    // parameter left to its default. A repeated key overwrites the earlier value, and its bit
    // stays cleared.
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
          clienti = listOfStringAdapter.fromJson(reader)

          // An explicit JSON null for any of the three lists fails here, with an error naming the
          // property and the key.
          if (clienti == null) {
              throw Util.unexpectedNull("clienti", "clienti", reader)
          }

          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          commesse = listOfStringAdapter.fromJson(reader)

          if (commesse == null) {
              throw Util.unexpectedNull("commesse", "commesse", reader)
          }

          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          commesseDettaglio = listOfSuggerimentoCommessaAdapter.fromJson(reader)

          if (commesseDettaglio == null) {
              throw Util.unexpectedNull("commesseDettaglio", "commesseDettaglio", reader)
          }

          mask0 = mask0 and 0x4.inv()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xFFFFFFF8 has bits 0 to 2 cleared, so all three keys appeared. With only clienti present,
    // mask0 is 0xFFFFFFFE, so the else branch runs and commesse and commesseDettaglio take their
    // declared defaults.
    if (mask0 == 0xFFFFFFF8.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return FotoSuggerimenti(
        clienti = clienti as List<String>,
        commesse = commesse as List<String>,
        commesseDettaglio = commesseDettaglio as List<SuggerimentoCommessa>
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor.
      @Suppress("UNCHECKED_CAST") val localConstructor: Constructor<FotoSuggerimenti> =
        this.constructorRef ?:
          FotoSuggerimenti::class.java.getDeclaredConstructor(List::class.java,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The trailing null fills the marker parameter that sets this constructor apart from the
      // primary one.
      return localConstructor.newInstance(
          clienti,
          commesse,
          commesseDettaglio,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: FotoSuggerimenti?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("clienti")
    listOfStringAdapter.toJson(writer, value_.clienti)
    writer.name("commesse")
    listOfStringAdapter.toJson(writer, value_.commesse)
    writer.name("commesseDettaglio")
    listOfSuggerimentoCommessaAdapter.toJson(writer, value_.commesseDettaglio)
    writer.endObject()
  }
}
