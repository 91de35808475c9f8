/*
 * Converts TrattativaRiga to and from JSON, storing risposteDate under the risposte_date key.
 * fromJson reads keys in any order, rejects a JSON null for id or titolo, and records in a bit
 * mask which defaulted properties appeared. When all seven defaulted keys were seen it calls the
 * primary constructor directly; otherwise it passes the mask to the defaults constructor, which is
 * looked up reflectively once and cached. id has no default, so a missing id fails on either path.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TrattativaRigaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TrattativaRiga>() {
    /**
     * Index 6 is the JSON name risposte_date, not the property name, and every index must line up
     * with its branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "titolo", "controparte", "paese",
        "settore", "stato", "risposte_date", "allegati")

    /**
     * Adapter for the non-null id; the check after each read turns a JSON null into an error.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "titolo")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "controparte")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "risposteDate")

    @Volatile
    private var constructorRef: Constructor<TrattativaRiga>? = null

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("TrattativaRiga").append(')')
    }

    override fun fromJson(reader: JsonReader): TrattativaRiga? {
      var id: Int? = null
      var titolo: String? = null
      var controparte: String? = null
      var paese: String? = null
      var settore: String? = null
      var stato: String? = null
      var risposteDate: Int? = null
      var allegati: Int? = null
      // Bit 0 belongs to id, which has no default, so it is never cleared and stays set on both
      // paths.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            // An explicit null id throws here at once, while an absent id is only detected after
            // the object ends.
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
          }
          1 -> {
            // titolo must be non-null when present; its bit is cleared only after a non-null read,
            // which is what makes titolo!! hold on the direct path.
            titolo = stringAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("titolo", "titolo", reader)
            mask0 = mask0 and 0x02.inv()
          }
          2 -> {
            controparte = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x04.inv()
          }
          3 -> {
            paese = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x08.inv()
          }
          4 -> {
            settore = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x10.inv()
          }
          5 -> {
            stato = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x20.inv()
          }
          6 -> {
            risposteDate = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x40.inv()
          }
          7 -> {
            allegati = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x80.inv()
          }
          -1 -> {
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xFFFFFF01 is -1 with bits 1 to 7 cleared: every defaulted key was read, leaving only the
      // bit for id set.
      if (mask0 == 0xFFFFFF01.toInt()) {
        return TrattativaRiga(
          id = id ?: throw Util.missingProperty("id", "id", reader),
          titolo = titolo!!,
          controparte = controparte,
          paese = paese,
          settore = settore,
          stato = stato,
          risposteDate = risposteDate,
          allegati = allegati,
        )
      } else {
        // Matches the defaults constructor: id as a primitive int, the seven other properties,
        // then the bit mask and the marker.
        val localConstructor: Constructor<TrattativaRiga> = this.constructorRef ?:
            TrattativaRiga::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: {"id":5,"titolo":"A"} gives mask 0xFFFFFFFD, so controparte, paese, settore and
        // stato become null and risposteDate and allegati become 0; an absent titolo arrives here
        // as null, and its set bit makes the constructor use "".
        return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          titolo,
          controparte,
          paese,
          settore,
          stato,
          risposteDate,
          allegati,
          mask0,
          null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value: TrattativaRiga?) {
      // Rejects a null value rather than writing JSON null.
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("id")
      intAdapter.toJson(writer, value.id)
      writer.name("titolo")
      stringAdapter.toJson(writer, value.titolo)
      writer.name("controparte")
      nullableStringAdapter.toJson(writer, value.controparte)
      writer.name("paese")
      nullableStringAdapter.toJson(writer, value.paese)
      writer.name("settore")
      nullableStringAdapter.toJson(writer, value.settore)
      writer.name("stato")
      nullableStringAdapter.toJson(writer, value.stato)
      // Written under risposte_date so that the output reads back through index 6 of options.
      writer.name("risposte_date")
      nullableIntAdapter.toJson(writer, value.risposteDate)
      writer.name("allegati")
      nullableIntAdapter.toJson(writer, value.allegati)
      writer.endObject()
    }
}
