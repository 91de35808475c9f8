/*
 * Converts JSON objects to CorsoDipendente and back through Moshi. fromJson reads each known name
 * into a local variable and records which names appeared in a bitmask. It then either calls the
 * constructor directly or passes the mask to Kotlin's default-argument constructor, so absent
 * fields get their declared defaults. toJson writes all seventeen properties in a fixed order. The
 * only state kept between calls is the cached reflective constructor.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class CorsoDipendenteJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<CorsoDipendente>() {
  /**
   * selectName returns a name's position in this list, so the order must match the when branches
   * and the bit numbers used in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "unifiedUserId", "tipoCorso",
      "descrizione", "dataScadenza", "nasFilePath", "nomeFile", "note", "createdAt", "issuer",
      "issueDate", "expiryDate", "certificateNumber", "trainingHours", "status", "pdfUrl",
      "statoValidita")

  /**
   * Handles the three Int? properties: id, unifiedUserId and trainingHours.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Handles the fourteen String? properties.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "tipoCorso")

  public override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("CorsoDipendente").append(')') }

  /**
   * Set once on first use of the default-argument path; concurrent callers may each look it up,
   * but all of them obtain the same constructor.
   */
  @Volatile
  private var constructorRef: Constructor<CorsoDipendente>? = null

  /**
   * If a name appears twice, the later value overwrites the earlier one. A missing name leaves its
   * local at null, and the mask then decides whether that null or the class default is used.
   */
  public override fun fromJson(reader: JsonReader): CorsoDipendente {
    var id: Int? = null
    var unifiedUserId: Int? = null
    var tipoCorso: String? = null
    var descrizione: String? = null
    var dataScadenza: String? = null
    var nasFilePath: String? = null
    var nomeFile: String? = null
    var note: String? = null
    var createdAt: String? = null
    var issuer: String? = null
    var issueDate: String? = null
    var expiryDate: String? = null
    var certificateNumber: String? = null
    var trainingHours: Int? = null
    var status: String? = null
    var pdfUrl: String? = null
    var statoValidita: String? = null
    // Bit n set means property n was not read. Starting from all ones marks every property as
    // absent.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null is kept and
          // does not fall back to the default.
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          unifiedUserId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          tipoCorso = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          descrizione = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          dataScadenza = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          nasFilePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          nomeFile = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          note = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          issuer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          issueDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          expiryDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          certificateNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          trainingHours = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        14 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 14).inv()
        }
        15 -> {
          pdfUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 15).inv()
        }
        16 -> {
          statoValidita = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 16).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both calls are needed: the name and its value must both be consumed so the reader
          // stays positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value 0xfffe0000 has bits 0 to 16 clear, which happens only when all seventeen names
    // were read. In that case no default is needed.
    if (mask0 == 0xfffe0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return CorsoDipendente(
          id = id,
          unifiedUserId = unifiedUserId,
          tipoCorso = tipoCorso,
          descrizione = descrizione,
          dataScadenza = dataScadenza,
          nasFilePath = nasFilePath,
          nomeFile = nomeFile,
          note = note,
          createdAt = createdAt,
          issuer = issuer,
          issueDate = issueDate,
          expiryDate = expiryDate,
          certificateNumber = certificateNumber,
          trainingHours = trainingHours,
          status = status,
          pdfUrl = pdfUrl,
          statoValidita = statoValidita)
    } else {
      // The parameter types must match the class's constructor in order, followed by the int mask
      // and the marker that select Kotlin's default-argument constructor.
      @Suppress("UNCHECKED_CAST", "RemoveExplicitTypeArguments")
      val localConstructor: Constructor<CorsoDipendente> = this.constructorRef ?:
          CorsoDipendente::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              // Caches the constructor so the reflective lookup runs only once.
              this.constructorRef = it }
      // For example, if the JSON has only "id", the mask is -2, so id comes from the JSON while
      // tipoCorso becomes "" and status becomes "valido" from their defaults.
      return localConstructor.newInstance(id, unifiedUserId, tipoCorso, descrizione, dataScadenza,
          nasFilePath, nomeFile, note, createdAt, issuer, issueDate, expiryDate, certificateNumber,
          trainingHours, status, pdfUrl, statoValidita, mask0, null)
    }
  }

  public override fun toJson(writer: JsonWriter, value: CorsoDipendente?) {
    if (value == null) {
      // A null value cannot be written as an object. Callers must use nullSafe() to write a null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still passed to the writer, and the writer's serializeNulls setting
    // decides whether those names appear in the output.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.name("unifiedUserId")
    nullableIntAdapter.toJson(writer, value.unifiedUserId)
    writer.name("tipoCorso")
    nullableStringAdapter.toJson(writer, value.tipoCorso)
    writer.name("descrizione")
    nullableStringAdapter.toJson(writer, value.descrizione)
    writer.name("dataScadenza")
    nullableStringAdapter.toJson(writer, value.dataScadenza)
    writer.name("nasFilePath")
    nullableStringAdapter.toJson(writer, value.nasFilePath)
    writer.name("nomeFile")
    nullableStringAdapter.toJson(writer, value.nomeFile)
    writer.name("note")
    nullableStringAdapter.toJson(writer, value.note)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value.createdAt)
    writer.name("issuer")
    nullableStringAdapter.toJson(writer, value.issuer)
    writer.name("issueDate")
    nullableStringAdapter.toJson(writer, value.issueDate)
    writer.name("expiryDate")
    nullableStringAdapter.toJson(writer, value.expiryDate)
    writer.name("certificateNumber")
    nullableStringAdapter.toJson(writer, value.certificateNumber)
    writer.name("trainingHours")
    nullableIntAdapter.toJson(writer, value.trainingHours)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value.status)
    writer.name("pdfUrl")
    nullableStringAdapter.toJson(writer, value.pdfUrl)
    writer.name("statoValidita")
    nullableStringAdapter.toJson(writer, value.statoValidita)
    writer.endObject()
  }
}
