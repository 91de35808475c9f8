/*
 * Converts TaskLavagna objects to and from JSON, using one adapter for the Int id, one for the
 * non-null strings and one for the nullable strings. fromJson tracks which defaulted properties
 * appeared with a bitmask in which bit n belongs to option n. id has no default, so its bit is
 * never cleared, and its absence is reported as a missing property instead. When every defaulted
 * key is present the primary constructor is used; otherwise a cached reflective call to the
 * synthetic defaults constructor fills the gaps with the defaults declared on TaskLavagna. toJson
 * writes all eight keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TaskLavagnaJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TaskLavagna>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "titolo", "dipendente",
      "stato", "priorita", "note", "dataPianificata", "inseritaIl")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "titolo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "note")

  @Volatile
  private var constructorRef: Constructor<TaskLavagna>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("TaskLavagna").append(')')
  }

  override fun fromJson(reader: JsonReader): TaskLavagna {
    // id starts as null so that a missing id can be told apart from one that was read when the
    // object is built.
    var id: Int? = null
    var titolo: String? = null
    var dipendente: String? = null
    var stato: String? = null
    var priorita: String? = null
    var note: String? = null
    var dataPianificata: String? = null
    var inseritaIl: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // There is no mask update here because id is required and is checked with missingProperty
        // after the loop.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          titolo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titolo", "titolo",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          dipendente = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("dipendente",
              "dipendente", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          stato = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stato", "stato",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          priorita = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priorita",
              "priorita", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // A null note clears its bit just like a present value; the declared default is also
          // null, so the result is the same either way.
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          dataPianificata = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          inseritaIl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        else -> {
          // Unknown name, skip it.
        }
      }
    }
    reader.endObject()
    // 0xffffff01 has bits 1 to 7 cleared and bit 0 still set, because id never clears it. For
    // example, an object with only id and titolo leaves 0xfffffffd, which takes the reflective
    // branch, so stato becomes "pending" and priorita becomes "medium".
    if (mask0 == 0xffffff01.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return TaskLavagna(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        titolo = titolo as String,
        dipendente = dipendente as String,
        stato = stato as String,
        priorita = priorita as String,
        note = note,
        dataPianificata = dataPianificata,
        inseritaIl = inseritaIl
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<TaskLavagna> = this.constructorRef ?:
          TaskLavagna::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
      // The arguments follow the lookup above: the eight properties, then the mask, then null for
      // the marker. A set mask bit makes the constructor use that property's default in place of
      // the null that is passed.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          titolo,
          dipendente,
          stato,
          priorita,
          note,
          dataPianificata,
          inseritaIl,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: TaskLavagna?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("titolo")
    stringAdapter.toJson(writer, value_.titolo)
    writer.name("dipendente")
    stringAdapter.toJson(writer, value_.dipendente)
    writer.name("stato")
    stringAdapter.toJson(writer, value_.stato)
    writer.name("priorita")
    stringAdapter.toJson(writer, value_.priorita)
    writer.name("note")
    // Null properties are still handed to the nullable adapter, so how they appear in the output
    // depends on that adapter and on the writer.
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("dataPianificata")
    nullableStringAdapter.toJson(writer, value_.dataPianificata)
    writer.name("inseritaIl")
    nullableStringAdapter.toJson(writer, value_.inseritaIl)
    writer.endObject()
  }
}
