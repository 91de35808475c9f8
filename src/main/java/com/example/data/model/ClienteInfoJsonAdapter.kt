/*
 * Converts one JSON object into a ClienteInfo and back with Moshi, delegating each value to a
 * small adapter for its type. fromJson reads keys in any order, matches each against a fixed name
 * table, stores the value in a local and clears that key's bit in a mask; unknown keys are
 * skipped. After the object closes, the mask chooses the path: when all twenty keys were seen it
 * calls the constructor directly, otherwise it calls Kotlin's default-argument constructor by
 * reflection so absent keys take their declared defaults. toJson writes all twenty keys in table
 * order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ClienteInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ClienteInfo>() {
  /**
   * Order matters here: selectName returns a position in this list, and each when branch in
   * fromJson and each bit in mask0 use that same position, so inserting a name shifts every index
   * after it. Snake-case and camel-case spellings such as ragione_sociale and ragioneSociale are
   * separate entries that fill separate properties.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "ragione_sociale", "ragioneSociale", "name", "partita_iva", "partitaIva", "vatNumber", "citta", "city", "nameCity", "indirizzo", "address", "nameAddress", "telefono", "phone", "email", "commesseCount", "code", "isActive", "fiscalCode")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "ragioneSocialeSnake")

  /**
   * Used for properties whose Kotlin type is non-null; fromJson checks each result and throws when
   * it is null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "ragioneSociale")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "commesseCount")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isActive")

  /**
   * Cached after the first reflective lookup without locking, so concurrent first calls may each
   * look it up; any of those results works the same.
   */
  @Volatile
  private var constructorRef: Constructor<ClienteInfo>? = null

  /**
   * The capacity of 33 is the exact length of the label: 21 characters for the prefix, 11 for
   * ClienteInfo and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ClienteInfo").append(')') }

  override fun fromJson(reader: JsonReader): ClienteInfo {
    var id: Int? = null
    var ragioneSocialeSnake: String? = null
    var ragioneSociale: String? = null
    var name: String? = null
    var partitaIvaSnake: String? = null
    var partitaIva: String? = null
    var vatNumber: String? = null
    var citta: String? = null
    var city: String? = null
    var nameCity: String? = null
    var indirizzo: String? = null
    var address: String? = null
    var nameAddress: String? = null
    var telefono: String? = null
    var phone: String? = null
    var email: String? = null
    // Starts at 0 rather than null because the reflective constructor takes commesseCount as a
    // primitive int, and passing null would fail. When the key is absent its bit stays set, so the
    // constructor uses the declared default instead of this 0.
    var commesseCount: Int? = 0
    var code: String? = null
    var isActive: Boolean? = null
    var fiscalCode: String? = null
    // Holds one bit per constructor parameter, all set at the start; reading the key at index n
    // clears bit n. For example, with only id and citta present, bits 0 and 7 are cleared and
    // mask0 ends at 0xffffff7e.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. An explicit JSON null for a nullable property
      // still clears its bit, so null is passed instead of the declared default.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          ragioneSocialeSnake = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // A JSON null for this non-null property throws at once rather than being stored;
          // partitaIva, citta, indirizzo, telefono and commesseCount behave the same way.
          ragioneSociale = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "ragioneSociale", "ragioneSociale", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          partitaIvaSnake = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          partitaIva = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("partitaIva",
              "partitaIva", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          vatNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          citta = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("citta", "citta",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          city = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          nameCity = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          indirizzo = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("indirizzo",
              "indirizzo", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          address = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          nameAddress = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          telefono = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("telefono",
              "telefono", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          phone = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          email = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          commesseCount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("commesseCount",
              "commesseCount", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          code = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          isActive = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          fiscalCode = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName leaves an unmatched name unread, which is why the name is skipped before
          // its value.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfff00000 is -1 with bits 0 to 19 cleared, a value reached only when all twenty keys were
    // read. The casts below therefore hold, because any required key with a null value already
    // threw while it was read.
    if (mask0 == 0xfff00000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return ClienteInfo(
          id = id,
          ragioneSocialeSnake = ragioneSocialeSnake,
          ragioneSociale = ragioneSociale as String,
          name = name,
          partitaIvaSnake = partitaIvaSnake,
          partitaIva = partitaIva as String,
          vatNumber = vatNumber,
          citta = citta as String,
          city = city,
          nameCity = nameCity,
          indirizzo = indirizzo as String,
          address = address,
          nameAddress = nameAddress,
          telefono = telefono as String,
          phone = phone,
          email = email,
          commesseCount = commesseCount!!,
          code = code,
          isActive = isActive,
          fiscalCode = fiscalCode
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ClienteInfo> = this.constructorRef ?:
          ClienteInfo::class.java.getDeclaredConstructor(Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java, Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          // Stores the constructor so that later objects with missing keys skip
          // getDeclaredConstructor.
          this.constructorRef = it
        }
      // Each parameter whose bit in the trailing mask is still set is replaced by its declared
      // default. The final null fills the DEFAULT_CONSTRUCTOR_MARKER parameter.
      return localConstructor.newInstance(
          /* p01.id = */ id,
          /* p02.ragioneSocialeSnake = */ ragioneSocialeSnake,
          /* p03.ragioneSociale = */ ragioneSociale,
          /* p04.name = */ name,
          /* p05.partitaIvaSnake = */ partitaIvaSnake,
          /* p06.partitaIva = */ partitaIva,
          /* p07.vatNumber = */ vatNumber,
          /* p08.citta = */ citta,
          /* p09.city = */ city,
          /* p10.nameCity = */ nameCity,
          /* p11.indirizzo = */ indirizzo,
          /* p12.address = */ address,
          /* p13.nameAddress = */ nameAddress,
          /* p14.telefono = */ telefono,
          /* p15.phone = */ phone,
          /* p16.email = */ email,
          /* p17.commesseCount = */ commesseCount,
          /* p18.code = */ code,
          /* p19.isActive = */ isActive,
          /* p20.fiscalCode = */ fiscalCode,
          /* p21.mask0 = */ mask0,
          /* p22 = */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: ClienteInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written even when its value is null; whether a null actually appears in
    // the output depends on the writer's serializeNulls setting. Paired spellings such as
    // ragione_sociale and ragioneSociale are written from their separate properties, so reading
    // the output back with fromJson fills each one again.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("ragione_sociale")
    nullableStringAdapter.toJson(writer, value_.ragioneSocialeSnake)
    writer.name("ragioneSociale")
    stringAdapter.toJson(writer, value_.ragioneSociale)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("partita_iva")
    nullableStringAdapter.toJson(writer, value_.partitaIvaSnake)
    writer.name("partitaIva")
    stringAdapter.toJson(writer, value_.partitaIva)
    writer.name("vatNumber")
    nullableStringAdapter.toJson(writer, value_.vatNumber)
    writer.name("citta")
    stringAdapter.toJson(writer, value_.citta)
    writer.name("city")
    nullableStringAdapter.toJson(writer, value_.city)
    writer.name("nameCity")
    nullableStringAdapter.toJson(writer, value_.nameCity)
    writer.name("indirizzo")
    stringAdapter.toJson(writer, value_.indirizzo)
    writer.name("address")
    nullableStringAdapter.toJson(writer, value_.address)
    writer.name("nameAddress")
    nullableStringAdapter.toJson(writer, value_.nameAddress)
    writer.name("telefono")
    stringAdapter.toJson(writer, value_.telefono)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("commesseCount")
    intAdapter.toJson(writer, value_.commesseCount)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("isActive")
    nullableBooleanAdapter.toJson(writer, value_.isActive)
    writer.name("fiscalCode")
    nullableStringAdapter.toJson(writer, value_.fiscalCode)
    writer.endObject()
  }
}
