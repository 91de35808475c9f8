/*
 * Converts between JSON objects and UserPermissionFlags values through Moshi, using eighteen
 * boolean properties that share one Boolean adapter. Reading matches each name against a fixed
 * options table and records in a bit mask which properties arrived. It then calls the primary
 * constructor when all eighteen arrived, or otherwise the Kotlin synthetic defaults constructor,
 * found by reflection and cached. Writing emits all eighteen names in the same order as the
 * options table.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class UserPermissionFlagsJsonAdapter(moshi: Moshi) :
  JsonAdapter<UserPermissionFlags>() {
  /**
   * The position of each name here is the index selectName returns and the bit fromJson clears, so
   * reordering, inserting or removing a name means changing the matching when branch and mask
   * constant together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("hasEmployeeAccess",
      "hasOfficeAccess", "hasAgentAccess", "hasClientAccess", "hasAdminAccess",
      "hasMarketingAccess", "hasMarketingPlusAccess", "hasHrAccess", "hasHrPayrollAccess",
      "hasGestioneRapportiniAccess", "hasUfficioTecnicoAccess", "hasMaterialiAccess",
      "hasHrValutazioneAccess", "hasBotV2Access", "hasIngegneriaAccess", "hasFinanceAccess",
      "materialiReadOnly", "rapportiniReadOnly")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(), "hasEmployeeAccess")

  @Volatile
  private var constructorRef: Constructor<UserPermissionFlags>? = null

  public override fun toString(): String {
    // Capacity 41 is the exact length of the result: 21 characters for GeneratedJsonAdapter(, 19
    // for UserPermissionFlags and 1 for the closing parenthesis.
    val builder = StringBuilder(41)
    builder.append("GeneratedJsonAdapter(").append("UserPermissionFlags").append(')')
    return builder.toString()
  }

  /**
   * Expects the reader to be positioned at a JSON object and consumes all of it; properties
   * missing from the JSON take the data class defaults, while present ones must hold a non-null
   * boolean.
   */
  public override fun fromJson(reader: JsonReader): UserPermissionFlags {
    // Starts with all 32 bits set; bit i is cleared when the property at index i of options is
    // read, so a set bit among the low 18 marks a property the JSON left out.
    var mask0 = -1
    // The false starting values only fill argument slots: a property that is never read keeps its
    // mask bit set, and the defaults constructor then ignores the value passed in that slot.
    var hasEmployeeAccess: Boolean? = false
    var hasOfficeAccess: Boolean? = false
    var hasAgentAccess: Boolean? = false
    var hasClientAccess: Boolean? = false
    var hasAdminAccess: Boolean? = false
    var hasMarketingAccess: Boolean? = false
    var hasMarketingPlusAccess: Boolean? = false
    var hasHrAccess: Boolean? = false
    var hasHrPayrollAccess: Boolean? = false
    var hasGestioneRapportiniAccess: Boolean? = false
    var hasUfficioTecnicoAccess: Boolean? = false
    var hasMaterialiAccess: Boolean? = false
    var hasHrValutazioneAccess: Boolean? = false
    var hasBotV2Access: Boolean? = false
    var hasIngegneriaAccess: Boolean? = false
    var hasFinanceAccess: Boolean? = false
    var materialiReadOnly: Boolean? = false
    var rapportiniReadOnly: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the options index for a known name or -1 otherwise, so no name reaches
      // the empty else branch below.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value must be skipped so the next hasNext and selectName
          // start at the following property; unknown keys are thus ignored rather than rejected.
          reader.skipValue()
        }
        0 -> {
          // A null result throws the exception Util.unexpectedNull builds, naming the property and
          // the reader path; a repeated key overwrites the earlier value, and clearing an already
          // cleared bit changes nothing.
          hasEmployeeAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasEmployeeAccess",
              "hasEmployeeAccess", reader)
          // 0xfffffffe is the inverse of 1 and clears bit 0; each later branch n clears bit n the
          // same way, for example branch 9 uses 0xfffffdff, the inverse of 0x200.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          hasOfficeAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasOfficeAccess",
              "hasOfficeAccess", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          hasAgentAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasAgentAccess",
              "hasAgentAccess", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          hasClientAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasClientAccess",
              "hasClientAccess", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          hasAdminAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasAdminAccess",
              "hasAdminAccess", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          hasMarketingAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMarketingAccess",
              "hasMarketingAccess", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          hasMarketingPlusAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMarketingPlusAccess",
              "hasMarketingPlusAccess", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          hasHrAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasHrAccess",
              "hasHrAccess", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          hasHrPayrollAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasHrPayrollAccess",
              "hasHrPayrollAccess", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          hasGestioneRapportiniAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasGestioneRapportiniAccess",
              "hasGestioneRapportiniAccess", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          hasUfficioTecnicoAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasUfficioTecnicoAccess",
              "hasUfficioTecnicoAccess", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          hasMaterialiAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasMaterialiAccess",
              "hasMaterialiAccess", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          hasHrValutazioneAccess = booleanAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("hasHrValutazioneAccess", "hasHrValutazioneAccess",
              reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          hasBotV2Access = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasBotV2Access",
              "hasBotV2Access", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          hasIngegneriaAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasIngegneriaAccess",
              "hasIngegneriaAccess", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          hasFinanceAccess = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasFinanceAccess",
              "hasFinanceAccess", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          materialiReadOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("materialiReadOnly",
              "materialiReadOnly", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          rapportiniReadOnly = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rapportiniReadOnly",
              "rapportiniReadOnly", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        else -> {
        }
      }
    }
    // Consumes the closing brace, which leaves the reader just after this object for a caller
    // reading an enclosing array or object.
    reader.endObject()
    // 0xfffc0000 is -1 with the low 18 bits cleared, meaning every property was read. An empty
    // object leaves mask0 at -1, and JSON missing only hasEmployeeAccess and rapportiniReadOnly
    // leaves 0xfffe0001; both take the reflective path. On the direct path no !! can fail, because
    // the locals start as false and are only ever assigned non-null values.
    return if (mask0 == 0xfffc0000.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      UserPermissionFlags(
          hasEmployeeAccess = hasEmployeeAccess!!,
          hasOfficeAccess = hasOfficeAccess!!,
          hasAgentAccess = hasAgentAccess!!,
          hasClientAccess = hasClientAccess!!,
          hasAdminAccess = hasAdminAccess!!,
          hasMarketingAccess = hasMarketingAccess!!,
          hasMarketingPlusAccess = hasMarketingPlusAccess!!,
          hasHrAccess = hasHrAccess!!,
          hasHrPayrollAccess = hasHrPayrollAccess!!,
          hasGestioneRapportiniAccess = hasGestioneRapportiniAccess!!,
          hasUfficioTecnicoAccess = hasUfficioTecnicoAccess!!,
          hasMaterialiAccess = hasMaterialiAccess!!,
          hasHrValutazioneAccess = hasHrValutazioneAccess!!,
          hasBotV2Access = hasBotV2Access!!,
          hasIngegneriaAccess = hasIngegneriaAccess!!,
          hasFinanceAccess = hasFinanceAccess!!,
          materialiReadOnly = materialiReadOnly!!,
          rapportiniReadOnly = rapportiniReadOnly!!
      )
    } else {
      // Some parameters are missing: reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?: UserPermissionFlags::class.java.getDeclaredConstructor(
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
          ).also {
        // Stores the looked-up constructor so later reads with missing properties skip the
        // reflective lookup. The parameter list mirrors the Kotlin synthetic constructor: eighteen
        // primitive booleans, the Int mask and the DefaultConstructorMarker.
        this.constructorRef = it
      }
      // mask0 goes in the Int slot, where each set bit tells the synthetic constructor to use the
      // default for that parameter; null fills the marker slot, which that constructor takes only
      // to keep its signature distinct.
      localConstructor.newInstance(
          hasEmployeeAccess,
          hasOfficeAccess,
          hasAgentAccess,
          hasClientAccess,
          hasAdminAccess,
          hasMarketingAccess,
          hasMarketingPlusAccess,
          hasHrAccess,
          hasHrPayrollAccess,
          hasGestioneRapportiniAccess,
          hasUfficioTecnicoAccess,
          hasMaterialiAccess,
          hasHrValutazioneAccess,
          hasBotV2Access,
          hasIngegneriaAccess,
          hasFinanceAccess,
          materialiReadOnly,
          rapportiniReadOnly,
          mask0,
          null
      )
    }
  }

  /**
   * Writes every property in options order, including ones equal to their defaults, so output from
   * here read back by fromJson always takes the direct constructor path.
   */
  public override fun toJson(writer: JsonWriter, value_: UserPermissionFlags?): Unit {
    if (value_ == null) {
      // A null value is rejected rather than written as JSON null, so callers that need null
      // support must wrap the adapter first.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("hasEmployeeAccess")
    booleanAdapter.toJson(writer, value_.hasEmployeeAccess)
    writer.name("hasOfficeAccess")
    booleanAdapter.toJson(writer, value_.hasOfficeAccess)
    writer.name("hasAgentAccess")
    booleanAdapter.toJson(writer, value_.hasAgentAccess)
    writer.name("hasClientAccess")
    booleanAdapter.toJson(writer, value_.hasClientAccess)
    writer.name("hasAdminAccess")
    booleanAdapter.toJson(writer, value_.hasAdminAccess)
    writer.name("hasMarketingAccess")
    booleanAdapter.toJson(writer, value_.hasMarketingAccess)
    writer.name("hasMarketingPlusAccess")
    booleanAdapter.toJson(writer, value_.hasMarketingPlusAccess)
    writer.name("hasHrAccess")
    booleanAdapter.toJson(writer, value_.hasHrAccess)
    writer.name("hasHrPayrollAccess")
    booleanAdapter.toJson(writer, value_.hasHrPayrollAccess)
    writer.name("hasGestioneRapportiniAccess")
    booleanAdapter.toJson(writer, value_.hasGestioneRapportiniAccess)
    writer.name("hasUfficioTecnicoAccess")
    booleanAdapter.toJson(writer, value_.hasUfficioTecnicoAccess)
    writer.name("hasMaterialiAccess")
    booleanAdapter.toJson(writer, value_.hasMaterialiAccess)
    writer.name("hasHrValutazioneAccess")
    booleanAdapter.toJson(writer, value_.hasHrValutazioneAccess)
    writer.name("hasBotV2Access")
    booleanAdapter.toJson(writer, value_.hasBotV2Access)
    writer.name("hasIngegneriaAccess")
    booleanAdapter.toJson(writer, value_.hasIngegneriaAccess)
    writer.name("hasFinanceAccess")
    booleanAdapter.toJson(writer, value_.hasFinanceAccess)
    writer.name("materialiReadOnly")
    booleanAdapter.toJson(writer, value_.materialiReadOnly)
    writer.name("rapportiniReadOnly")
    booleanAdapter.toJson(writer, value_.rapportiniReadOnly)
    writer.endObject()
  }
}
