/*
 * Converts ZonaInvio objects to and from JSON with Moshi, using one shared adapter per field type.
 * Reading requires uuidClient, ordine and nome, and rejects explicit nulls for them and for righe.
 * It also tracks in a bit mask which of the four defaulted fields appeared. If all four were
 * present, the primary constructor is called directly; otherwise a cached synthetic constructor
 * receives the mask and supplies the missing defaults. Writing emits all seven names in
 * declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ZonaInvioJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ZonaInvio>() {
  /**
   * selectName returns the position in this list, and the cases below and their mask bits depend
   * on that position.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uuidClient", "ordine", "nome",
      "tipoZona", "note", "duplicataDa", "righe")

  /**
   * Shared by uuidClient and nome, both non-nullable.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "uuidClient")

  /**
   * A non-null Int adapter; a JSON null for ordine becomes an unexpectedNull error in fromJson.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ordine")

  /**
   * Shared by tipoZona, note and duplicataDa.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tipoZona")

  /**
   * Element conversion goes to whichever adapter the Moshi instance provides for RigaInvio.
   */
  private val listOfRigaInvioAdapter: JsonAdapter<List<RigaInvio>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, RigaInvio::class.java), emptySet(),
      "righe")

  /**
   * The cached synthetic constructor, filled on the first read that lacks a defaulted field.
   */
  @Volatile
  private var constructorRef: Constructor<ZonaInvio>? = null

  /**
   * A capacity of 31 is the length of the result.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ZonaInvio").append(')')
  }

  override fun fromJson(reader: JsonReader): ZonaInvio {
    var uuidClient: String? = null
    var ordine: Int? = null
    var nome: String? = null
    var tipoZona: String? = null
    var note: String? = null
    var duplicataDa: String? = null
    var righe: List<RigaInvio>? = null
    // Bits 0 to 2 belong to the required fields and are never cleared; bits 3 to 6 clear when
    // tipoZona, note, duplicataDa or righe is read.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // Required fields fail here on an explicit null and, if absent, after endObject.
        0 -> uuidClient = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("uuidClient",
            "uuidClient", reader)
        1 -> ordine = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ordine", "ordine",
            reader)
        2 -> nome = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("nome", "nome",
            reader)
        3 -> {
          tipoZona = nullableStringAdapter.fromJson(reader)
          // An explicit null clears the bit too, so the field ends up as the read null rather than
          // the default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          duplicataDa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // righe has a default but rejects null: an explicit null fails here, while absence
          // yields the empty list default.
          righe = listOfRigaInvioAdapter.fromJson(reader) ?: throw Util.unexpectedNull("righe",
              "righe", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
      }
    }
    reader.endObject()
    // 0xffffff87 keeps bits 0, 1, 2 and 7 to 31 set, so equality means all four defaulted fields
    // were read. Example: an object with the three required fields plus note gives 0xffffffef and
    // takes the reflective path.
    if (mask0 == 0xffffff87.toInt()) {
      // Every parameter with a default was present, so the primary constructor can be called directly
      return ZonaInvio(
        uuidClient = uuidClient ?: throw Util.missingProperty("uuidClient", "uuidClient", reader),
        ordine = ordine ?: throw Util.missingProperty("ordine", "ordine", reader),
        nome = nome ?: throw Util.missingProperty("nome", "nome", reader),
        tipoZona = tipoZona,
        note = note,
        duplicataDa = duplicataDa,
        righe = righe as List<RigaInvio>
      )
    }
    // Reflectively fetch the constructor we're going to use, using the cache if available.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ZonaInvio> = this.constructorRef ?:
        ZonaInvio::class.java.getDeclaredConstructor(String::class.java, Int::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // Stored after the first lookup so later calls skip reflection.
        this.constructorRef = it
    }
    // The mask tells the synthetic constructor which parameters take their default values
    val args = arrayOfNulls<Any?>(9)
    // Required values are checked before construction, so a missing one throws missingProperty
    // instead of reaching the constructor.
    args[0] = uuidClient ?: throw Util.missingProperty("uuidClient", "uuidClient", reader)
    // Reflection unboxes this Int into the primitive int parameter.
    args[1] = ordine ?: throw Util.missingProperty("ordine", "ordine", reader)
    args[2] = nome ?: throw Util.missingProperty("nome", "nome", reader)
    args[3] = tipoZona
    args[4] = note
    args[5] = duplicataDa
    // This is null when righe was absent; its still-set bit 6 makes the constructor use
    // emptyList() instead.
    args[6] = righe
    // The mask follows the seven parameters, then a null for the marker parameter, filling all
    // nine slots.
    args[7] = mask0
    args[8] = null
    return localConstructor.newInstance(*args)
  }

  override fun toJson(writer: JsonWriter, value_: ZonaInvio?) {
    // A null value is rejected; a nullSafe() wrapper is needed to write it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All seven names are written in declaration order, each through the adapter that reads it.
    writer.beginObject()
    writer.name("uuidClient")
    stringAdapter.toJson(writer, value_.uuidClient)
    writer.name("ordine")
    intAdapter.toJson(writer, value_.ordine)
    writer.name("nome")
    stringAdapter.toJson(writer, value_.nome)
    writer.name("tipoZona")
    nullableStringAdapter.toJson(writer, value_.tipoZona)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("duplicataDa")
    nullableStringAdapter.toJson(writer, value_.duplicataDa)
    writer.name("righe")
    listOfRigaInvioAdapter.toJson(writer, value_.righe)
    writer.endObject()
  }
}
