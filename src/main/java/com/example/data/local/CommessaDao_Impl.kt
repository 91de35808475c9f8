/*
 * Implements CommessaDao on a RoomDatabase by turning each method into raw SQL run over a
 * SQLiteStatement. Writes go through performSuspending inside a write transaction, and one-shot
 * reads run on a read-only connection. getAllCommesse instead returns a Flow from createFlow,
 * which reruns its query whenever commesse_cache is invalidated. Every reader maps rows to
 * LocalCommessa with the same ten columns, turning INTEGER 0/1 into Boolean and SQL NULL into null
 * for indirizzo and clientId. The single insert adapter is built once in init and reused by every
 * insertCommesse call.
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
 * Holds only the database handle and one insert adapter; every other statement is prepared per
 * call and closed in finally, so no statement outlives its connection lambda.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CommessaDao_Impl(
  __db: RoomDatabase,
) : CommessaDao {
  /**
   * Database that every query runs against; it is set once in init from the constructor parameter
   * of the same name.
   */
  private val __db: RoomDatabase

  /**
   * Reusable INSERT OR REPLACE binder: a row that conflicts on a unique column is deleted and
   * written again with the new values, matching OnConflictStrategy.REPLACE.
   */
  private val __insertAdapterOfLocalCommessa: EntityInsertAdapter<LocalCommessa>
  init {
    this.__db = __db
    this.__insertAdapterOfLocalCommessa = object : EntityInsertAdapter<LocalCommessa>() {
      // The column order here fixes the 1-based bind indices used below, so a new LocalCommessa
      // column must be added both to this list and to bind.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `commesse_cache` (`id`,`codice`,`descrizione`,`clienteNome`,`stato`,`indirizzo`,`createdAt`,`isFavorite`,`clientId`,`clientIsFavorite`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // SQLite parameters are 1-based, and nullable fields need an explicit bindNull because
      // bindText and bindLong take non-null values.
      protected override fun bind(statement: SQLiteStatement, entity: LocalCommessa) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.codice)
        statement.bindText(3, entity.descrizione)
        statement.bindText(4, entity.clienteNome)
        statement.bindText(5, entity.stato)
        // The property is read once into a local so the null check and the bind see the same
        // value.
        val _tmpIndirizzo: String? = entity.indirizzo
        if (_tmpIndirizzo == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpIndirizzo)
        }
        statement.bindText(7, entity.createdAt)
        // Booleans are stored as INTEGER, with true as 1 and false as 0; the readers below decode
        // any nonzero value as true.
        val _tmp: Int = if (entity.isFavorite) 1 else 0
        statement.bindLong(8, _tmp.toLong())
        val _tmpClientId: Int? = entity.clientId
        if (_tmpClientId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpClientId.toLong())
        }
        val _tmp_1: Int = if (entity.clientIsFavorite) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
      }
    }
  }

  /**
   * The whole list is inserted inside one write transaction, so a failure partway rolls back the
   * rows already written in this call.
   */
  public override suspend fun insertCommesse(commesse: List<LocalCommessa>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalCommessa.insert(_connection, commesse)
  }

  public override fun getAllCommesse(): Flow<List<LocalCommessa>> {
    // Same ordering as the interface query; the lambda below prepares it again on every rerun.
    val _sql: String = "SELECT * FROM commesse_cache ORDER BY isFavorite DESC, createdAt DESC, codice ASC"
    // Not wrapped in a transaction; the table list tells Room which invalidations trigger a new
    // query and a new emission.
    return createFlow(__db, false, arrayOf("commesse_cache")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name on each run, so the physical column order of the table
        // does not matter, and a missing column throws instead of reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCodice: Int = getColumnIndexOrThrow(_stmt, "codice")
        val _columnIndexOfDescrizione: Int = getColumnIndexOrThrow(_stmt, "descrizione")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
        val _columnIndexOfIndirizzo: Int = getColumnIndexOrThrow(_stmt, "indirizzo")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientIsFavorite: Int = getColumnIndexOrThrow(_stmt, "clientIsFavorite")
        val _result: MutableList<LocalCommessa> = mutableListOf()
        // step() returns false after the last row, so an empty table yields an empty list, never
        // null.
        while (_stmt.step()) {
          val _item: LocalCommessa
          val _tmpId: Int
          // The id is read as Long and narrowed to Int, mirroring the Int widened to Long on
          // insert.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCodice: String
          _tmpCodice = _stmt.getText(_columnIndexOfCodice)
          val _tmpDescrizione: String
          _tmpDescrizione = _stmt.getText(_columnIndexOfDescrizione)
          val _tmpClienteNome: String
          _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          val _tmpStato: String
          _tmpStato = _stmt.getText(_columnIndexOfStato)
          val _tmpIndirizzo: String?
          if (_stmt.isNull(_columnIndexOfIndirizzo)) {
            _tmpIndirizzo = null
          } else {
            _tmpIndirizzo = _stmt.getText(_columnIndexOfIndirizzo)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          // For example, a stored 1 gives 1 != 0, which is true, so a favourite written by bind
          // reads back as a favourite.
          _tmpIsFavorite = _tmp != 0
          val _tmpClientId: Int?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId).toInt()
          }
          val _tmpClientIsFavorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfClientIsFavorite).toInt()
          _tmpClientIsFavorite = _tmp_1 != 0
          // The constructor arguments are positional and follow the same order as the INSERT
          // column list.
          _item = LocalCommessa(_tmpId,_tmpCodice,_tmpDescrizione,_tmpClienteNome,_tmpStato,_tmpIndirizzo,_tmpCreatedAt,_tmpIsFavorite,_tmpClientId,_tmpClientIsFavorite)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unordered snapshot read once on a read-only connection, with no observation of later changes;
   * row order is whatever SQLite returns.
   */
  public override suspend fun getAllCommesseOnce(): List<LocalCommessa> {
    val _sql: String = "SELECT * FROM commesse_cache"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCodice: Int = getColumnIndexOrThrow(_stmt, "codice")
        val _columnIndexOfDescrizione: Int = getColumnIndexOrThrow(_stmt, "descrizione")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
        val _columnIndexOfIndirizzo: Int = getColumnIndexOrThrow(_stmt, "indirizzo")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientIsFavorite: Int = getColumnIndexOrThrow(_stmt, "clientIsFavorite")
        // Same row mapping as getAllCommesse, so a change to the columns has to be made in all
        // three readers.
        val _result: MutableList<LocalCommessa> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalCommessa
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCodice: String
          _tmpCodice = _stmt.getText(_columnIndexOfCodice)
          val _tmpDescrizione: String
          _tmpDescrizione = _stmt.getText(_columnIndexOfDescrizione)
          val _tmpClienteNome: String
          _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          val _tmpStato: String
          _tmpStato = _stmt.getText(_columnIndexOfStato)
          val _tmpIndirizzo: String?
          if (_stmt.isNull(_columnIndexOfIndirizzo)) {
            _tmpIndirizzo = null
          } else {
            _tmpIndirizzo = _stmt.getText(_columnIndexOfIndirizzo)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpClientId: Int?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId).toInt()
          }
          val _tmpClientIsFavorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfClientIsFavorite).toInt()
          _tmpClientIsFavorite = _tmp_1 != 0
          _item = LocalCommessa(_tmpId,_tmpCodice,_tmpDescrizione,_tmpClienteNome,_tmpStato,_tmpIndirizzo,_tmpCreatedAt,_tmpIsFavorite,_tmpClientId,_tmpClientIsFavorite)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the row whose id matches, or null when none does.
   */
  public override suspend fun getCommessaById(id: Int): LocalCommessa? {
    val _sql: String = "SELECT * FROM commesse_cache WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Index 1 is the single placeholder in the WHERE clause.
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfCodice: Int = getColumnIndexOrThrow(_stmt, "codice")
        val _columnIndexOfDescrizione: Int = getColumnIndexOrThrow(_stmt, "descrizione")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
        val _columnIndexOfIndirizzo: Int = getColumnIndexOrThrow(_stmt, "indirizzo")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _columnIndexOfClientId: Int = getColumnIndexOrThrow(_stmt, "clientId")
        val _columnIndexOfClientIsFavorite: Int = getColumnIndexOrThrow(_stmt, "clientIsFavorite")
        val _result: LocalCommessa?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpCodice: String
          _tmpCodice = _stmt.getText(_columnIndexOfCodice)
          val _tmpDescrizione: String
          _tmpDescrizione = _stmt.getText(_columnIndexOfDescrizione)
          val _tmpClienteNome: String
          _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          val _tmpStato: String
          _tmpStato = _stmt.getText(_columnIndexOfStato)
          val _tmpIndirizzo: String?
          if (_stmt.isNull(_columnIndexOfIndirizzo)) {
            _tmpIndirizzo = null
          } else {
            _tmpIndirizzo = _stmt.getText(_columnIndexOfIndirizzo)
          }
          val _tmpCreatedAt: String
          _tmpCreatedAt = _stmt.getText(_columnIndexOfCreatedAt)
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpClientId: Int?
          if (_stmt.isNull(_columnIndexOfClientId)) {
            _tmpClientId = null
          } else {
            _tmpClientId = _stmt.getLong(_columnIndexOfClientId).toInt()
          }
          val _tmpClientIsFavorite: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfClientIsFavorite).toInt()
          _tmpClientIsFavorite = _tmp_1 != 0
          _result = LocalCommessa(_tmpId,_tmpCodice,_tmpDescrizione,_tmpClienteNome,_tmpStato,_tmpIndirizzo,_tmpCreatedAt,_tmpIsFavorite,_tmpClientId,_tmpClientIsFavorite)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets isFavorite for one id inside a write transaction; an unknown id updates zero rows without
   * error.
   */
  public override suspend fun setCommessaFavorite(id: Int, fav: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE commesse_cache SET isFavorite = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // fav uses the same 1/0 encoding as bind and goes to placeholder 1, then id goes to
      // placeholder 2, following the order of the ? marks in _sql.
      val _tmp: Int = if (fav) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id.toLong())
      // A single step executes the UPDATE; it returns no rows to read.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Empties the whole cache in a write transaction; because commesse_cache is invalidated,
   * collectors of getAllCommesse then receive an empty list.
   */
  public override suspend fun deleteAllCommesse(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM commesse_cache"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Reports that no type converters are needed, since every column maps directly to Int, String,
   * or Boolean stored as 0/1.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
