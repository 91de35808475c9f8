/*
 * Implements PosizioniDao on a RoomDatabase by running each method through performSuspending,
 * which gives its block a connection. The block prepares a statement, binds arguments from index
 * 1, steps it and closes it in finally. Reads pass the read-only flag (true, false), and writes
 * run in a transaction (false, true). The insert adapter is built once in init and reused for
 * every insert.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
internal class PosizioniDao_Impl(
  __db: RoomDatabase,
) : PosizioniDao {
  /**
   * Database that every method's performSuspending call uses; it is assigned in init.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfLocalPosizione: EntityInsertAdapter<LocalPosizione>
  init {
    this.__db = __db
    // The adapter binds a LocalPosizione to the INSERT below and is shared by all calls to
    // inserisci.
    this.__insertAdapterOfLocalPosizione = object : EntityInsertAdapter<LocalPosizione>() {
      // nullif(?, 0) turns a localId of 0 into NULL, letting SQLite assign the key, while any
      // other id is inserted as given, and OR IGNORE skips a clash with an existing key.
      protected override fun createQuery(): String = "INSERT OR IGNORE INTO `posizioni_local` (`localId`,`latitudine`,`longitudine`,`accuratezzaMetri`,`quandoMillis`,`inviato`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Bind indexes 1 to 6 follow the column list in createQuery, so changing the order on only
      // one side would put values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: LocalPosizione) {
        statement.bindLong(1, entity.localId)
        statement.bindDouble(2, entity.latitudine)
        statement.bindDouble(3, entity.longitudine)
        // A null accuracy is stored as SQL NULL rather than 0, and a non-null Int is widened to
        // Long.
        val _tmpAccuratezzaMetri: Int? = entity.accuratezzaMetri
        if (_tmpAccuratezzaMetri == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmpAccuratezzaMetri.toLong())
        }
        statement.bindLong(5, entity.quandoMillis)
        // inviato is stored as 0 or 1, which is what the inviato = 0 and inviato = 1 filters in
        // the queries rely on.
        val _tmp: Int = if (entity.inviato) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
  }

  public override suspend fun inserisci(posizione: LocalPosizione): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocalPosizione.insertAndReturnId(_connection, posizione)
    _result
  }

  public override suspend fun daInviare(massimo: Int): List<LocalPosizione> {
    // The default of 300 declared in the interface applies when callers omit massimo, so this
    // override always gets a concrete limit.
    val _sql: String = "SELECT * FROM posizioni_local WHERE inviato = 0 ORDER BY quandoMillis LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, massimo.toLong())
        // Columns are looked up by name once before the loop, so the column order of SELECT * does
        // not matter, and a missing column throws.
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfLatitudine: Int = getColumnIndexOrThrow(_stmt, "latitudine")
        val _columnIndexOfLongitudine: Int = getColumnIndexOrThrow(_stmt, "longitudine")
        val _columnIndexOfAccuratezzaMetri: Int = getColumnIndexOrThrow(_stmt, "accuratezzaMetri")
        val _columnIndexOfQuandoMillis: Int = getColumnIndexOrThrow(_stmt, "quandoMillis")
        val _columnIndexOfInviato: Int = getColumnIndexOrThrow(_stmt, "inviato")
        val _result: MutableList<LocalPosizione> = mutableListOf()
        // Each step() moves to the next row and returns false after the last one, so with no
        // unsent rows the list comes back empty.
        while (_stmt.step()) {
          val _item: LocalPosizione
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpLatitudine: Double
          _tmpLatitudine = _stmt.getDouble(_columnIndexOfLatitudine)
          val _tmpLongitudine: Double
          _tmpLongitudine = _stmt.getDouble(_columnIndexOfLongitudine)
          val _tmpAccuratezzaMetri: Int?
          if (_stmt.isNull(_columnIndexOfAccuratezzaMetri)) {
            _tmpAccuratezzaMetri = null
          } else {
            _tmpAccuratezzaMetri = _stmt.getLong(_columnIndexOfAccuratezzaMetri).toInt()
          }
          val _tmpQuandoMillis: Long
          _tmpQuandoMillis = _stmt.getLong(_columnIndexOfQuandoMillis)
          val _tmp: Int
          // Any nonzero stored value reads as true.
          _tmp = _stmt.getLong(_columnIndexOfInviato).toInt()
          val _tmpInviato: Boolean
          _tmpInviato = _tmp != 0
          _item = LocalPosizione(_tmpLocalId,_tmpLatitudine,_tmpLongitudine,_tmpAccuratezzaMetri,_tmpQuandoMillis,_tmpInviato)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun segnaInviate(ids: List<Long>) {
    // The SQL is built on each call because the IN list needs one placeholder per id; for example,
    // 3 ids give IN (?,?,?).
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE posizioni_local SET inviato = 1 WHERE localId IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at index 1, one per placeholder.
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        // A single step runs the UPDATE, which returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun ripulisci(prima: Long) {
    // The cutoff is compared against quandoMillis, and rows still at inviato = 0 are never
    // deleted, however old they are.
    val _sql: String = "DELETE FROM posizioni_local WHERE inviato = 1 AND quandoMillis < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, prima)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Reports no type converters, because every field maps to a plain column type.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
