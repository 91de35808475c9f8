/*
 * Reads and writes MaterialeProdotto as a JSON object using Moshi, with one nested adapter each
 * for Int, nullable String and nullable Double values. fromJson walks the object's keys, stores
 * each known value in a local, and clears one bit of mask0 for every optional property it sees;
 * unknown keys are skipped. When all eighteen optional keys were seen it calls the constructor
 * directly. Otherwise it calls Kotlin's defaults constructor through reflection, looked up once
 * and cached in constructorRef. toJson writes the same nineteen keys back in the same order, so
 * the key spellings in options and in toJson must stay in step.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MaterialeProdottoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MaterialeProdotto>() {
  /**
   * selectName returns the position of a key in this list, so the order here must match the when
   * branches in fromJson; several keys differ from the property they fill, e.g. "name" sets nome,
   * "unit" sets unitaMisura and "unita_misura" sets unitaMisuraSnake.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "codice", "name", "code",
      "category", "unit", "price", "average_price", "last_purchase_price",
      "descrizione", "giacenza", "quantita", "unita_misura", "note", "barcode",
      "currentQuantity", "availableQuantity", "warehouseLocation", "stockValue")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "codice")

  /**
   * The boxed Double class is requested so the adapter can yield null for a JSON null, which the
   * Double? properties accept.
   */
  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "prezzo")

  @Volatile
  private var constructorRef: Constructor<MaterialeProdotto>? = null

  /**
   * The capacity 39 is the exact length of the resulting string: 21 + 17 + 1 characters.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("MaterialeProdotto").append(')')
  }

  override fun fromJson(reader: JsonReader): MaterialeProdotto {
    var id: Int? = null
    var codice: String? = null
    var nome: String? = null
    var code: String? = null
    var categoria: String? = null
    var unitaMisura: String? = null
    var prezzo: Double? = null
    var prezzoMedio: Double? = null
    var ultimoPrezzoAcquisto: Double? = null
    var descrizione: String? = null
    var giacenza: Double? = null
    var quantita: Double? = null
    var unitaMisuraSnake: String? = null
    var note: String? = null
    var barcode: String? = null
    var currentQuantity: String? = null
    var availableQuantity: String? = null
    var warehouseLocation: String? = null
    var stockValue: Double? = null
    // Starts with all bits set. Bit 0 belongs to id and is never cleared, and bits 1 to 18 belong
    // to codice through stockValue in options order, each cleared when its key appears, so a set
    // bit means that key was absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // id is required and non-null: a JSON null here throws at once, while a missing id is
        // caught only after the loop.
        0 -> {
            // id
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            // codice
            codice = nullableStringAdapter.fromJson(reader)
            // Clearing bit 1 marks codice as given even when its value is null; a repeated key
            // overwrites the earlier value and the bit simply stays cleared.
            mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
            // nome
            nome = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
            // code
            code = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
            // categoria
            categoria = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
            // unitaMisura
            unitaMisura = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
            // prezzo
            prezzo = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
            // prezzoMedio
            prezzoMedio = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
            // ultimoPrezzoAcquisto
            ultimoPrezzoAcquisto = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> {
            // descrizione
            descrizione = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFDFF.toInt()
        }
        10 -> {
            // giacenza
            giacenza = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFFBFF.toInt()
        }
        11 -> {
            // quantita
            quantita = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFF7FF.toInt()
        }
        12 -> {
            // unitaMisuraSnake
            unitaMisuraSnake = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFEFFF.toInt()
        }
        13 -> {
            // note
            note = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFDFFF.toInt()
        }
        14 -> {
            // barcode
            barcode = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFFBFFF.toInt()
        }
        15 -> {
            // currentQuantity
            currentQuantity = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFF7FFF.toInt()
        }
        16 -> {
            // availableQuantity
            availableQuantity = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFEFFFF.toInt()
        }
        17 -> {
            // warehouseLocation
            warehouseLocation = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFDFFFF.toInt()
        }
        18 -> {
            // stockValue
            stockValue = nullableDoubleAdapter.fromJson(reader)
            mask0 = mask0 and 0xFFFBFFFF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName has consumed the unmatched key, so its value, of any shape including nested
          // objects or arrays, must be skipped too, leaving the reader at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xFFF80001 has only bit 0 and bits 19 to 31 set, which is the mask after all eighteen
    // optional keys were read; e.g. with every key but barcode present, bit 14 stays set, the test
    // fails and the defaults constructor is used instead.
    if (mask0 == 0xFFF80001.toInt()) {
      return MaterialeProdotto(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        codice = codice,
        nome = nome,
        code = code,
        categoria = categoria,
        unitaMisura = unitaMisura,
        prezzo = prezzo,
        prezzoMedio = prezzoMedio,
        ultimoPrezzoAcquisto = ultimoPrezzoAcquisto,
        descrizione = descrizione,
        giacenza = giacenza,
        quantita = quantita,
        unitaMisuraSnake = unitaMisuraSnake,
        note = note,
        barcode = barcode,
        currentQuantity = currentQuantity,
        availableQuantity = availableQuantity,
        warehouseLocation = warehouseLocation,
        stockValue = stockValue
      )
    }
    // Reached when at least one optional key was absent, so Kotlin's synthetic constructor must
    // fill those parameters with their declared defaults.
    val localConstructor: Constructor<MaterialeProdotto> = run {
      var cached = constructorRef
      if (cached == null) {
        // The signature is the nineteen property types in declaration order followed by the Int
        // mask and the marker type; id is a primitive int and the Double properties are boxed, and
        // any change to MaterialeProdotto's parameters must be mirrored here.
        cached = MaterialeProdotto::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, Double::class.javaObjectType, Double::class.javaObjectType,
            Double::class.javaObjectType, String::class.java, Double::class.javaObjectType,
            Double::class.javaObjectType, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, Double::class.javaObjectType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = cached
      }
      cached
    }
    // mask0 is passed unchanged: each set bit among 1 to 18 tells the constructor to ignore the
    // passed null and use that parameter's default, while bits above 18 match no parameter.
    return localConstructor.newInstance(
      id ?: throw Util.missingProperty("id", "id", reader),
      codice,
      nome,
      code,
      categoria,
      unitaMisura,
      prezzo,
      prezzoMedio,
      ultimoPrezzoAcquisto,
      descrizione,
      giacenza,
      quantita,
      unitaMisuraSnake,
      note,
      barcode,
      currentQuantity,
      availableQuantity,
      warehouseLocation,
      stockValue,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value_: MaterialeProdotto?) {
    if (value_ == null) {
      // A null value is rejected rather than written as JSON null; Moshi's nullSafe() wrapper
      // handles null before this method is reached.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All nineteen keys are written every time; whether null properties appear as null entries or
    // are left out depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("codice")
    nullableStringAdapter.toJson(writer, value_.codice)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.nome)
    writer.name("code")
    nullableStringAdapter.toJson(writer, value_.code)
    writer.name("category")
    nullableStringAdapter.toJson(writer, value_.categoria)
    writer.name("unit")
    nullableStringAdapter.toJson(writer, value_.unitaMisura)
    writer.name("price")
    nullableDoubleAdapter.toJson(writer, value_.prezzo)
    writer.name("average_price")
    nullableDoubleAdapter.toJson(writer, value_.prezzoMedio)
    writer.name("last_purchase_price")
    nullableDoubleAdapter.toJson(writer, value_.ultimoPrezzoAcquisto)
    writer.name("descrizione")
    nullableStringAdapter.toJson(writer, value_.descrizione)
    writer.name("giacenza")
    nullableDoubleAdapter.toJson(writer, value_.giacenza)
    writer.name("quantita")
    nullableDoubleAdapter.toJson(writer, value_.quantita)
    writer.name("unita_misura")
    nullableStringAdapter.toJson(writer, value_.unitaMisuraSnake)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value_.note)
    writer.name("barcode")
    nullableStringAdapter.toJson(writer, value_.barcode)
    writer.name("currentQuantity")
    nullableStringAdapter.toJson(writer, value_.currentQuantity)
    writer.name("availableQuantity")
    nullableStringAdapter.toJson(writer, value_.availableQuantity)
    writer.name("warehouseLocation")
    nullableStringAdapter.toJson(writer, value_.warehouseLocation)
    writer.name("stockValue")
    nullableDoubleAdapter.toJson(writer, value_.stockValue)
    writer.endObject()
  }
}
