/*
 * Stores and reads cached schedule rows in the programmazione_cache table through a Room database,
 * mapping each row to and from LocalProgrammazione. Writes go through one insert adapter that
 * replaces rows on a key conflict, plus two delete statements; each write runs as a suspending
 * call inside a write transaction. Reads come in two kinds. Three observable queries built with
 * createFlow run again and emit a fresh list whenever programmazione_cache changes, and one
 * suspending query returns a single snapshot. Each read binds its parameters, looks up column
 * positions by name once, steps through the rows, reads nullable columns only after an isNull
 * check, and closes the statement in a finally block.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Silences these warning categories for the whole class; it does not change behavior at runtime.
 */
@Suppress("UNCHECKED_CAST", "NAME_SHADOWING", "LocalVariableName",
    "DEPRECATION")
/**
 * Implements ProgrammazioneDao over the given RoomDatabase. It holds no state besides the database
 * and the insert adapter, so each call prepares its own statement on the connection passed into
 * its block.
 */
public class ProgrammazioneDao_Impl(
    private val db: RoomDatabase,
) : ProgrammazioneDao {
    /**
     * Built once in init and reused by every insert call; it holds the SQL text and the rule for
     * binding one entity's thirteen fields.
     */
    private val insertAdapterOfLocalProgrammazione: EntityInsertAdapter<LocalProgrammazione>

    init {
        // The anonymous adapter defines only the SQL and how one entity is bound;
        // EntityInsertAdapter.insert loops over the items and runs the statement once per item.
        this.insertAdapterOfLocalProgrammazione = object : EntityInsertAdapter<LocalProgrammazione>() {
            // OR REPLACE means that when a row with the same key already exists, it is deleted and
            // the new row is written in its place. Re-inserting an item whose key is already
            // cached therefore overwrites it instead of failing. The column order here fixes
            // placeholder positions 1 through 13 used in bind.
            protected override fun createQuery(): String = "INSERT OR REPLACE INTO `programmazione_cache` (`id`,`data`,`oraInizio`,`oraFine`,`commessaId`,`commessaCodice`,`commessaDescrizione`,`clienteNome`,`descrizioneIntervento`,`indirizzo`,`note`,`stato`,`tipoIntervento`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Placeholders are 1-based and must follow the column list above. Swapping two indices
            // would store values in the wrong columns without any error, because most of them are
            // text.
            protected override fun bind(statement: SQLiteStatement, entity: LocalProgrammazione) {
                // The Int id is widened to Long because bindLong takes a 64-bit value; no
                // precision is lost.
                statement.bindLong(index = 1, value = entity.id.toLong())
                statement.bindText(index = 2, value = entity.data)
                statement.bindText(index = 3, value = entity.oraInizio)
                statement.bindText(index = 4, value = entity.oraFine)
                // Each nullable field is copied to a local first so Kotlin can smart-cast it to
                // non-null for the bind. A null becomes SQL NULL, not an empty text or zero.
                val _tmpCommessaId: Int? = entity.commessaId
                if (_tmpCommessaId == null) {
                    statement.bindNull(index = 5)
                } else {
                    statement.bindLong(index = 5, value = _tmpCommessaId.toLong())
                }
                val _tmpCommessaCodice: String? = entity.commessaCodice
                if (_tmpCommessaCodice == null) {
                    statement.bindNull(index = 6)
                } else {
                    statement.bindText(index = 6, value = _tmpCommessaCodice)
                }
                val _tmpCommessaDescrizione: String? = entity.commessaDescrizione
                if (_tmpCommessaDescrizione == null) {
                    statement.bindNull(index = 7)
                } else {
                    statement.bindText(index = 7, value = _tmpCommessaDescrizione)
                }
                val _tmpClienteNome: String? = entity.clienteNome
                if (_tmpClienteNome == null) {
                    statement.bindNull(index = 8)
                } else {
                    statement.bindText(index = 8, value = _tmpClienteNome)
                }
                val _tmpDescrizioneIntervento: String? = entity.descrizioneIntervento
                if (_tmpDescrizioneIntervento == null) {
                    statement.bindNull(index = 9)
                } else {
                    statement.bindText(index = 9, value = _tmpDescrizioneIntervento)
                }
                val _tmpIndirizzo: String? = entity.indirizzo
                if (_tmpIndirizzo == null) {
                    statement.bindNull(index = 10)
                } else {
                    statement.bindText(index = 10, value = _tmpIndirizzo)
                }
                val _tmpNote: String? = entity.note
                if (_tmpNote == null) {
                    statement.bindNull(index = 11)
                } else {
                    statement.bindText(index = 11, value = _tmpNote)
                }
                // stato and tipoIntervento are non-null in the entity, so they are bound directly
                // with no null branch, as are data and the two times at positions 2 to 4.
                statement.bindText(index = 12, value = entity.stato)
                statement.bindText(index = 13, value = entity.tipoIntervento)
            }
        }
    }

    /**
     * Runs the whole list in one write transaction, so either every item is stored or, if any
     * insert throws, none is. An empty list writes nothing. If two items share a key, the later
     * one in the list replaces the earlier one under OR REPLACE. Observers of programmazione_cache
     * are notified once the transaction commits.
     */
    public override suspend fun insertProgrammazione(items: List<LocalProgrammazione>): Unit = performSuspending(db = db, isReadOnly = false, inTransaction = true, block = { _connection ->
        this@ProgrammazioneDao_Impl.insertAdapterOfLocalProgrammazione.insert(_connection, items)
    })

    /**
     * Emits every row whose data text equals dateStr exactly. Nothing is parsed, so a different
     * format or extra whitespace matches no rows. Rows are sorted by oraInizio as text: "09:00"
     * comes before "14:30", but "9:00" would come after "14:30".
     */
    public override fun getProgrammazioneByDate(dateStr: String): Flow<List<LocalProgrammazione>> {
        val _sql: String = "SELECT * FROM programmazione_cache WHERE data = ? ORDER BY oraInizio ASC"
        // tableNames lists what the flow watches. Any insert or delete on programmazione_cache
        // makes this block run again and emit a new list. inTransaction = false means the read
        // runs without opening a transaction.
        return createFlow(db = db, inTransaction = false, tableNames = arrayOf("programmazione_cache"), block = { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(sql = _sql)
            try {
                // There is only one placeholder, so the index stays at 1.
                var _argIndex: Int = 1
                _stmt.bindText(index = _argIndex, value = dateStr)
                // Positions are looked up by name once per query run rather than once per row. A
                // missing column throws before any row is read, which catches a mismatch between
                // the SELECT * result and the entity.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
                val _columnIndexOfOraInizio: Int = getColumnIndexOrThrow(_stmt, "oraInizio")
                val _columnIndexOfOraFine: Int = getColumnIndexOrThrow(_stmt, "oraFine")
                val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
                val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
                val _columnIndexOfCommessaDescrizione: Int = getColumnIndexOrThrow(_stmt, "commessaDescrizione")
                val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
                val _columnIndexOfDescrizioneIntervento: Int = getColumnIndexOrThrow(_stmt, "descrizioneIntervento")
                val _columnIndexOfIndirizzo: Int = getColumnIndexOrThrow(_stmt, "indirizzo")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
                val _columnIndexOfTipoIntervento: Int = getColumnIndexOrThrow(_stmt, "tipoIntervento")
                // Stays empty when no row matches, so the flow then emits an empty list, never
                // null.
                val _result: MutableList<LocalProgrammazione> = mutableListOf<LocalProgrammazione>()
                // step moves to the next row and returns false after the last one, which ends the
                // loop.
                while (_stmt.step()) {
                    val _item: LocalProgrammazione
                    val _tmpId: Int
                    // The 64-bit value is narrowed with toInt, which keeps only the low 32 bits,
                    // so a stored id outside the Int range would wrap.
                    _tmpId = _stmt.getLong(index = _columnIndexOfId).toInt()
                    val _tmpData: String
                    _tmpData = _stmt.getText(index = _columnIndexOfData)
                    val _tmpOraInizio: String
                    _tmpOraInizio = _stmt.getText(index = _columnIndexOfOraInizio)
                    val _tmpOraFine: String
                    _tmpOraFine = _stmt.getText(index = _columnIndexOfOraFine)
                    // Each nullable column is checked with isNull first, because reading a SQL
                    // NULL with getLong returns 0. Without the check, the entity would get
                    // commessaId = 0 instead of null.
                    val _tmpCommessaId: Int?
                    if (_stmt.isNull(index = _columnIndexOfCommessaId)) {
                        _tmpCommessaId = null
                    } else {
                        _tmpCommessaId = _stmt.getLong(index = _columnIndexOfCommessaId).toInt()
                    }
                    val _tmpCommessaCodice: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaCodice)) {
                        _tmpCommessaCodice = null
                    } else {
                        _tmpCommessaCodice = _stmt.getText(index = _columnIndexOfCommessaCodice)
                    }
                    val _tmpCommessaDescrizione: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaDescrizione)) {
                        _tmpCommessaDescrizione = null
                    } else {
                        _tmpCommessaDescrizione = _stmt.getText(index = _columnIndexOfCommessaDescrizione)
                    }
                    val _tmpClienteNome: String?
                    if (_stmt.isNull(index = _columnIndexOfClienteNome)) {
                        _tmpClienteNome = null
                    } else {
                        _tmpClienteNome = _stmt.getText(index = _columnIndexOfClienteNome)
                    }
                    val _tmpDescrizioneIntervento: String?
                    if (_stmt.isNull(index = _columnIndexOfDescrizioneIntervento)) {
                        _tmpDescrizioneIntervento = null
                    } else {
                        _tmpDescrizioneIntervento = _stmt.getText(index = _columnIndexOfDescrizioneIntervento)
                    }
                    val _tmpIndirizzo: String?
                    if (_stmt.isNull(index = _columnIndexOfIndirizzo)) {
                        _tmpIndirizzo = null
                    } else {
                        _tmpIndirizzo = _stmt.getText(index = _columnIndexOfIndirizzo)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(index = _columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(index = _columnIndexOfNote)
                    }
                    val _tmpStato: String
                    _tmpStato = _stmt.getText(index = _columnIndexOfStato)
                    val _tmpTipoIntervento: String
                    _tmpTipoIntervento = _stmt.getText(index = _columnIndexOfTipoIntervento)
                    // All thirteen values are passed to the constructor by name, so only the
                    // column names looked up above matter here, not the column order in the table.
                    _item = LocalProgrammazione(id = _tmpId, data = _tmpData, oraInizio = _tmpOraInizio, oraFine = _tmpOraFine, commessaId = _tmpCommessaId, commessaCodice = _tmpCommessaCodice, commessaDescrizione = _tmpCommessaDescrizione, clienteNome = _tmpClienteNome, descrizioneIntervento = _tmpDescrizioneIntervento, indirizzo = _tmpIndirizzo, note = _tmpNote, stato = _tmpStato, tipoIntervento = _tmpTipoIntervento)
                    _result.add(element = _item)
                }
                // The list is the block's value, so it becomes the flow's emission for this run.
                _result
            } finally {
                // Closing in finally releases the prepared statement even when a column lookup or
                // a read throws partway through the loop.
                _stmt.close()
            }
        })
    }

    /**
     * Both bounds are inclusive and compared as text, so the range follows calendar order only if
     * data is stored in a fixed-width form with the most significant part first. A start greater
     * than the end gives an empty list. Results are sorted by day first, then by start time within
     * each day.
     */
    public override fun getProgrammazioneRange(startDateStr: String, endDateStr: String): Flow<List<LocalProgrammazione>> {
        val _sql: String = "SELECT * FROM programmazione_cache WHERE data >= ? AND data <= ? ORDER BY data ASC, oraInizio ASC"
        return createFlow(db = db, inTransaction = false, tableNames = arrayOf("programmazione_cache"), block = { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(sql = _sql)
            try {
                // Placeholders are filled left to right; index 1 is the lower bound used by data
                // >= ?.
                var _argIndex: Int = 1
                _stmt.bindText(index = _argIndex, value = startDateStr)
                // The second placeholder takes the upper bound, so the two binds must stay in this
                // order to match >= and then <=.
                _argIndex = 2
                _stmt.bindText(index = _argIndex, value = endDateStr)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
                val _columnIndexOfOraInizio: Int = getColumnIndexOrThrow(_stmt, "oraInizio")
                val _columnIndexOfOraFine: Int = getColumnIndexOrThrow(_stmt, "oraFine")
                val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
                val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
                val _columnIndexOfCommessaDescrizione: Int = getColumnIndexOrThrow(_stmt, "commessaDescrizione")
                val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
                val _columnIndexOfDescrizioneIntervento: Int = getColumnIndexOrThrow(_stmt, "descrizioneIntervento")
                val _columnIndexOfIndirizzo: Int = getColumnIndexOrThrow(_stmt, "indirizzo")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
                val _columnIndexOfTipoIntervento: Int = getColumnIndexOrThrow(_stmt, "tipoIntervento")
                // Every row in the range is collected before the list is emitted, so a wide range
                // builds the full list in memory each time the table changes.
                val _result: MutableList<LocalProgrammazione> = mutableListOf<LocalProgrammazione>()
                while (_stmt.step()) {
                    val _item: LocalProgrammazione
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(index = _columnIndexOfId).toInt()
                    val _tmpData: String
                    _tmpData = _stmt.getText(index = _columnIndexOfData)
                    val _tmpOraInizio: String
                    _tmpOraInizio = _stmt.getText(index = _columnIndexOfOraInizio)
                    val _tmpOraFine: String
                    _tmpOraFine = _stmt.getText(index = _columnIndexOfOraFine)
                    val _tmpCommessaId: Int?
                    if (_stmt.isNull(index = _columnIndexOfCommessaId)) {
                        _tmpCommessaId = null
                    } else {
                        _tmpCommessaId = _stmt.getLong(index = _columnIndexOfCommessaId).toInt()
                    }
                    val _tmpCommessaCodice: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaCodice)) {
                        _tmpCommessaCodice = null
                    } else {
                        _tmpCommessaCodice = _stmt.getText(index = _columnIndexOfCommessaCodice)
                    }
                    val _tmpCommessaDescrizione: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaDescrizione)) {
                        _tmpCommessaDescrizione = null
                    } else {
                        _tmpCommessaDescrizione = _stmt.getText(index = _columnIndexOfCommessaDescrizione)
                    }
                    val _tmpClienteNome: String?
                    if (_stmt.isNull(index = _columnIndexOfClienteNome)) {
                        _tmpClienteNome = null
                    } else {
                        _tmpClienteNome = _stmt.getText(index = _columnIndexOfClienteNome)
                    }
                    val _tmpDescrizioneIntervento: String?
                    if (_stmt.isNull(index = _columnIndexOfDescrizioneIntervento)) {
                        _tmpDescrizioneIntervento = null
                    } else {
                        _tmpDescrizioneIntervento = _stmt.getText(index = _columnIndexOfDescrizioneIntervento)
                    }
                    val _tmpIndirizzo: String?
                    if (_stmt.isNull(index = _columnIndexOfIndirizzo)) {
                        _tmpIndirizzo = null
                    } else {
                        _tmpIndirizzo = _stmt.getText(index = _columnIndexOfIndirizzo)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(index = _columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(index = _columnIndexOfNote)
                    }
                    val _tmpStato: String
                    _tmpStato = _stmt.getText(index = _columnIndexOfStato)
                    val _tmpTipoIntervento: String
                    _tmpTipoIntervento = _stmt.getText(index = _columnIndexOfTipoIntervento)
                    _item = LocalProgrammazione(id = _tmpId, data = _tmpData, oraInizio = _tmpOraInizio, oraFine = _tmpOraFine, commessaId = _tmpCommessaId, commessaCodice = _tmpCommessaCodice, commessaDescrizione = _tmpCommessaDescrizione, clienteNome = _tmpClienteNome, descrizioneIntervento = _tmpDescrizioneIntervento, indirizzo = _tmpIndirizzo, note = _tmpNote, stato = _tmpStato, tipoIntervento = _tmpTipoIntervento)
                    _result.add(element = _item)
                }
                // Each run emits one complete list; a later write starts a new run and a new list
                // rather than changing this one.
                _result
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Watches the whole table with no filter, sorted by day and then by start time. Rows that tie
     * on both columns have no guaranteed relative order.
     */
    public override fun getAllProgrammazione(): Flow<List<LocalProgrammazione>> {
        val _sql: String = "SELECT * FROM programmazione_cache ORDER BY data ASC, oraInizio ASC"
        // No parameters are bound, so the statement is ready to step as soon as the columns are
        // looked up.
        return createFlow(db = db, inTransaction = false, tableNames = arrayOf("programmazione_cache"), block = { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(sql = _sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
                val _columnIndexOfOraInizio: Int = getColumnIndexOrThrow(_stmt, "oraInizio")
                val _columnIndexOfOraFine: Int = getColumnIndexOrThrow(_stmt, "oraFine")
                val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
                val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
                val _columnIndexOfCommessaDescrizione: Int = getColumnIndexOrThrow(_stmt, "commessaDescrizione")
                val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
                val _columnIndexOfDescrizioneIntervento: Int = getColumnIndexOrThrow(_stmt, "descrizioneIntervento")
                val _columnIndexOfIndirizzo: Int = getColumnIndexOrThrow(_stmt, "indirizzo")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
                val _columnIndexOfTipoIntervento: Int = getColumnIndexOrThrow(_stmt, "tipoIntervento")
                // Grows by one entry per row, so its size equals the number of rows in the table
                // when the query ran.
                val _result: MutableList<LocalProgrammazione> = mutableListOf<LocalProgrammazione>()
                while (_stmt.step()) {
                    val _item: LocalProgrammazione
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(index = _columnIndexOfId).toInt()
                    val _tmpData: String
                    _tmpData = _stmt.getText(index = _columnIndexOfData)
                    val _tmpOraInizio: String
                    _tmpOraInizio = _stmt.getText(index = _columnIndexOfOraInizio)
                    val _tmpOraFine: String
                    _tmpOraFine = _stmt.getText(index = _columnIndexOfOraFine)
                    val _tmpCommessaId: Int?
                    if (_stmt.isNull(index = _columnIndexOfCommessaId)) {
                        _tmpCommessaId = null
                    } else {
                        _tmpCommessaId = _stmt.getLong(index = _columnIndexOfCommessaId).toInt()
                    }
                    val _tmpCommessaCodice: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaCodice)) {
                        _tmpCommessaCodice = null
                    } else {
                        _tmpCommessaCodice = _stmt.getText(index = _columnIndexOfCommessaCodice)
                    }
                    val _tmpCommessaDescrizione: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaDescrizione)) {
                        _tmpCommessaDescrizione = null
                    } else {
                        _tmpCommessaDescrizione = _stmt.getText(index = _columnIndexOfCommessaDescrizione)
                    }
                    val _tmpClienteNome: String?
                    if (_stmt.isNull(index = _columnIndexOfClienteNome)) {
                        _tmpClienteNome = null
                    } else {
                        _tmpClienteNome = _stmt.getText(index = _columnIndexOfClienteNome)
                    }
                    val _tmpDescrizioneIntervento: String?
                    if (_stmt.isNull(index = _columnIndexOfDescrizioneIntervento)) {
                        _tmpDescrizioneIntervento = null
                    } else {
                        _tmpDescrizioneIntervento = _stmt.getText(index = _columnIndexOfDescrizioneIntervento)
                    }
                    val _tmpIndirizzo: String?
                    if (_stmt.isNull(index = _columnIndexOfIndirizzo)) {
                        _tmpIndirizzo = null
                    } else {
                        _tmpIndirizzo = _stmt.getText(index = _columnIndexOfIndirizzo)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(index = _columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(index = _columnIndexOfNote)
                    }
                    val _tmpStato: String
                    _tmpStato = _stmt.getText(index = _columnIndexOfStato)
                    val _tmpTipoIntervento: String
                    _tmpTipoIntervento = _stmt.getText(index = _columnIndexOfTipoIntervento)
                    _item = LocalProgrammazione(id = _tmpId, data = _tmpData, oraInizio = _tmpOraInizio, oraFine = _tmpOraFine, commessaId = _tmpCommessaId, commessaCodice = _tmpCommessaCodice, commessaDescrizione = _tmpCommessaDescrizione, clienteNome = _tmpClienteNome, descrizioneIntervento = _tmpDescrizioneIntervento, indirizzo = _tmpIndirizzo, note = _tmpNote, stato = _tmpStato, tipoIntervento = _tmpTipoIntervento)
                    _result.add(element = _item)
                }
                _result
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Returns one snapshot of the table instead of a flow: the query runs once, read-only and
     * outside a transaction, and later writes do not change the returned list. The order matches
     * getAllProgrammazione.
     */
    public override suspend fun getAllProgrammazioneSync(): List<LocalProgrammazione> {
        val _sql: String = "SELECT * FROM programmazione_cache ORDER BY data ASC, oraInizio ASC"
        // The list produced by the block is returned directly as the result of the suspend call.
        return performSuspending(db = db, isReadOnly = true, inTransaction = false, block = { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(sql = _sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfData: Int = getColumnIndexOrThrow(_stmt, "data")
                val _columnIndexOfOraInizio: Int = getColumnIndexOrThrow(_stmt, "oraInizio")
                val _columnIndexOfOraFine: Int = getColumnIndexOrThrow(_stmt, "oraFine")
                val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
                val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
                val _columnIndexOfCommessaDescrizione: Int = getColumnIndexOrThrow(_stmt, "commessaDescrizione")
                val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
                val _columnIndexOfDescrizioneIntervento: Int = getColumnIndexOrThrow(_stmt, "descrizioneIntervento")
                val _columnIndexOfIndirizzo: Int = getColumnIndexOrThrow(_stmt, "indirizzo")
                val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
                val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
                val _columnIndexOfTipoIntervento: Int = getColumnIndexOrThrow(_stmt, "tipoIntervento")
                // An empty table gives an empty list rather than an exception.
                val _result: MutableList<LocalProgrammazione> = mutableListOf<LocalProgrammazione>()
                while (_stmt.step()) {
                    val _item: LocalProgrammazione
                    val _tmpId: Int
                    _tmpId = _stmt.getLong(index = _columnIndexOfId).toInt()
                    val _tmpData: String
                    _tmpData = _stmt.getText(index = _columnIndexOfData)
                    val _tmpOraInizio: String
                    _tmpOraInizio = _stmt.getText(index = _columnIndexOfOraInizio)
                    val _tmpOraFine: String
                    _tmpOraFine = _stmt.getText(index = _columnIndexOfOraFine)
                    val _tmpCommessaId: Int?
                    if (_stmt.isNull(index = _columnIndexOfCommessaId)) {
                        _tmpCommessaId = null
                    } else {
                        _tmpCommessaId = _stmt.getLong(index = _columnIndexOfCommessaId).toInt()
                    }
                    val _tmpCommessaCodice: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaCodice)) {
                        _tmpCommessaCodice = null
                    } else {
                        _tmpCommessaCodice = _stmt.getText(index = _columnIndexOfCommessaCodice)
                    }
                    val _tmpCommessaDescrizione: String?
                    if (_stmt.isNull(index = _columnIndexOfCommessaDescrizione)) {
                        _tmpCommessaDescrizione = null
                    } else {
                        _tmpCommessaDescrizione = _stmt.getText(index = _columnIndexOfCommessaDescrizione)
                    }
                    val _tmpClienteNome: String?
                    if (_stmt.isNull(index = _columnIndexOfClienteNome)) {
                        _tmpClienteNome = null
                    } else {
                        _tmpClienteNome = _stmt.getText(index = _columnIndexOfClienteNome)
                    }
                    val _tmpDescrizioneIntervento: String?
                    if (_stmt.isNull(index = _columnIndexOfDescrizioneIntervento)) {
                        _tmpDescrizioneIntervento = null
                    } else {
                        _tmpDescrizioneIntervento = _stmt.getText(index = _columnIndexOfDescrizioneIntervento)
                    }
                    val _tmpIndirizzo: String?
                    if (_stmt.isNull(index = _columnIndexOfIndirizzo)) {
                        _tmpIndirizzo = null
                    } else {
                        _tmpIndirizzo = _stmt.getText(index = _columnIndexOfIndirizzo)
                    }
                    val _tmpNote: String?
                    if (_stmt.isNull(index = _columnIndexOfNote)) {
                        _tmpNote = null
                    } else {
                        _tmpNote = _stmt.getText(index = _columnIndexOfNote)
                    }
                    val _tmpStato: String
                    _tmpStato = _stmt.getText(index = _columnIndexOfStato)
                    val _tmpTipoIntervento: String
                    _tmpTipoIntervento = _stmt.getText(index = _columnIndexOfTipoIntervento)
                    _item = LocalProgrammazione(id = _tmpId, data = _tmpData, oraInizio = _tmpOraInizio, oraFine = _tmpOraFine, commessaId = _tmpCommessaId, commessaCodice = _tmpCommessaCodice, commessaDescrizione = _tmpCommessaDescrizione, clienteNome = _tmpClienteNome, descrizioneIntervento = _tmpDescrizioneIntervento, indirizzo = _tmpIndirizzo, note = _tmpNote, stato = _tmpStato, tipoIntervento = _tmpTipoIntervento)
                    _result.add(element = _item)
                }
                _result
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Clears the whole cache in one write transaction. Flows watching programmazione_cache then
     * run again and emit empty lists.
     */
    public override suspend fun deleteAllProgrammazione() {
        val _sql: String = "DELETE FROM programmazione_cache"
        return performSuspending(db = db, isReadOnly = false, inTransaction = true, block = { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(sql = _sql)
            try {
                // A DELETE returns no rows, so a single step runs it; the boolean that step
                // returns is ignored.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * Deletes only rows whose data equals dateStr exactly. If nothing matches, the table is left
     * unchanged and no error is raised.
     */
    public override suspend fun deleteProgrammazioneByDate(dateStr: String) {
        val _sql: String = "DELETE FROM programmazione_cache WHERE data = ?"
        return performSuspending(db = db, isReadOnly = false, inTransaction = true, block = { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(sql = _sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(index = _argIndex, value = dateStr)
                // The bound date is the only input, and one step runs the delete.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        })
    }

    /**
     * getRequiredConverters returns an empty list because every column here maps straight to Int
     * or String, so no type converter class is needed.
     */
    public companion object {
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
