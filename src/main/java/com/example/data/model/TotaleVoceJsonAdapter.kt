/*
 * Converts TotaleVoce to and from JSON objects keyed by its seven property names. One adapter per
 * value type is resolved from the Moshi instance at construction and reused for every field of
 * that type. fromJson reads keys in any order into locals and clears one bit of a mask for each
 * key it sees. If every key appeared it calls the primary constructor; otherwise it calls the
 * defaults constructor, which is looked up reflectively on first use and then cached. toJson
 * writes all seven keys in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class TotaleVoceJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TotaleVoce>() {
    /**
     * Key order fixes the indexes that selectName returns, so it must match the branch numbers in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("voceId", "codice", "nome", "tipoCampo",
        "unita", "qta", "righe")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
        "voceId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "codice")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
        emptySet(), "qta")

    @Volatile
    private var constructorRef: Constructor<TotaleVoce>? = null

    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("TotaleVoce").append(')')
    }

    override fun fromJson(reader: JsonReader): TotaleVoce? {
      var voceId: Int? = null
      var codice: String? = null
      var nome: String? = null
      var tipoCampo: String? = null
      var unita: String? = null
      var qta: Double? = null
      var righe: Int? = null
      // Starts with every bit set; bit n is cleared when the n-th key is read, so the bits still
      // set mark properties that take their declared default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            voceId = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x01.inv()
          }
          1 -> {
            // An explicit JSON null still clears the bit, so codice becomes null rather than the
            // empty-string default it gets when the key is absent.
            codice = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x02.inv()
          }
          2 -> {
            nome = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x04.inv()
          }
          3 -> {
            tipoCampo = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x08.inv()
          }
          4 -> {
            unita = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0x10.inv()
          }
          5 -> {
            qta = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0x20.inv()
          }
          6 -> {
            righe = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0x40.inv()
          }
          -1 -> {
            // selectName leaves an unknown name unconsumed, so both the name and its value are
            // skipped to keep the reader aligned.
            reader.skipName()
            reader.skipValue()
          }
        }
      }
      reader.endObject()
      // 0xFFFFFF80 is -1 with the low seven bits cleared, which means every key was present and no
      // defaults are needed.
      if (mask0 == 0xFFFFFF80.toInt()) {
        @Suppress("UNCHECKED_CAST")
        return TotaleVoce(
          voceId = voceId,
          codice = codice,
          nome = nome,
          tipoCampo = tipoCampo,
          unita = unita,
          qta = qta,
          righe = righe,
        )
      } else {
        // Parameter list of the Kotlin defaults constructor: the seven properties, then the int
        // bit mask and the marker placeholder.
        val localConstructor: Constructor<TotaleVoce> = this.constructorRef ?:
            TotaleVoce::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
            Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: if only voceId and qta are present the mask is 0xFFFFFFDE, so codice and nome
        // become "", righe becomes 0, and tipoCampo and unita stay null.
        return localConstructor.newInstance(
          voceId,
          codice,
          nome,
          tipoCampo,
          unita,
          qta,
          righe,
          mask0,
          null
        )
      }
    }

    override fun toJson(writer: JsonWriter, value: TotaleVoce?) {
      // Rejects a null value instead of writing JSON null.
      if (value == null) {
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      // All seven keys are emitted even for null properties; whether null entries reach the output
      // depends on the writer's serializeNulls setting.
      writer.beginObject()
      writer.name("voceId")
      nullableIntAdapter.toJson(writer, value.voceId)
      writer.name("codice")
      nullableStringAdapter.toJson(writer, value.codice)
      writer.name("nome")
      nullableStringAdapter.toJson(writer, value.nome)
      writer.name("tipoCampo")
      nullableStringAdapter.toJson(writer, value.tipoCampo)
      writer.name("unita")
      nullableStringAdapter.toJson(writer, value.unita)
      writer.name("qta")
      nullableDoubleAdapter.toJson(writer, value.qta)
      writer.name("righe")
      nullableIntAdapter.toJson(writer, value.righe)
      writer.endObject()
    }
}
