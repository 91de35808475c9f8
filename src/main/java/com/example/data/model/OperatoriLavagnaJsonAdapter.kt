/*
 * Converts OperatoriLavagna to and from a JSON object whose single key, operatori, holds an array;
 * each element goes through the adapter Moshi supplies for OperatoreLavagna. fromJson notes in bit
 * 0 of a mask whether the key was present. If it was, fromJson calls the constructor directly; if
 * not, it calls the defaults constructor through reflection so the declared empty list applies.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Generated JsonAdapter for DTO [OperatoriLavagna].
 */
public class OperatoriLavagnaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<OperatoriLavagna>() {
  private val options: JsonReader.Options = JsonReader.Options.of("operatori")

  /**
   * A parameterized type makes Moshi resolve an adapter for List<OperatoreLavagna> instead of a
   * raw list.
   */
  private val listOfOperatoreLavagnaAdapter: JsonAdapter<List<OperatoreLavagna>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      OperatoreLavagna::class.java), emptySet(), "operatori")

  @Volatile
  private var constructorRef: Constructor<OperatoriLavagna>? = null

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("OperatoriLavagna").append(')')
      }

  override fun fromJson(reader: JsonReader): OperatoriLavagna {
    var operatori: List<OperatoreLavagna>? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws; only an absent key falls back to the default.
          operatori = listOfOperatoreLavagnaAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("operatori", "operatori", reader)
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
      // All parameters with defaults are set, invoke the constructor directly
      return OperatoriLavagna(
        operatori = operatori!!
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<OperatoriLavagna> = this.constructorRef ?:
          OperatoriLavagna::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // On this path mask0 is still -1, so bit 0 is set and the constructor substitutes the
      // default for operatori, which is passed as null.
      return localConstructor.newInstance(
        operatori,
        mask0,
        null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: OperatoriLavagna?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("operatori")
    listOfOperatoreLavagnaAdapter.toJson(writer, value_.operatori)
    writer.endObject()
  }
}
