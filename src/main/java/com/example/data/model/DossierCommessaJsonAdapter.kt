/*
 * Converts a JSON object to a DossierCommessa and back, sending each of the six properties through
 * a Moshi adapter resolved once in the constructor. fromJson reads each name it knows with that
 * name's adapter and clears one bit of mask0 for each property read. When all six arrive it calls
 * the constructor directly; otherwise it passes the mask to a defaults constructor found by
 * reflection and cached in constructorRef. toJson writes the six names in a fixed order through
 * the same adapters.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DossierCommessaJsonAdapter(moshi: Moshi) : JsonAdapter<DossierCommessa>() {
  /**
   * Each name's index is both the branch selectName returns in fromJson and the mask0 bit cleared
   * for it, so this order must stay aligned with the constructor parameters.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("commessa", "foto", "note",
      "documenti", "riepilogo", "permessi")

  /**
   * Only commessa gets a nullable adapter, so a JSON null is accepted for it, while the other five
   * properties throw unexpectedNull on null.
   */
  private val nullableDossierCommessaInfoAdapter: JsonAdapter<DossierCommessaInfo?> =
      moshi.adapter(DossierCommessaInfo::class.java, emptySet(), "commessa")

  private val listOfDossierFotoItemAdapter: JsonAdapter<List<DossierFotoItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DossierFotoItem::class.java),
      emptySet(), "foto")

  private val listOfDossierNotaItemAdapter: JsonAdapter<List<DossierNotaItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DossierNotaItem::class.java),
      emptySet(), "note")

  private val listOfDossierDocumentoItemAdapter: JsonAdapter<List<DossierDocumentoItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, DossierDocumentoItem::class.java),
      emptySet(), "documenti")

  private val dossierRiepilogoAdapter: JsonAdapter<DossierRiepilogo> =
      moshi.adapter(DossierRiepilogo::class.java, emptySet(), "riepilogo")

  private val dossierPermessiAdapter: JsonAdapter<DossierPermessi> =
      moshi.adapter(DossierPermessi::class.java, emptySet(), "permessi")

  /**
   * Found on the first incomplete object and reused afterwards; volatile so other threads see the
   * cached value, and concurrent first calls at worst repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<DossierCommessa>? = null

  /**
   * Capacity 37 is the exact length: 21 characters of prefix, 15 for the class name and 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("DossierCommessa").append(')')
  }

  override fun fromJson(reader: JsonReader): DossierCommessa {
    var commessa: DossierCommessaInfo? = null
    var foto: List<DossierFotoItem>? = null
    var note: List<DossierNotaItem>? = null
    var documenti: List<DossierDocumentoItem>? = null
    var riepilogo: DossierRiepilogo? = null
    var permessi: DossierPermessi? = null
    // All bits start set; each property read clears its bit, so the bits still set mark properties
    // absent from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown names are consumed along with their values, so the reader is left on the next
          // name.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          commessa = nullableDossierCommessaInfoAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          foto = listOfDossierFotoItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("foto",
              "foto", reader)

          mask0 = mask0 and 2.inv()
        }
        2 -> {
          note = listOfDossierNotaItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note",
              "note", reader)

          mask0 = mask0 and 4.inv()
        }
        3 -> {
          documenti = listOfDossierDocumentoItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("documenti",
              "documenti", reader)

          mask0 = mask0 and 8.inv()
        }
        4 -> {
          riepilogo = dossierRiepilogoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("riepilogo",
              "riepilogo", reader)

          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          permessi = dossierPermessiAdapter.fromJson(reader) ?: throw Util.unexpectedNull("permessi",
              "permessi", reader)

          mask0 = mask0 and 0x20.inv()
        }
        else -> Unit
      }
    }
    reader.endObject()
    // 0xffffffc0 is -1 with bits 0 to 5 cleared, meaning all six names appeared; a body with only
    // foto and note leaves mask0 at 0xfffffff9 and takes the reflective branch instead.
    if (mask0 == 0xffffffc0.toInt()) {
      return DossierCommessa(
            commessa,
            foto as List<DossierFotoItem>,
            note as List<DossierNotaItem>,
            documenti as List<DossierDocumentoItem>,
            riepilogo as DossierRiepilogo,
            permessi as DossierPermessi
            )
    } else {
      // This is Kotlin's synthetic defaults constructor: the six values, then the mask, whose set
      // bits make those parameters take their declared defaults, then a marker argument passed as
      // null.
      @Suppress("UNCHECKED_CAST", "RedundantNullableReturnType")
      val localConstructor: Constructor<DossierCommessa> = this.constructorRef ?:
          DossierCommessa::class.java.getDeclaredConstructor(DossierCommessaInfo::class.java,
          List::class.java, List::class.java, List::class.java, DossierRiepilogo::class.java,
          DossierPermessi::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          commessa,
          foto,
          note,
          documenti,
          riepilogo,
          permessi,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: DossierCommessa?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commessa")
    nullableDossierCommessaInfoAdapter.toJson(writer, value_.commessa)
    writer.name("foto")
    listOfDossierFotoItemAdapter.toJson(writer, value_.foto)
    writer.name("note")
    listOfDossierNotaItemAdapter.toJson(writer, value_.note)
    writer.name("documenti")
    listOfDossierDocumentoItemAdapter.toJson(writer, value_.documenti)
    writer.name("riepilogo")
    dossierRiepilogoAdapter.toJson(writer, value_.riepilogo)
    writer.name("permessi")
    dossierPermessiAdapter.toJson(writer, value_.permessi)
    writer.endObject()
  }
}
