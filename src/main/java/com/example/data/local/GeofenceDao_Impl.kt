/*
 * Keeps geofence events in the local table geofence_eventi_local as a send queue, implementing
 * GeofenceDao on top of Room. New events enter through inserisci with inviato false. daInviare
 * reads the oldest unsent batch, segnaInviati flags the sent ids, and ripulisci later deletes
 * flagged rows older than a cutoff. quantiInCoda counts what is still waiting, and cancellaTutto
 * empties the table. Every write runs through performSuspending as a transaction on the shared
 * RoomDatabase, while reads run read-only.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

@Suppress("ANNOTATION", "ANNOTATION_TARGET_MISMATCH", "ANNOTATION_TARGET_LIST", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class GeofenceDao_Impl(
  __db: RoomDatabase,
) : GeofenceDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every inserisci call; it holds the INSERT SQL and the mapping
   * from fields to placeholders.
   */
  private val __insertAdapterOfLocalGeofenceEvento: EntityInsertAdapter<LocalGeofenceEvento>
  init {
    this.__db = __db
    this.__insertAdapterOfLocalGeofenceEvento = object : EntityInsertAdapter<LocalGeofenceEvento>() {
      // OR IGNORE skips a row that would break a table constraint instead of failing. nullif turns
      // a localId of 0 into NULL so SQLite assigns a new rowid, and any other localId is stored as
      // given.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `geofence_eventi_local` (`localId`,`commessaId`,`tipo`,`quandoMillis`,`accuratezzaMetri`,`chiave`,`inviato`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      // Placeholder order must match the column list in createQuery, running from 1 for localId to
      // 7 for inviato.
      protected override fun bind(statement: SQLiteStatement, entity: LocalGeofenceEvento) {
        statement.bindLong(1, entity.localId)
        statement.bindLong(2, entity.commessaId.toLong())
        statement.bindText(3, entity.tipo)
        statement.bindLong(4, entity.quandoMillis)
        val _tmpAccuratezzaMetri: Int? = entity.accuratezzaMetri
        // A missing accuracy is stored as SQL NULL rather than 0, so daInviare can tell the two
        // apart when reading.
        if (_tmpAccuratezzaMetri == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, _tmpAccuratezzaMetri.toLong())
        }
        statement.bindText(6, entity.chiave)
        // SQLite has no boolean type, so inviato is stored as 1 for true and 0 for false, and the
        // queue queries filter on these values.
        val _tmp: Int = if (entity.inviato) 1 else 0
        statement.bindLong(7, _tmp.toLong())
      }
    }
  }

  /**
   * Returns the rowid that the insert adapter reports for the row.
   */
  public override suspend fun inserisci(evento: LocalGeofenceEvento): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocalGeofenceEvento.insertAndReturnId(_connection, evento)
    _result
  }

  public override suspend fun daInviare(massimo: Int): List<LocalGeofenceEvento> {
    // Returns the oldest events first by quandoMillis, at most massimo rows; with massimo 20 and
    // 35 unsent rows, the 20 earliest come back and the other 15 wait.
    val _sql: String = "SELECT * FROM geofence_eventi_local WHERE inviato = 0 ORDER BY quandoMillis LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, massimo.toLong())
        // Column positions are looked up by name once before the loop, and a missing column
        // throws.
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfQuandoMillis: Int = getColumnIndexOrThrow(_stmt, "quandoMillis")
        val _columnIndexOfAccuratezzaMetri: Int = getColumnIndexOrThrow(_stmt, "accuratezzaMetri")
        val _columnIndexOfChiave: Int = getColumnIndexOrThrow(_stmt, "chiave")
        val _columnIndexOfInviato: Int = getColumnIndexOrThrow(_stmt, "inviato")
        val _result: MutableList<LocalGeofenceEvento> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalGeofenceEvento
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpCommessaId: Int
          _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpQuandoMillis: Long
          _tmpQuandoMillis = _stmt.getLong(_columnIndexOfQuandoMillis)
          val _tmpAccuratezzaMetri: Int?
          if (_stmt.isNull(_columnIndexOfAccuratezzaMetri)) {
            _tmpAccuratezzaMetri = null
          } else {
            _tmpAccuratezzaMetri = _stmt.getLong(_columnIndexOfAccuratezzaMetri).toInt()
          }
          val _tmpChiave: String
          _tmpChiave = _stmt.getText(_columnIndexOfChiave)
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfInviato).toInt()
          val _tmpInviato: Boolean
          // Any nonzero stored value reads as true, mirroring the 1 or 0 written in bind.
          _tmpInviato = _tmp != 0
          _item = LocalGeofenceEvento(_tmpLocalId,_tmpCommessaId,_tmpTipo,_tmpQuandoMillis,_tmpAccuratezzaMetri,_tmpChiave,_tmpInviato)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun quantiInCoda(): Int {
    val _sql: String = "SELECT COUNT(*) FROM geofence_eventi_local WHERE inviato = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) yields one row, and the fallback of 0 covers a statement that steps no row.
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun segnaInviati(ids: List<Long>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("UPDATE geofence_eventi_local SET inviato = 1 WHERE localId IN (")
    val _inputSize: Int = ids.size
    // One ? is appended per id, so ids [4, 7, 9] give IN (?,?,?), bound at positions 1 to 3 in
    // list order; the SQL shape depends only on the list size.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: Long in ids) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun ripulisci(primaDi: Long) {
    // Only rows already flagged as sent and strictly older than primaDi are deleted; unsent events
    // stay queued whatever their age.
    val _sql: String = "DELETE FROM geofence_eventi_local WHERE inviato = 1 AND quandoMillis < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, primaDi)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun cancellaTutto() {
    // Removes every row, unsent events included.
    val _sql: String = "DELETE FROM geofence_eventi_local"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The entity maps only to number and text columns, so no type converters are listed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
