/*
 * Reads and writes AttestatoDipendente as a JSON object with 17 fixed keys, using one shared
 * adapter for the Int properties and one for the String properties. fromJson records which keys
 * appeared in a bit mask. If every key appeared it calls the constructor directly. Otherwise it
 * passes the values and the mask to a cached reflective constructor so that Kotlin fills in the
 * defaults for the missing ones. toJson writes the same keys in the same order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AttestatoDipendenteJsonAdapter(moshi: Moshi) : JsonAdapter<AttestatoDipendente>() {
  /**
   * Each name's position in this list is the index that selectName returns, and fromJson's when
   * branches and mask bits depend on it. Reordering, inserting or removing a name means
   * renumbering those branches and bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "employeeId",
      "certificationType", "certificateNumber", "issuer", "issueDate", "expiryDate", "trainingHours",
      "pdfUrl", "nasFilePath", "nomeFile", "status", "notes", "createdAt", "updatedAt",
      "statoValidita", "downloadUrl")

  /**
   * This one adapter reads and writes all three Int properties: id, employeeId and trainingHours.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "certificationType")

  @Volatile
  private var constructorRef: Constructor<AttestatoDipendente>? = null

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("AttestatoDipendente").append(')')
  }

  /**
   * If a key appears twice, the later value overwrites the earlier one. A JSON null still clears
   * the key's bit, so it is passed as an explicit null rather than being replaced by the default.
   */
  override fun fromJson(reader: JsonReader): AttestatoDipendente {
    var id: Int? = null
    var employeeId: Int? = null
    var certificationType: String? = null
    var certificateNumber: String? = null
    var issuer: String? = null
    var issueDate: String? = null
    var expiryDate: String? = null
    var trainingHours: Int? = null
    var pdfUrl: String? = null
    var nasFilePath: String? = null
    var nomeFile: String? = null
    var status: String? = null
    var notes: String? = null
    var createdAt: String? = null
    var updatedAt: String? = null
    var statoValidita: String? = null
    var downloadUrl: String? = null
    // All 32 bits start set. Reading option i clears bit i, so bits 0 to 16 track the 17 keys. For
    // example, if only "id" and "status" are present, bits 0 and 11 are cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (1).inv()
        }

        1 -> {
          employeeId = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (2).inv()
        }

        2 -> {
          certificationType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4).inv()
        }

        3 -> {
          certificateNumber = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8).inv()
        }

        4 -> {
          issuer = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16).inv()
        }

        5 -> {
          issueDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32).inv()
        }

        6 -> {
          expiryDate = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (64).inv()
        }

        7 -> {
          trainingHours = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and (128).inv()
        }

        8 -> {
          pdfUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (256).inv()
        }

        9 -> {
          nasFilePath = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (512).inv()
        }

        10 -> {
          nomeFile = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1024).inv()
        }

        11 -> {
          status = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (2048).inv()
        }

        12 -> {
          notes = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (4096).inv()
        }

        13 -> {
          createdAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (8192).inv()
        }

        14 -> {
          updatedAt = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (16384).inv()
        }

        15 -> {
          statoValidita = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (32768).inv()
        }

        16 -> {
          downloadUrl = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (65536).inv()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -131072 is -(2^17): bits 0 to 16 are clear and every higher bit is set. That happens only
    // when all 17 keys were read, so no default is needed.
    if (mask0 == (-131072).toInt()) {
      return AttestatoDipendente(
        id = id,
        employeeId = employeeId,
        certificationType = certificationType,
        certificateNumber = certificateNumber,
        issuer = issuer,
        issueDate = issueDate,
        expiryDate = expiryDate,
        trainingHours = trainingHours,
        pdfUrl = pdfUrl,
        nasFilePath = nasFilePath,
        nomeFile = nomeFile,
        status = status,
        notes = notes,
        createdAt = createdAt,
        updatedAt = updatedAt,
        statoValidita = statoValidita,
        downloadUrl = downloadUrl,
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor: Constructor<AttestatoDipendente>? = this.constructorRef
      if (localConstructor == null) {
        // The parameter list is the 17 property types, then a primitive Int mask, then the marker
        // type. This matches the constructor Kotlin uses to apply defaults for parameters whose
        // mask bit is set.
        localConstructor =
            AttestatoDipendente::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Int::class.javaObjectType, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, Int::class.javaObjectType, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        this.constructorRef = localConstructor
      }
      // The mask is passed as it stands, so any key that did not appear keeps its bit set and
      // receives its declared default.
      return localConstructor.newInstance(
          id,
          employeeId,
          certificationType,
          certificateNumber,
          issuer,
          issueDate,
          expiryDate,
          trainingHours,
          pdfUrl,
          nasFilePath,
          nomeFile,
          status,
          notes,
          createdAt,
          updatedAt,
          statoValidita,
          downloadUrl,
          mask0,
          /* DefaultConstructorMarker = */ null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AttestatoDipendente?) {
    // A null value is rejected here rather than written, so callers that need to write null must
    // wrap this adapter.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All 17 names are always emitted, whatever the property values.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("employeeId")
    nullableIntAdapter.toJson(writer, value_.employeeId)
    writer.name("certificationType")
    nullableStringAdapter.toJson(writer, value_.certificationType)
    writer.name("certificateNumber")
    nullableStringAdapter.toJson(writer, value_.certificateNumber)
    writer.name("issuer")
    nullableStringAdapter.toJson(writer, value_.issuer)
    writer.name("issueDate")
    nullableStringAdapter.toJson(writer, value_.issueDate)
    writer.name("expiryDate")
    nullableStringAdapter.toJson(writer, value_.expiryDate)
    writer.name("trainingHours")
    nullableIntAdapter.toJson(writer, value_.trainingHours)
    writer.name("pdfUrl")
    nullableStringAdapter.toJson(writer, value_.pdfUrl)
    writer.name("nasFilePath")
    nullableStringAdapter.toJson(writer, value_.nasFilePath)
    writer.name("nomeFile")
    nullableStringAdapter.toJson(writer, value_.nomeFile)
    writer.name("status")
    nullableStringAdapter.toJson(writer, value_.status)
    writer.name("notes")
    nullableStringAdapter.toJson(writer, value_.notes)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("updatedAt")
    nullableStringAdapter.toJson(writer, value_.updatedAt)
    writer.name("statoValidita")
    nullableStringAdapter.toJson(writer, value_.statoValidita)
    writer.name("downloadUrl")
    nullableStringAdapter.toJson(writer, value_.downloadUrl)
    writer.endObject()
  }
}
