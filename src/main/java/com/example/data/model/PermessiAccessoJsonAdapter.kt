/*
 * Converts between PermessiAccesso and a JSON object with five boolean keys, using one Moshi
 * Boolean adapter for every field. fromJson matches each key through the options table and clears
 * one bit of mask0 for each key it reads. If all five keys were read, it calls the constructor
 * directly. Otherwise it calls a constructor that takes the bitmask, looked up by reflection once
 * and cached in constructorRef. Unknown keys are skipped, and a JSON null for any known key
 * throws; toJson always writes all five keys.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class PermessiAccessoJsonAdapter(moshi: Moshi) : JsonAdapter<PermessiAccesso>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the branch
   * numbers 0 to 4 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("rispondere", "caricare",
      "scaricare", "vedere_risposte", "vedere_dossier")

  /**
   * The five fields share one type, so this single adapter reads and writes all of them.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "rispondere")

  /**
   * Volatile makes a cached constructor visible across threads; if two threads race, each just
   * repeats the same lookup.
   */
  @Volatile
  private var constructorRef: Constructor<PermessiAccesso>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PermessiAccesso").append(')') }

  override fun fromJson(reader: JsonReader): PermessiAccesso {
    // The false start values are only used when the mask marks the parameter as missing, and the
    // mask constructor then applies its own default.
    var rispondere: Boolean? = false
    var caricare: Boolean? = false
    var scaricare: Boolean? = false
    var vedereRisposte: Boolean? = false
    var vedereDossier: Boolean? = false
    // All bits start set; bit i is cleared only when the key at options index i is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key is consumed together with its whole value, so nested content does not
          // break the loop.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          rispondere = booleanAdapter.fromJson(reader)
          if (rispondere == null) {
              // A key that is present with a null value is an error, not a missing key.
              throw Util.unexpectedNull("rispondere", "rispondere", reader)
          }
          // Clearing bit 0 (value 1) records that rispondere was supplied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          caricare = booleanAdapter.fromJson(reader)
          if (caricare == null) {
              throw Util.unexpectedNull("caricare", "caricare", reader)
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          scaricare = booleanAdapter.fromJson(reader)
          if (scaricare == null) {
              throw Util.unexpectedNull("scaricare", "scaricare", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          vedereRisposte = booleanAdapter.fromJson(reader)
          if (vedereRisposte == null) {
              throw Util.unexpectedNull("vedereRisposte", "vedere_risposte", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          vedereDossier = booleanAdapter.fromJson(reader)
          if (vedereDossier == null) {
              throw Util.unexpectedNull("vedereDossier", "vedere_dossier", reader)
          }
          mask0 = mask0 and 0xffffffef.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffffe0 means the low five bits are all clear, so every key arrived. If only rispondere
    // and caricare arrive, mask0 is 0xfffffffc and the reflective path runs instead.
    if (mask0 == 0xffffffe0.toInt()) {
      return PermessiAccesso(
        rispondere!!,
        caricare!!,
        scaricare!!,
        vedereRisposte!!,
        vedereDossier!!
      )
    }
    // A local copy reads the volatile field only once.
    var constructorRef = constructorRef
    if (constructorRef == null) {
      constructorRef = PermessiAccesso::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = constructorRef
    }
    // The mask tells the constructor which parameters to replace with defaults, and the trailing
    // null fills the marker slot.
    return constructorRef.newInstance(
        rispondere,
        caricare,
        scaricare,
        vedereRisposte,
        vedereDossier,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value_: PermessiAccesso?) {
    if (value_ == null) {
      // A null value is rejected here; nullSafe() is the route for writing JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The key names written here match the options table, so output reads back unchanged.
    writer.beginObject()
    writer.name("rispondere")
    booleanAdapter.toJson(writer, value_.rispondere)
    writer.name("caricare")
    booleanAdapter.toJson(writer, value_.caricare)
    writer.name("scaricare")
    booleanAdapter.toJson(writer, value_.scaricare)
    writer.name("vedere_risposte")
    booleanAdapter.toJson(writer, value_.vedereRisposte)
    writer.name("vedere_dossier")
    booleanAdapter.toJson(writer, value_.vedereDossier)
    writer.endObject()
  }
}
