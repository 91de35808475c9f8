/*
 * Converts DocumentoSicurezza to and from JSON objects with Moshi. fromJson matches each key
 * against a fixed name table and reads its value with one of three shared nullable adapters. It
 * records which keys appeared in a bitmask, then builds the object with the ordinary constructor
 * when every key was seen. Otherwise it uses a cached reflective constructor that lets Kotlin fill
 * in defaults for the absent keys. toJson writes all fourteen properties back under the same
 * names.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DocumentoSicurezzaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<DocumentoSicurezza>() {
  /**
   * The position of each name here is the index selectName returns and also the mask bit that
   * fromJson clears, so the order must match the when branches and the constructor parameter
   * order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "documentType",
      "documentNumber", "issuer", "issueDate", "expiryDate", "pdfUrl", "nasFilePath", "nomeFile",
      "isActive", "notes", "createdAt", "updatedAt", "statoValidita")

  /**
   * javaObjectType requests the boxed Integer, so a JSON null is accepted and yields null instead
   * of failing; the Boolean adapter below works the same way.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "documentType")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isActive")

  @Volatile
  private var constructorRef: Constructor<DocumentoSicurezza>? = null

  /**
   * The capacity 40 is the exact length of the result: 21 characters for the prefix, 18 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("DocumentoSicurezza").append(')') }

  override fun fromJson(reader: JsonReader): DocumentoSicurezza {
    var id: Int? = null
    var documentType: String? = null
    var documentNumber: String? = null
    var issuer: String? = null
    var issueDate: String? = null
    var expiryDate: String? = null
    var pdfUrl: String? = null
    var nasFilePath: String? = null
    var nomeFile: String? = null
    var isActive: Boolean? = null
    var notes: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var statoValidita: String? = null
    // Starts with every bit set; reading key i clears bit i, even when its value is JSON null, so
    // an explicit null overrides a default while an absent key keeps it.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1).inv()
        }
        1 -> {
          documentType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          documentNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          issuer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          issueDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          expiryDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          pdfUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          nasFilePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          nomeFile = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          isActive = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          notes = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 11).inv()
        }
        12 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 12).inv()
        }
        13 -> {
          statoValidita = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 13).inv()
        }
        -1 -> {
          // selectName returns -1 without consuming an unknown name, so both the name and its
          // value are skipped here to move on to the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -16384 is -1 with its low 14 bits cleared, meaning all 14 keys were present. For example, a
    // body containing only id and isActive leaves -1 & ~1 & ~512 = -514, which takes the
    // reflective branch.
    if (mask0 == -16384) {
      return DocumentoSicurezza(
        id = id,
        documentType = documentType,
        documentNumber = documentNumber,
        issuer = issuer,
        issueDate = issueDate,
        expiryDate = expiryDate,
        pdfUrl = pdfUrl,
        nasFilePath = nasFilePath,
        nomeFile = nomeFile,
        isActive = isActive,
        notes = notes,
        createdAt = createdAt,
        updatedAt = updatedAt,
        statoValidita = statoValidita,
      )
    } else {
      // This is Kotlin's synthetic constructor for default arguments: the same parameters followed
      // by an Int mask and a marker. For each parameter whose mask bit is still set, it uses the
      // declared default instead of the passed value.
      val localConstructor: Constructor<DocumentoSicurezza> =
          this.constructorRef ?:
          DocumentoSicurezza::class.java.getDeclaredConstructor(Int::class.javaObjectType,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Boolean::class.javaObjectType, String::class.java, String::class.java, String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // The trailing null fills the marker parameter, and mask0 is passed unchanged, so bit i
      // tells the constructor whether the value for key i was read.
      return localConstructor.newInstance(
      id,
      documentType,
      documentNumber,
      issuer,
      issueDate,
      expiryDate,
      pdfUrl,
      nasFilePath,
      nomeFile,
      isActive,
      notes,
      createdAt,
      updatedAt,
      statoValidita,
      mask0,
      null
      )
    }
  }

  /**
   * A null value throws instead of writing JSON null. Every property is written, including null
   * ones, and whether those null entries appear in the output depends on the writer's
   * serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: DocumentoSicurezza?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("documentType")
    nullableStringAdapter.toJson(writer, value_.documentType)
    writer.name("documentNumber")
    nullableStringAdapter.toJson(writer, value_.documentNumber)
    writer.name("issuer")
    nullableStringAdapter.toJson(writer, value_.issuer)
    writer.name("issueDate")
    nullableStringAdapter.toJson(writer, value_.issueDate)
    writer.name("expiryDate")
    nullableStringAdapter.toJson(writer, value_.expiryDate)
    writer.name("pdfUrl")
    nullableStringAdapter.toJson(writer, value_.pdfUrl)
    writer.name("nasFilePath")
    nullableStringAdapter.toJson(writer, value_.nasFilePath)
    writer.name("nomeFile")
    nullableStringAdapter.toJson(writer, value_.nomeFile)
    writer.name("isActive")
    nullableBooleanAdapter.toJson(writer, value_.isActive)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, value_.notes)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("updatedAt")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.name("statoValidita")
    nullableStringAdapter.toJson(writer, value_.statoValidita)
    writer.endObject()
  }
}
