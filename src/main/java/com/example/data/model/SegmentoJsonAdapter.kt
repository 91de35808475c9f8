/*
 * Converts Segmento to and from JSON with Moshi. fromJson reads names in any order into local
 * variables and hands each value to a per-type adapter built once in the constructor. It also
 * records in a bit mask which defaulted parameters appeared. When all of them appeared it calls
 * the primary constructor; otherwise it calls Kotlin's synthetic defaults constructor reflectively
 * and caches that Constructor in constructorRef for later calls. toJson writes the fourteen
 * properties in declaration order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SegmentoJsonAdapter(moshi: Moshi) : JsonAdapter<Segmento>() {
  /**
   * Positions in this table are the indexes selectName returns, so the when branches in fromJson
   * depend on this exact order; adding or moving a name means renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tipo", "inizio", "fine",
      "minuti", "lat", "lng", "campioni", "proposta", "confermata", "candidati", "luogoVicino", "km",
      "minutiStandard", "kmStandard")

  /**
   * One adapter per value type is shared by every property of that type, for example
   * nullableDoubleAdapter serves lat, lng, km and kmStandard; the trailing name is only used in
   * error messages.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tipo")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "minuti")

  private val nullableDoubleAdapter: JsonAdapter<Double?> =
      moshi.adapter(Double::class.javaObjectType, emptySet(), "lat")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "campioni")

  private val nullablePropostaSostaAdapter: JsonAdapter<PropostaSosta?> =
      moshi.adapter(PropostaSosta::class.java, emptySet(), "proposta")

  private val nullableSostaConfermataAdapter: JsonAdapter<SostaConfermata?> =
      moshi.adapter(SostaConfermata::class.java, emptySet(), "confermata")

  /**
   * The adapter is requested for the parameterized type List<CandidatoCommessa>, so list elements
   * are decoded as CandidatoCommessa.
   */
  private val listOfCandidatoCommessaAdapter: JsonAdapter<List<CandidatoCommessa>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CandidatoCommessa::class.java),
      emptySet(), "candidati")

  private val nullableLuogoVicinoAdapter: JsonAdapter<LuogoVicino?> =
      moshi.adapter(LuogoVicino::class.java, emptySet(), "luogoVicino")

  /**
   * Stays null until the first decode that lacks a defaulted property. Volatile makes a stored
   * reference visible to other threads, but concurrent first calls may each look the constructor
   * up before one is stored.
   */
  @Volatile
  private var constructorRef: Constructor<Segmento>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Segmento").append(')') }

  override fun fromJson(reader: JsonReader): Segmento {
    var tipo: String? = null
    var inizio: String? = null
    var fine: String? = null
    // The initial 0 never reaches Segmento: if the name is absent, bit 3 stays set and the
    // constructor applies its own default.
    var minuti: Int? = 0
    var lat: Double? = null
    var lng: Double? = null
    var campioni: Int? = null
    var proposta: PropostaSosta? = null
    var confermata: SostaConfermata? = null
    var candidati: List<CandidatoCommessa>? = null
    var luogoVicino: LuogoVicino? = null
    var km: Double? = null
    var minutiStandard: Int? = null
    var kmStandard: Double? = null
    // Starts with every bit set, and bit n is cleared when constructor parameter n is read. A bit
    // still set later tells the defaults constructor to use that parameter's default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for names not in options, and those are skipped together with their
      // value.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // Required strings reject an explicit JSON null here; an absent name is reported later
          // as a missing property.
          tipo = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("tipo", "tipo", reader)
        }
        1 -> {
          inizio = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("inizio", "inizio", reader)
        }
        2 -> {
          fine = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fine", "fine",
              reader)
        }
        3 -> {
          minuti = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("minuti", "minuti",
              reader)
          mask0 = mask0 and 0x00000008.inv()
        }
        4 -> {
          // For nullable properties an explicit null still clears the bit, so null is passed
          // instead of the default.
          lat = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000010.inv()
        }
        5 -> {
          lng = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000020.inv()
        }
        6 -> {
          campioni = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000040.inv()
        }
        7 -> {
          proposta = nullablePropostaSostaAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000080.inv()
        }
        8 -> {
          confermata = nullableSostaConfermataAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000100.inv()
        }
        9 -> {
          // A JSON null for candidati throws, while an absent name leaves bit 9 set so the
          // constructor's empty-list default applies.
          candidati = listOfCandidatoCommessaAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("candidati", "candidati", reader)
          mask0 = mask0 and 0x00000200.inv()
        }
        10 -> {
          luogoVicino = nullableLuogoVicinoAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000400.inv()
        }
        11 -> {
          km = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00000800.inv()
        }
        12 -> {
          minutiStandard = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x00001000.inv()
        }
        13 -> {
          kmStandard = nullableDoubleAdapter.fromJson(reader)
          mask0 = mask0 and 0x00002000.inv()
        }
      }
    }
    reader.endObject()
    // 0xffffc007 is -1 with bits 3 to 13 cleared, which are the eleven parameters that have
    // defaults. For example, a body with only tipo, inizio, fine and minuti leaves mask0 at
    // 0xfffffff7, so this test fails and the reflective path runs.
    if (mask0 == 0xffffc007.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return Segmento(
          tipo = tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
          inizio = inizio ?: throw Util.missingProperty("inizio", "inizio", reader),
          fine = fine ?: throw Util.missingProperty("fine", "fine", reader),
          minuti = minuti!!,
          lat = lat,
          lng = lng,
          campioni = campioni,
          proposta = proposta,
          confermata = confermata,
          candidati = candidati!!,
          luogoVicino = luogoVicino,
          km = km,
          minutiStandard = minutiStandard,
          kmStandard = kmStandard
      )
    }
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST", "RedundantSuppression")
    val localConstructor: Constructor<Segmento> = this.constructorRef ?:
        Segmento::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            String::class.java, Int::class.javaPrimitiveType, Double::class.javaObjectType,
            Double::class.javaObjectType, Int::class.javaObjectType,
            PropostaSosta::class.java, SostaConfermata::class.java, List::class.java,
            LuogoVicino::class.java, Double::class.javaObjectType, Int::class.javaObjectType,
            Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // Arguments follow the parameter types looked up above: the fourteen properties, then mask0 as
    // the defaults bitmask, then a null marker. Values passed for parameters whose bits are still
    // set are ignored in favor of defaults. The required strings are checked again because they
    // have no default and may be absent.
    val localInstance = localConstructor.newInstance(
        tipo ?: throw Util.missingProperty("tipo", "tipo", reader),
        inizio ?: throw Util.missingProperty("inizio", "inizio", reader),
        fine ?: throw Util.missingProperty("fine", "fine", reader),
        minuti,
        lat,
        lng,
        campioni,
        proposta,
        confermata,
        candidati,
        luogoVicino,
        km,
        minutiStandard,
        kmStandard,
        mask0,
        /*DefaultConstructorMarker*/null)
    return localInstance
  }

  override fun toJson(writer: JsonWriter, value_: Segmento?) {
    // This adapter rejects a null value rather than writing it; nullSafe() adds null handling
    // around it.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property name is written in declaration order, nullable ones included; how a null
    // value is rendered is left to the writer.
    writer.beginObject()
    writer.name("tipo")
    stringAdapter.toJson(writer, value_.tipo)
    writer.name("inizio")
    stringAdapter.toJson(writer, value_.inizio)
    writer.name("fine")
    stringAdapter.toJson(writer, value_.fine)
    writer.name("minuti")
    intAdapter.toJson(writer, value_.minuti)
    writer.name("lat")
    nullableDoubleAdapter.toJson(writer, value_.lat)
    writer.name("lng")
    nullableDoubleAdapter.toJson(writer, value_.lng)
    writer.name("campioni")
    nullableIntAdapter.toJson(writer, value_.campioni)
    writer.name("proposta")
    nullablePropostaSostaAdapter.toJson(writer, value_.proposta)
    writer.name("confermata")
    nullableSostaConfermataAdapter.toJson(writer, value_.confermata)
    writer.name("candidati")
    listOfCandidatoCommessaAdapter.toJson(writer, value_.candidati)
    writer.name("luogoVicino")
    nullableLuogoVicinoAdapter.toJson(writer, value_.luogoVicino)
    writer.name("km")
    nullableDoubleAdapter.toJson(writer, value_.km)
    writer.name("minutiStandard")
    nullableIntAdapter.toJson(writer, value_.minutiStandard)
    writer.name("kmStandard")
    nullableDoubleAdapter.toJson(writer, value_.kmStandard)
    writer.endObject()
  }
}
