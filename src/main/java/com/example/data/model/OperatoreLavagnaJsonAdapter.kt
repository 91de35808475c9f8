/*
 * Converts OperatoreLavagna to and from a JSON object with the keys id, nome, ruolo and esterno.
 * fromJson reads the keys in any order and skips unknown ones. It records in a bit mask which
 * defaulted parameters it saw. When all of them were present it calls the constructor directly;
 * otherwise it calls the Kotlin defaults constructor through reflection, caching that constructor
 * in constructorRef. toJson writes the four keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for DTO [OperatoreLavagna].
 */
public class OperatoreLavagnaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OperatoreLavagna>() {
  /**
   * selectName returns the index of a matched key in this order, which the when branches in
   * fromJson rely on, or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "nome", "ruolo",
      "esterno")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "nome")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "ruolo")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "esterno")

  /**
   * Cached after the first reflective lookup; volatile so a value stored by one thread is visible
   * to the others.
   */
  @Volatile
  private var constructorRef: Constructor<OperatoreLavagna>? = null

  /**
   * Capacity 38 is the exact length: 21 for the prefix, 16 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OperatoreLavagna").append(')')
      }

  override fun fromJson(reader: JsonReader): OperatoreLavagna {
    var id: Int? = null
    var nome: String? = null
    var ruolo: String? = null
    var esterno: Boolean? = false
    // Every bit starts set, and clearing bit n marks constructor parameter n as supplied; id has
    // no bit because a missing id throws on both paths below.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id throws here rather than counting as absent.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          nome = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nome", "nome",
              reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          ruolo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          esterno = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("esterno",
              "esterno", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With nome, ruolo and esterno all read, -1 with bits 1, 2 and 3 cleared gives 0xfffffff1.
    if (mask0 == 0xfffffff1.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return OperatoreLavagna(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        nome = nome!!,
        ruolo = ruolo,
        esterno = esterno!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OperatoreLavagna> = this.constructorRef ?:
          OperatoreLavagna::class.java.getDeclaredConstructor(Int::class.java, String::class.java,
          String::class.java, Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
          .also { this.constructorRef = it }
      return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        nome,
        ruolo,
        esterno,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OperatoreLavagna?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("nome")
    stringAdapter.toJson(writer, value_.nome)
    writer.name("ruolo")
    nullableStringAdapter.toJson(writer, value_.ruolo)
    writer.name("esterno")
    booleanAdapter.toJson(writer, value_.esterno)
    writer.endObject()
  }
}
