/*
 * Reads and writes CommessaDettaglio as a JSON object holding two nested values, commessa and
 * costi, each handed to the adapter Moshi supplies for its type. fromJson records in mask0 which
 * of the two names appeared. Unless both did, it builds the object through the reflected Kotlin
 * defaults constructor cached in constructorRef.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CommessaDettaglioJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CommessaDettaglio>() {
  private val options: JsonReader.Options = JsonReader.Options.of("commessa", "costi")

  private val nullableCommessaItemAdapter: JsonAdapter<CommessaItem?> =
      moshi.adapter(CommessaItem::class.java, emptySet(), "commessa")

  private val nullableCommessaCostiAdapter: JsonAdapter<CommessaCosti?> =
      moshi.adapter(CommessaCosti::class.java, emptySet(), "costi")

  @Volatile
  private var constructorRef: Constructor<CommessaDettaglio>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("CommessaDettaglio").append(')') }

  override fun fromJson(reader: JsonReader): CommessaDettaglio {
    var commessa: CommessaItem? = null
    var costi: CommessaCosti? = null
    // Bit 0 stands for commessa and bit 1 for costi; both start set, and each is cleared when its
    // name is read, even with a JSON null value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          commessa = nullableCommessaItemAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000001).inv()
        }
        1 -> {
          costi = nullableCommessaCostiAdapter.fromJson(reader)
          mask0 = mask0 and (0x00000002).inv()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xfffffffc has exactly bits 0 and 1 cleared, so both names were present. With only costi
    // present, mask0 is 0xfffffffd, bit 0 stays set, and commessa takes its declared null default.
    if (mask0 == 0xfffffffc.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CommessaDettaglio(
        commessa = commessa,
        costi = costi
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      var localConstructor = constructorRef
      if (localConstructor == null) {
        // Parameter types are the two field classes, then the primitive int mask and the marker
        // class, matching the argument list passed to newInstance below.
        localConstructor = CommessaDettaglio::class.java.getDeclaredConstructor(
            CommessaItem::class.java, CommessaCosti::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      return localConstructor.newInstance(
      commessa,
      costi,
      mask0,
      null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CommessaDettaglio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("commessa")
    nullableCommessaItemAdapter.toJson(writer, value_.commessa)
    writer.name("costi")
    nullableCommessaCostiAdapter.toJson(writer, value_.costi)
    writer.endObject()
  }
}
