/*
 * Converts PreventivoDettaglio objects to and from JSON objects using Moshi. When reading, each
 * property name is matched against a fixed name table, and its value is passed to a shared adapter
 * for that value type. A bitmask records which optional properties were present. The object is
 * then built with the primary constructor if every optional property appeared, or otherwise with
 * the Kotlin defaults constructor, which is found by reflection once and cached. Writing emits all
 * sixteen names in the same fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PreventivoDettaglioJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PreventivoDettaglio>() {
  /**
   * The position of each name is the index that selectName returns. It must match the when
   * branches in fromJson, and index n clears bit 1 shl n in the mask, so reordering this table
   * breaks both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "numero", "numeroPreventivo", "cliente", "commessa", "descrizione", "oggetto", "stato",
      "data", "importo", "totale", "dataScadenza", "clienteEmail", "clientePiva", "clienteTelefono",
      "righe")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "numero")

  /**
   * The boxed Double type is used so that a JSON null for importo or totale decodes to null
   * instead of failing.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "importo")

  private val listOfPreventivoRigaAdapter: JsonAdapter<List<PreventivoRiga>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PreventivoRiga::class.java),
      emptySet(), "righe")

  /**
   * Caches the reflective defaults constructor. If two calls run concurrently before the cache is
   * filled, each may perform the identical lookup, and either stored result works.
   */
  @Volatile
  private var constructorRef: Constructor<PreventivoDettaglio>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("PreventivoDettaglio").append(')')
    }

  /**
   * Reads one JSON object. Names that are not in the table are skipped, and a missing or null id,
   * or a null righe, raises a Moshi error instead of producing an object.
   */
  override fun fromJson(reader: JsonReader): PreventivoDettaglio {
    var id: Int? = null
    var numero: String? = null
    var numeroPreventivo: String? = null
    var cliente: String? = null
    var commessa: String? = null
    var descrizione: String? = null
    var oggetto: String? = null
    var stato: String? = null
    var data: String? = null
    var importo: Double? = null
    var totale: Double? = null
    var dataScadenza: String? = null
    var clienteEmail: String? = null
    var clientePiva: String? = null
    var clienteTelefono: String? = null
    var righe: List<PreventivoRiga>? = null
    // All bits start set. Reading property n (1 to 15) clears bit n. Bit 0 belongs to id, which is
    // never tracked, so it stays set.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the table index of the next name, or -1 if the name is not listed.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for id fails here, while an absent id is only detected after the whole
        // object is read.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          numero = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000002.inv()
        }
        2 -> {
          numeroPreventivo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000004.inv()
        }
        3 -> {
          cliente = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          commessa = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          descrizione = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          oggetto = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          stato = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          data = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          importo = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          totale = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          dataScadenza = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          clienteEmail = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          clientePiva = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
        14 -> {
          clienteTelefono = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x00004000.inv()
        }
        15 -> {
          // righe may be omitted, but an explicit null is rejected. The mask bit is cleared only
          // after a non-null list is read.
          righe = listOfPreventivoRigaAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("righe", "righe", reader)
          mask0 = mask0 and 0x00008000.inv()
        }
      }
    }
    reader.endObject()
    // Once all fifteen optional names have been seen, mask0 is the complement of 0xFFFE, which is
    // 0xFFFF0001. That is also why the unchecked cast of righe below cannot see null. For example,
    // {"id":5,"numero":"A"} leaves mask0 at 0xFFFFFFFD, so it takes the else branch.
    if (mask0 == 0xFFFF0001.toInt()) {
      @Suppress("UNCHECKED_CAST")
      return PreventivoDettaglio(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        numero = numero,
        numeroPreventivo = numeroPreventivo,
        cliente = cliente,
        commessa = commessa,
        descrizione = descrizione,
        oggetto = oggetto,
        stato = stato,
        data = data,
        importo = importo,
        totale = totale,
        dataScadenza = dataScadenza,
        clienteEmail = clienteEmail,
        clientePiva = clientePiva,
        clienteTelefono = clienteTelefono,
        righe = righe as List<PreventivoRiga>
      )
    } else {
      @Suppress("DEPRECATION")
      var localConstructor: Constructor<PreventivoDettaglio>? = constructorRef
      if (localConstructor == null) {
        // The parameter types follow the property order, then add the Int default mask and the
        // DefaultConstructorMarker, which matches the signature Kotlin generates for constructors
        // with default arguments.
        localConstructor = PreventivoDettaglio::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Double::class.javaObjectType, Double::class.javaObjectType, String::class.java, String::class.java, String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // mask0 is passed as the defaults mask, where each still-set bit asks the constructor to use
      // that parameter's default. The final null fills the marker slot.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          numero,
          numeroPreventivo,
          cliente,
          commessa,
          descrizione,
          oggetto,
          stato,
          data,
          importo,
          totale,
          dataScadenza,
          clienteEmail,
          clientePiva,
          clienteTelefono,
          righe,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property name in table order, including those whose value is null. Whether those
   * nulls appear in the output depends on the writer's serializeNulls setting. A null object is
   * rejected, so callers must wrap this adapter with nullSafe to allow it.
   */
  override fun toJson(writer: JsonWriter, value_: PreventivoDettaglio?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("numero")
    nullableStringAdapter.toJson(writer, value_.numero)
    writer.name("numeroPreventivo")
    nullableStringAdapter.toJson(writer, value_.numeroPreventivo)
    writer.name("cliente")
    nullableStringAdapter.toJson(writer, value_.cliente)
    writer.name("commessa")
    nullableStringAdapter.toJson(writer, value_.commessa)
    writer.name("descrizione")
    nullableStringAdapter.toJson(writer, value_.descrizione)
    writer.name("oggetto")
    nullableStringAdapter.toJson(writer, value_.oggetto)
    writer.name("stato")
    nullableStringAdapter.toJson(writer, value_.stato)
    writer.name("data")
    nullableStringAdapter.toJson(writer, value_.data)
    writer.name("importo")
    nullableDoubleAdapter.toJson(writer, value_.importo)
    writer.name("totale")
    nullableDoubleAdapter.toJson(writer, value_.totale)
    writer.name("dataScadenza")
    nullableStringAdapter.toJson(writer, value_.dataScadenza)
    writer.name("clienteEmail")
    nullableStringAdapter.toJson(writer, value_.clienteEmail)
    writer.name("clientePiva")
    nullableStringAdapter.toJson(writer, value_.clientePiva)
    writer.name("clienteTelefono")
    nullableStringAdapter.toJson(writer, value_.clienteTelefono)
    writer.name("righe")
    listOfPreventivoRigaAdapter.toJson(writer, value_.righe)
    writer.endObject()
  }
}
