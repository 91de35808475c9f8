package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Reads and writes LeadRiga using the snake_case JSON names. fromJson calls the plain constructor
 * when every defaulted key is present, and the defaults constructor otherwise.
 */
class LeadRigaJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<LeadRiga>() {
  /**
   * Each name's position here is the index selectName returns. It must stay aligned with the when
   * branches in fromJson and with the bit cleared in mask0.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "first_name", "last_name", "phone", "email", "comune",
      "provincia", "indirizzo", "source", "stage", "stage_changed_at", "da_risentire_il", "prossima_azione",
      "prossima_azione_il", "ultimo_contatto_at", "data_richiesta", "incaricato_nome", "commerciale_nome",
      "tipo_impianto", "non_letti", "ha_risposto", "wa_finestra_aperta", "ultimo_evento", "n_eventi")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "firstName")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java, emptySet(), "phone")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "nonLetti")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType,
      emptySet(), "haRisposto")

  /**
   * Caches the reflective lookup. Two threads that get here first may each look it up and store
   * it, but both store the same constructor, so the cache only saves repeated lookups.
   */
  @Volatile
  private var constructorRef: Constructor<LeadRiga>? = null

  /**
   * Capacity 30 is exactly the length of "GeneratedJsonAdapter(LeadRiga)".
   */
  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("LeadRiga").append(')')
  }

  override fun fromJson(reader: JsonReader): LeadRiga? {
    var id: Int? = null
    var firstName: String? = null
    var lastName: String? = null
    var phone: String? = null
    var email: String? = null
    var comune: String? = null
    var provincia: String? = null
    var indirizzo: String? = null
    var source: String? = null
    var stage: String? = null
    var stageChangedAt: String? = null
    var daRisentireIl: String? = null
    var prossimaAzione: String? = null
    var prossimaAzioneIl: String? = null
    var ultimoContattoAt: String? = null
    var dataRichiesta: String? = null
    var incaricatoNome: String? = null
    var commercialeNome: String? = null
    var tipoImpianto: String? = null
    var nonLetti: Int? = null
    var haRisposto: Boolean? = null
    var waFinestraAperta: Boolean? = null
    var ultimoEvento: String? = null
    var nEventi: Int? = null
    // Bit n stands for constructor parameter n. All 32 bits start set, and reading key n clears
    // bit n. Bit 0 (id) is never cleared because id has no default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // id != null on Kotlin non marked as nullable, so it certainly exist in the json input, no need to
            // affect the mask
            id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
            // firstName is non-null on Kotlin but has a default value, so it might be missing in the json
            // input
            firstName = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("firstName", "first_name", reader)
            // Clears bit 1. If the key appears twice, the later value overwrites the earlier one
            // and the bit is already clear.
            mask0 = mask0 and 0xfffffffd.toInt()
        }


        2 -> {
            // lastName is non-null on Kotlin but has a default value, so it might be missing in the json
            // input
            lastName = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("lastName", "last_name", reader)
            mask0 = mask0 and 0xfffffffb.toInt()
        }


        3 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            phone = nullableStringAdapter.fromJson(reader)
            // The bit is cleared even when the JSON value is null, so an explicit null reaches the
            // constructor as null instead of being replaced by the parameter's default.
            mask0 = mask0 and 0xfffffff7.toInt()
        }


        4 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            email = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffef.toInt()
        }


        5 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            comune = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffdf.toInt()
        }


        6 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            provincia = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffffbf.toInt()
        }


        7 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            indirizzo = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffff7f.toInt()
        }


        8 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            source = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffeff.toInt()
        }


        9 -> {
            // stage is non-null on Kotlin but has a default value, so it might be missing in the json
            // input
            stage = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("stage", "stage", reader)
            mask0 = mask0 and 0xfffffdff.toInt()
        }


        10 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            stageChangedAt = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffffbff.toInt()
        }


        11 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            daRisentireIl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
        }


        12 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            prossimaAzione = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffefff.toInt()
        }


        13 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            prossimaAzioneIl = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffdfff.toInt()
        }


        14 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            ultimoContattoAt = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffffbfff.toInt()
        }


        15 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            dataRichiesta = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffff7fff.toInt()
        }


        16 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            incaricatoNome = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffeffff.toInt()
        }


        17 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            commercialeNome = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffdffff.toInt()
        }


        18 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            tipoImpianto = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xfffbffff.toInt()
        }


        19 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            nonLetti = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xfff7ffff.toInt()
        }


        20 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            haRisposto = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xffefffff.toInt()
        }


        21 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            waFinestraAperta = nullableBooleanAdapter.fromJson(reader)
            mask0 = mask0 and 0xffdfffff.toInt()
        }


        22 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            ultimoEvento = nullableStringAdapter.fromJson(reader)
            mask0 = mask0 and 0xffbfffff.toInt()
        }


        23 -> {
            // Property is nullable on Kotlin so it might be missing a value in the Json input
            nEventi = nullableIntAdapter.fromJson(reader)
            mask0 = mask0 and 0xff7fffff.toInt()
        }


        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // Calling skipName and then skipValue drops an unknown key together with its whole
            // value, including nested objects or arrays.
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xff000001 has bits 1 through 23 clear, which means all 23 defaulted keys were read. No
    // default needs filling, so the plain constructor is enough. A missing id throws
    // missingProperty on either path.
    if (mask0 == 0xff000001.toInt()) {
      // These casts cannot fail. Each clear bit means the value went through a branch that throws
      // on null for the non-null fields.
      @Suppress("UNCHECKED_CAST")
      return LeadRiga(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        firstName = firstName as String,
        lastName = lastName as String,
        phone = phone,
        email = email,
        comune = comune,
        provincia = provincia,
        indirizzo = indirizzo,
        source = source,
        stage = stage as String,
        stageChangedAt = stageChangedAt,
        daRisentireIl = daRisentireIl,
        prossimaAzione = prossimaAzione,
        prossimaAzioneIl = prossimaAzioneIl,
        ultimoContattoAt = ultimoContattoAt,
        dataRichiesta = dataRichiesta,
        incaricatoNome = incaricatoNome,
        commercialeNome = commercialeNome,
        tipoImpianto = tipoImpianto,
        nonLetti = nonLetti,
        haRisposto = haRisposto,
        waFinestraAperta = waFinestraAperta,
        ultimoEvento = ultimoEvento,
        nEventi = nEventi,
      )
    }
    // The parameter types must match LeadRiga's constructor in order: the 24 properties, then the
    // Int mask, then the marker type. Any change to the property list must be mirrored here, in
    // the options list and in the newInstance arguments.
    val localConstructor: Constructor<LeadRiga> = this.constructorRef ?: LeadRiga::class.java.getDeclaredConstructor(Int::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        String::class.java,
        Int::class.javaObjectType,
        Boolean::class.javaObjectType,
        Boolean::class.javaObjectType,
        String::class.java,
        Int::class.javaObjectType,
        Int::class.java,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
    }
    // Each bit still set in mask0 makes the constructor use that parameter's default, and the
    // trailing null fills the marker slot. For example, JSON holding only id and first_name leaves
    // bits 2 through 23 set, so only id and firstName come from the input.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        firstName,
        lastName,
        phone,
        email,
        comune,
        provincia,
        indirizzo,
        source,
        stage,
        stageChangedAt,
        daRisentireIl,
        prossimaAzione,
        prossimaAzioneIl,
        ultimoContattoAt,
        dataRichiesta,
        incaricatoNome,
        commercialeNome,
        tipoImpianto,
        nonLetti,
        haRisposto,
        waFinestraAperta,
        ultimoEvento,
        nEventi,
        mask0,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: LeadRiga?) {
    // A null LeadRiga is rejected here. Wrapping the adapter with nullSafe() is the way to write
    // null values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every property is written in a fixed order, nullable ones included. Whether null entries
    // appear in the output depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("first_name")
    stringAdapter.toJson(writer, value_.firstName)
    writer.name("last_name")
    stringAdapter.toJson(writer, value_.lastName)
    writer.name("phone")
    nullableStringAdapter.toJson(writer, value_.phone)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.name("comune")
    nullableStringAdapter.toJson(writer, value_.comune)
    writer.name("provincia")
    nullableStringAdapter.toJson(writer, value_.provincia)
    writer.name("indirizzo")
    nullableStringAdapter.toJson(writer, value_.indirizzo)
    writer.name("source")
    nullableStringAdapter.toJson(writer, value_.source)
    writer.name("stage")
    stringAdapter.toJson(writer, value_.stage)
    writer.name("stage_changed_at")
    nullableStringAdapter.toJson(writer, value_.stageChangedAt)
    writer.name("da_risentire_il")
    nullableStringAdapter.toJson(writer, value_.daRisentireIl)
    writer.name("prossima_azione")
    nullableStringAdapter.toJson(writer, value_.prossimaAzione)
    writer.name("prossima_azione_il")
    nullableStringAdapter.toJson(writer, value_.prossimaAzioneIl)
    writer.name("ultimo_contatto_at")
    nullableStringAdapter.toJson(writer, value_.ultimoContattoAt)
    writer.name("data_richiesta")
    nullableStringAdapter.toJson(writer, value_.dataRichiesta)
    writer.name("incaricato_nome")
    nullableStringAdapter.toJson(writer, value_.incaricatoNome)
    writer.name("commerciale_nome")
    nullableStringAdapter.toJson(writer, value_.commercialeNome)
    writer.name("tipo_impianto")
    nullableStringAdapter.toJson(writer, value_.tipoImpianto)
    writer.name("non_letti")
    nullableIntAdapter.toJson(writer, value_.nonLetti)
    writer.name("ha_risposto")
    nullableBooleanAdapter.toJson(writer, value_.haRisposto)
    writer.name("wa_finestra_aperta")
    nullableBooleanAdapter.toJson(writer, value_.waFinestraAperta)
    writer.name("ultimo_evento")
    nullableStringAdapter.toJson(writer, value_.ultimoEvento)
    writer.name("n_eventi")
    nullableIntAdapter.toJson(writer, value_.nEventi)
    writer.endObject()
  }
}
