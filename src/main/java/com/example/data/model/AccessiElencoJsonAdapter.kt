/*
 * Converts between JSON objects of the form {"accessi": [...]} and AccessiElenco, passing each
 * list element to the adapter Moshi supplies for AccessoTemporaneo. While reading, a bit mask
 * records which constructor defaults are still needed. That mask decides between calling the plain
 * constructor and a cached reflective one that fills in the default empty list.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AccessiElencoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AccessiElenco>() {
  private val options: JsonReader.Options = JsonReader.Options.of("accessi")

  private val listOfAccessoTemporaneoAdapter: JsonAdapter<List<AccessoTemporaneo>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, AccessoTemporaneo::class.java),
      emptySet(), "accessi")

  @Volatile
  private var constructorRef: Constructor<AccessiElenco>? = null

  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("AccessiElenco").append(')')
  }

  public override fun fromJson(reader: JsonReader): AccessiElenco {
    var accessi: List<AccessoTemporaneo>? = null
    // Every bit starts set, meaning "use the default". Reading "accessi" clears bit 0, so
    // {"accessi": []} leaves 0xfffffffe while {} leaves -1.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // accessi
        0 -> {
          // An explicit JSON null is rejected here rather than replaced by the default; only an
          // absent key falls back to the empty list.
          accessi = listOfAccessoTemporaneoAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("accessi", "accessi", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    if (mask0 == 0xfffffffe.toInt()) {
      // Known constructor parameters are non-null.
      return AccessiElenco(
        accessi = accessi!!,
      )
    }
    // Kotlin's default-argument constructor takes the list, the mask and a marker, and applies the
    // default for each set mask bit. It is looked up once and then reused from the volatile field.
    val localConstructor: Constructor<AccessiElenco> = this.constructorRef ?:
        AccessiElenco::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      accessi,
      mask0,
      null,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: AccessiElenco?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("accessi")
    // "accessi" is always written, even when the list is empty, so output never relies on the
    // reader's default.
    listOfAccessoTemporaneoAdapter.toJson(writer, value_.accessi)
    writer.endObject()
  }
}
