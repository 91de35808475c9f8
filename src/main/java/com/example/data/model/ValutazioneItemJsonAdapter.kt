/*
 * Reads and writes ValutazioneItem JSON with Moshi, matching keys through a fixed options table
 * and dropping unknown ones. fromJson records in a bitmask which optional keys appeared. When all
 * seven appear, it calls the primary constructor. Otherwise it calls the Kotlin synthetic default
 * constructor, found once by reflection and cached, so absent fields take their declared defaults.
 * A missing or null id throws, and toJson writes the eight keys in a fixed order.
 */
package com.example.data.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Adapter per [ValutazioneItem] che ignora i campi sconosciuti
 * presenti nella risposta.
 */
class ValutazioneItemJsonAdapter(moshi: Moshi) : JsonAdapter<ValutazioneItem>() {

    /**
     * Filled lazily on the first fromJson call that lacks an optional key; it is volatile so other
     * threads see the cached constructor, and a race only repeats the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ValutazioneItem>? = null

    /**
     * Index order here is the branch number in the when of fromJson, so adding or reordering a key
     * means changing both; selectName returns -1 for names not listed.
     */
    private val options = JsonReader.Options.of(
        "id", "dipendente_nome", "data_valutazione", "punteggio",
        "note", "nota", "periodo", "stato"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "dipendenteNome")
    /**
     * The boxed Int type lets punteggio hold a JSON null, unlike intAdapter.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "punteggio")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("ValutazioneItem").append(')')
    }

    override fun fromJson(reader: JsonReader): ValutazioneItem? {
        var id: Int? = null
        var dipendenteNome: String? = null
        var dataValutazione: String? = null
        var punteggio: Int? = null
        var note: String? = null
        var nota: String? = null
        var periodo: String? = null
        var stato: String? = null
        // Bit azzerato = campo presente nel JSON; bit a 1 = usare il valore di default
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null id throws here, while an absent id is caught later by
                // missingProperty.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    dipendenteNome = stringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is JSON null, so an explicit null is
                    // kept instead of the "" default.
                    mask0 = mask0 and 0x2.inv()
                }
                2 -> {
                    dataValutazione = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x4.inv()
                }
                3 -> {
                    punteggio = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x8.inv()
                }
                4 -> {
                    note = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    nota = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    periodo = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> {
                    stato = stringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x80.inv()
                }
                -1 -> {
                    // Both skips are needed so the reader moves past the unknown key and its whole
                    // value.
                    reader.skipName()
                    reader.skipValue() // ignora campi extra
                }
            }
        }
        reader.endObject()

        // Tutti i campi opzionali presenti: costruttore primario
        if (mask0 == -255) {
            // -255 is -1 with bits 1 to 7 (0xFE) cleared; bit 0 for id is never cleared, so this
            // value means every optional key appeared.
            return ValutazioneItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                dipendenteNome = dipendenteNome,
                dataValutazione = dataValutazione,
                punteggio = punteggio,
                note = note,
                nota = nota,
                periodo = periodo,
                stato = stato,
            )
        }

        // Altrimenti il costruttore sintetico applica i default per i campi mancanti
        val localConstructor: Constructor<ValutazioneItem> = this.constructorRef
            ?: ValutazioneItem::class.java.getDeclaredConstructor(
                Int::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaObjectType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

        // The last two arguments are the mask and the marker slot; for example, with only id and
        // punteggio present the mask is -1 and not 0x8 = -9, so dipendenteNome becomes "" and the
        // rest null.
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            dipendenteNome,
            dataValutazione,
            punteggio,
            note,
            nota,
            periodo,
            stato,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: ValutazioneItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written, and null values only when the writer serializes nulls.
        writer.name("id"); intAdapter.toJson(writer, value.id)
        writer.name("dipendente_nome"); stringAdapter.toJson(writer, value.dipendenteNome)
        writer.name("data_valutazione"); stringAdapter.toJson(writer, value.dataValutazione)
        writer.name("punteggio"); nullableIntAdapter.toJson(writer, value.punteggio)
        writer.name("note"); stringAdapter.toJson(writer, value.note)
        writer.name("nota"); stringAdapter.toJson(writer, value.nota)
        writer.name("periodo"); stringAdapter.toJson(writer, value.periodo)
        writer.name("stato"); stringAdapter.toJson(writer, value.stato)
        writer.endObject()
    }
}
