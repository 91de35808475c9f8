/*
 * Stores and reads the LocalRilievo, LocalRilievoZona, LocalRilievoRiga, LocalRilievoFoto,
 * LocalRilievoDispositivoQuadro and LocalCatalogoRilievo entities in SQLite for RilievoDao. Writes
 * use adapters that pair fixed INSERT or UPDATE SQL with a bind function, and run on a writable
 * connection inside a transaction per call. Reads prepare a statement, look up column indexes by
 * name, copy each row into an entity and close the statement in finally. Suspend getters run once,
 * while osserva methods return Flows that re-run their query whenever a listed table changes.
 * Zones and photos point at a rilievo's localId, and righe and dispositivi point at a zone's
 * localId, so deletes that span tables must reach children through zone ids before the zones go.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Silences a fixed set of compiler warnings for the whole class. Apart from the adapters and the
 * database reference set up at construction, the class keeps no state of its own. All its fields
 * are vals, so each call works only through the connection that the Room helper hands it.
 */
@Suppress(names = ["CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class RilievoDao_Impl(
  __db: RoomDatabase,
) : RilievoDao {
  /**
   * The one database that every method passes to performSuspending, performInTransactionSuspending
   * or createFlow. Those helpers acquire and release the connection around each block, so no
   * statement or connection here outlives a single call.
   */
  private val __db: RoomDatabase

  /**
   * Writes catalogue entries with INSERT OR REPLACE. A new row that clashes on a unique or primary
   * key removes the old row and takes its place instead of failing. Only upsertCatalogo uses it.
   */
  private val __insertAdapterOfLocalCatalogoRilievo: EntityInsertAdapter<LocalCatalogoRilievo>

  /**
   * Insert adapter for rilievi_local, used by insertRilievo. It replaces on conflict and lets a
   * zero localId become a database-chosen key.
   */
  private val __insertAdapterOfLocalRilievo: EntityInsertAdapter<LocalRilievo>

  /**
   * Insert adapter for rilievo_zone_local, used by insertZona. It has the same replace-on-conflict
   * and zero-key behaviour as the rilievo adapter.
   */
  private val __insertAdapterOfLocalRilievoZona: EntityInsertAdapter<LocalRilievoZona>

  /**
   * Insert adapter for rilievo_righe_local, shared by upsertRiga for one row and upsertRighe for a
   * list. Both therefore have the same replace and zero-key rules.
   */
  private val __insertAdapterOfLocalRilievoRiga: EntityInsertAdapter<LocalRilievoRiga>

  /**
   * Insert adapter for rilievo_foto_local, used by insertFoto. It replaces on conflict, so
   * inserting a photo with an existing nonzero localId overwrites that row.
   */
  private val __insertAdapterOfLocalRilievoFoto: EntityInsertAdapter<LocalRilievoFoto>

  /**
   * Update adapter for rilievi_local, keyed on localId, used by updateRilievo. It changes every
   * column of the matching row, not just the fields that differ.
   */
  private val __updateAdapterOfLocalRilievo: EntityDeleteOrUpdateAdapter<LocalRilievo>

  /**
   * Update adapter for rilievo_zone_local, keyed on localId, used by updateZona. It rewrites all
   * eight columns of the matching zone.
   */
  private val __updateAdapterOfLocalRilievoZona: EntityDeleteOrUpdateAdapter<LocalRilievoZona>

  /**
   * Update adapter for rilievo_foto_local, keyed on localId, used by updateFoto. It rewrites all
   * sixteen columns, so a caller must pass a fully populated photo, for example one read back with
   * getFotoById, to avoid clearing fields.
   */
  private val __updateAdapterOfLocalRilievoFoto: EntityDeleteOrUpdateAdapter<LocalRilievoFoto>
  /**
   * Builds every adapter except the dispositivi one, once per instance. Each bind fills the
   * 1-based ? slots in exactly the column order written in its SQL. Adding, removing or reordering
   * a column means changing both the SQL text and every index in the matching bind.
   */
  init {
    this.__db = __db
    // Catalogue rows carry five non-null fields, so this adapter never binds NULL.
    this.__insertAdapterOfLocalCatalogoRilievo = object : EntityInsertAdapter<LocalCatalogoRilievo>() {
      // The column list has no localId and no nullif, so which row a catalogue entry replaces
      // depends only on the unique constraints the table declares over these columns.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rilievo_catalogo_cache` (`tipologia`,`nome`,`versione`,`json`,`scaricatoAt`) VALUES (?,?,?,?,?)"

      // Slots 1 to 5 follow the column list: tipologia, nome, versione, json, then scaricatoAt as
      // a 64-bit integer.
      protected override fun bind(statement: SQLiteStatement, entity: LocalCatalogoRilievo) {
        statement.bindText(1, entity.tipologia)
        statement.bindText(2, entity.nome)
        statement.bindText(3, entity.versione)
        statement.bindText(4, entity.json)
        statement.bindLong(5, entity.scaricatoAt)
      }
    }
    // Maps LocalRilievo to a 17-column row. The insert and update adapters for rilievi bind slots
    // 1 to 17 the same way, so a change to one must be mirrored in the other.
    this.__insertAdapterOfLocalRilievo = object : EntityInsertAdapter<LocalRilievo>() {
      // nullif(?, 0) turns a bound localId of 0 into NULL, so SQLite assigns a fresh key if
      // localId is the table's integer primary key. For example, localId 0 inserts a new row,
      // while localId 42 keeps 42 and, through OR REPLACE, overwrites an existing row 42.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rilievi_local` (`localId`,`uuidClient`,`remoteId`,`tipologia`,`versioneCatalogo`,`commessaId`,`commessaCodice`,`commessaNome`,`clienteNome`,`preventivoId`,`stato`,`note`,`iniziatoAt`,`completatoAt`,`updatedAt`,`isSynced`,`ultimoErrore`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // The typed bind calls take non-null values, so each nullable field is tested first and sent
      // as bindNull when absent. Non-null fields are bound directly without a check.
      protected override fun bind(statement: SQLiteStatement, entity: LocalRilievo) {
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        // remoteId is an Int, widened to Long for bindLong. This never loses information, and a
        // missing remoteId is stored as SQL NULL, not 0.
        val _tmpRemoteId: Int? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpRemoteId.toLong())
        }
        statement.bindText(4, entity.tipologia)
        statement.bindText(5, entity.versioneCatalogo)
        // commessaId is a non-null Int stored as a 64-bit integer. The readers narrow it back with
        // toInt.
        statement.bindLong(6, entity.commessaId.toLong())
        val _tmpCommessaCodice: String? = entity.commessaCodice
        if (_tmpCommessaCodice == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCommessaCodice)
        }
        val _tmpCommessaNome: String? = entity.commessaNome
        if (_tmpCommessaNome == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCommessaNome)
        }
        val _tmpClienteNome: String? = entity.clienteNome
        if (_tmpClienteNome == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpClienteNome)
        }
        val _tmpPreventivoId: Int? = entity.preventivoId
        if (_tmpPreventivoId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpPreventivoId.toLong())
        }
        statement.bindText(11, entity.stato)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpNote)
        }
        // iniziatoAt is always written. completatoAt, just below, may be NULL.
        statement.bindLong(13, entity.iniziatoAt)
        val _tmpCompletatoAt: Long? = entity.completatoAt
        if (_tmpCompletatoAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpCompletatoAt)
        }
        statement.bindLong(15, entity.updatedAt)
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers treat
        // any nonzero value as true, and the to-send queries compare isSynced with the literal 0,
        // so a row marked synced drops out of them at once.
        val _tmp: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        val _tmpUltimoErrore: String? = entity.ultimoErrore
        if (_tmpUltimoErrore == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpUltimoErrore)
        }
      }
    }
    // Maps LocalRilievoZona to an 8-column row. rilievoLocalId ties the zone to its rilievo, and
    // the zone's own localId is what righe and dispositivi store as zonaLocalId.
    this.__insertAdapterOfLocalRilievoZona = object : EntityInsertAdapter<LocalRilievoZona>() {
      // This uses the same nullif(?, 0) rule as rilievi: a zone built with localId 0 receives a
      // new key, which insertZona returns.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rilievo_zone_local` (`localId`,`uuidClient`,`rilievoLocalId`,`ordine`,`nome`,`tipoZona`,`note`,`duplicataDa`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoZona) {
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        // This stores the parent rilievo's numeric key, which osservaZone, getZone, maxOrdineZona
        // and the zone-based deletes filter on.
        statement.bindLong(3, entity.rilievoLocalId)
        // ordine is an Int widened to Long. The zone queries sort on it first and then on localId.
        statement.bindLong(4, entity.ordine.toLong())
        statement.bindText(5, entity.nome)
        val _tmpTipoZona: String? = entity.tipoZona
        if (_tmpTipoZona == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTipoZona)
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNote)
        }
        val _tmpDuplicataDa: String? = entity.duplicataDa
        if (_tmpDuplicataDa == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpDuplicataDa)
        }
      }
    }
    // Maps LocalRilievoRiga to a 7-column row tied to a zone through zonaLocalId.
    this.__insertAdapterOfLocalRilievoRiga = object : EntityInsertAdapter<LocalRilievoRiga>() {
      // A riga passed with localId 0 gets a new key unless it clashes on some other unique
      // constraint. A caller that wants to overwrite an existing riga must pass the localId it
      // read back, for example from getRiga.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rilievo_righe_local` (`localId`,`zonaLocalId`,`voceCodice`,`qta`,`valoreTesto`,`valoreScelta`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoRiga) {
        statement.bindLong(1, entity.localId)
        statement.bindLong(2, entity.zonaLocalId)
        statement.bindText(3, entity.voceCodice)
        // qta is nullable, so a missing quantity is stored as NULL and stays distinct from 0.0
        // when read back through isNull.
        val _tmpQta: Double? = entity.qta
        if (_tmpQta == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpQta)
        }
        val _tmpValoreTesto: String? = entity.valoreTesto
        if (_tmpValoreTesto == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpValoreTesto)
        }
        val _tmpValoreScelta: String? = entity.valoreScelta
        if (_tmpValoreScelta == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpValoreScelta)
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNote)
        }
      }
    }
    // Maps LocalRilievoFoto to a 16-column row. Its upload and AI state columns drive
    // getFotoDaLavorare and osservaFotoDaInviare.
    this.__insertAdapterOfLocalRilievoFoto = object : EntityInsertAdapter<LocalRilievoFoto>() {
      // This uses the same nullif(?, 0) key rule as the other inserts. Sixteen slots follow the
      // listed column order.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rilievo_foto_local` (`localId`,`uuidClient`,`rilievoLocalId`,`zonaUuid`,`voceCodice`,`tipo`,`quadroCodice`,`pathLocale`,`uploadStato`,`remoteId`,`nasOk`,`aiRichiesta`,`aiStato`,`aiRisultatoJson`,`createdAt`,`ultimoErrore`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoFoto) {
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        statement.bindLong(3, entity.rilievoLocalId)
        // Zones and righe point at their parent by a numeric localId, but a photo holds zonaUuid
        // as nullable text. No query in this class joins photos to zones, and photos are selected
        // only by rilievoLocalId or localId.
        val _tmpZonaUuid: String? = entity.zonaUuid
        if (_tmpZonaUuid == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpZonaUuid)
        }
        val _tmpVoceCodice: String? = entity.voceCodice
        if (_tmpVoceCodice == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpVoceCodice)
        }
        statement.bindText(6, entity.tipo)
        val _tmpQuadroCodice: String? = entity.quadroCodice
        if (_tmpQuadroCodice == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpQuadroCodice)
        }
        statement.bindText(8, entity.pathLocale)
        // uploadStato is non-null text. The work and count queries compare it with 'inviata', so
        // its exact spelling decides whether a photo is still pending.
        statement.bindText(9, entity.uploadStato)
        val _tmpRemoteId: Int? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpRemoteId.toLong())
        }
        // nasOk and aiRichiesta are stored as 1 or 0. getFotoDaLavorare selects on aiRichiesta = 1
        // together with aiStato.
        val _tmp: Int = if (entity.nasOk) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.aiRichiesta) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        // aiStato is non-null text. getFotoDaLavorare matches it against 'nessuna' and 'errore',
        // so other values take a photo out of the AI part of that query.
        statement.bindText(13, entity.aiStato)
        val _tmpAiRisultatoJson: String? = entity.aiRisultatoJson
        if (_tmpAiRisultatoJson == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpAiRisultatoJson)
        }
        statement.bindLong(15, entity.createdAt)
        val _tmpUltimoErrore: String? = entity.ultimoErrore
        if (_tmpUltimoErrore == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpUltimoErrore)
        }
      }
    }
    // Update adapter for rilievi. It binds the same 17 values as the insert and then the key again
    // for the WHERE clause.
    this.__updateAdapterOfLocalRilievo = object : EntityDeleteOrUpdateAdapter<LocalRilievo>() {
      // OR ABORT makes a constraint violation cancel this statement and raise an error. A localId
      // that matches no row changes nothing and raises no error. localId is written back with the
      // value it is matched on, so the key never changes here.
      protected override fun createQuery(): String = "UPDATE OR ABORT `rilievi_local` SET `localId` = ?,`uuidClient` = ?,`remoteId` = ?,`tipologia` = ?,`versioneCatalogo` = ?,`commessaId` = ?,`commessaCodice` = ?,`commessaNome` = ?,`clienteNome` = ?,`preventivoId` = ?,`stato` = ?,`note` = ?,`iniziatoAt` = ?,`completatoAt` = ?,`updatedAt` = ?,`isSynced` = ?,`ultimoErrore` = ? WHERE `localId` = ?"

      // Slots 1 to 17 mirror the insert bind exactly. Only slot 18 is extra.
      protected override fun bind(statement: SQLiteStatement, entity: LocalRilievo) {
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        val _tmpRemoteId: Int? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpRemoteId.toLong())
        }
        statement.bindText(4, entity.tipologia)
        statement.bindText(5, entity.versioneCatalogo)
        statement.bindLong(6, entity.commessaId.toLong())
        val _tmpCommessaCodice: String? = entity.commessaCodice
        if (_tmpCommessaCodice == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCommessaCodice)
        }
        val _tmpCommessaNome: String? = entity.commessaNome
        if (_tmpCommessaNome == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCommessaNome)
        }
        val _tmpClienteNome: String? = entity.clienteNome
        if (_tmpClienteNome == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpClienteNome)
        }
        val _tmpPreventivoId: Int? = entity.preventivoId
        if (_tmpPreventivoId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpPreventivoId.toLong())
        }
        statement.bindText(11, entity.stato)
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpNote)
        }
        statement.bindLong(13, entity.iniziatoAt)
        val _tmpCompletatoAt: Long? = entity.completatoAt
        if (_tmpCompletatoAt == null) {
          statement.bindNull(14)
        } else {
          statement.bindLong(14, _tmpCompletatoAt)
        }
        statement.bindLong(15, entity.updatedAt)
        val _tmp: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        val _tmpUltimoErrore: String? = entity.ultimoErrore
        if (_tmpUltimoErrore == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpUltimoErrore)
        }
        // Slot 18 feeds WHERE localId = ? with the same value as slot 1. For an entity with
        // localId 7, both slots hold 7, so row 7 is updated in place. An entity still holding 0
        // updates no row unless one is stored with key 0.
        statement.bindLong(18, entity.localId)
      }
    }
    // Update adapter for zones, matching by localId and writing every column.
    this.__updateAdapterOfLocalRilievoZona = object : EntityDeleteOrUpdateAdapter<LocalRilievoZona>() {
      // Nine slots: eight SET values, then the WHERE key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `rilievo_zone_local` SET `localId` = ?,`uuidClient` = ?,`rilievoLocalId` = ?,`ordine` = ?,`nome` = ?,`tipoZona` = ?,`note` = ?,`duplicataDa` = ? WHERE `localId` = ?"

      // Binds the zone's fields in SET order. Nullable tipoZona, note and duplicataDa become NULL
      // when absent.
      protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoZona) {
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        statement.bindLong(3, entity.rilievoLocalId)
        statement.bindLong(4, entity.ordine.toLong())
        statement.bindText(5, entity.nome)
        val _tmpTipoZona: String? = entity.tipoZona
        if (_tmpTipoZona == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpTipoZona)
        }
        val _tmpNote: String? = entity.note
        if (_tmpNote == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNote)
        }
        val _tmpDuplicataDa: String? = entity.duplicataDa
        if (_tmpDuplicataDa == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpDuplicataDa)
        }
        // Slot 9 repeats localId for the WHERE clause. The zone's key therefore stays the same and
        // its righe keep pointing at it.
        statement.bindLong(9, entity.localId)
      }
    }
    // Update adapter for photos. It rewrites every column of the row whose localId matches.
    this.__updateAdapterOfLocalRilievoFoto = object : EntityDeleteOrUpdateAdapter<LocalRilievoFoto>() {
      // Seventeen slots: sixteen SET values, then the WHERE key.
      protected override fun createQuery(): String = "UPDATE OR ABORT `rilievo_foto_local` SET `localId` = ?,`uuidClient` = ?,`rilievoLocalId` = ?,`zonaUuid` = ?,`voceCodice` = ?,`tipo` = ?,`quadroCodice` = ?,`pathLocale` = ?,`uploadStato` = ?,`remoteId` = ?,`nasOk` = ?,`aiRichiesta` = ?,`aiStato` = ?,`aiRisultatoJson` = ?,`createdAt` = ?,`ultimoErrore` = ? WHERE `localId` = ?"

      // Binds in the insert's order. This lets a caller flip uploadStato, remoteId, nasOk or
      // aiStato by copying the entity and passing the copy here.
      protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoFoto) {
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        statement.bindLong(3, entity.rilievoLocalId)
        val _tmpZonaUuid: String? = entity.zonaUuid
        if (_tmpZonaUuid == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpZonaUuid)
        }
        val _tmpVoceCodice: String? = entity.voceCodice
        if (_tmpVoceCodice == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpVoceCodice)
        }
        statement.bindText(6, entity.tipo)
        val _tmpQuadroCodice: String? = entity.quadroCodice
        if (_tmpQuadroCodice == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpQuadroCodice)
        }
        statement.bindText(8, entity.pathLocale)
        statement.bindText(9, entity.uploadStato)
        val _tmpRemoteId: Int? = entity.remoteId
        if (_tmpRemoteId == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpRemoteId.toLong())
        }
        val _tmp: Int = if (entity.nasOk) 1 else 0
        statement.bindLong(11, _tmp.toLong())
        val _tmp_1: Int = if (entity.aiRichiesta) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        statement.bindText(13, entity.aiStato)
        val _tmpAiRisultatoJson: String? = entity.aiRisultatoJson
        if (_tmpAiRisultatoJson == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpAiRisultatoJson)
        }
        statement.bindLong(15, entity.createdAt)
        val _tmpUltimoErrore: String? = entity.ultimoErrore
        if (_tmpUltimoErrore == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpUltimoErrore)
        }
        // Slot 17 repeats localId, so the photo row is found and rewritten under the same key.
        statement.bindLong(17, entity.localId)
      }
    }
  }

  /**
   * Inserts the whole list on one writable connection inside one transaction. An exception on any
   * item rolls back all of them, and an empty list writes nothing. Duplicate keys within the list
   * resolve in list order because of OR REPLACE. For example, two entries for the same key leave
   * the second one stored.
   */
  public override suspend fun upsertCatalogo(items: List<LocalCatalogoRilievo>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalCatalogoRilievo.insert(_connection, items)
  }

  /**
   * Runs one insert in its own transaction and returns the rowid of the stored row. With localId 0
   * that is the newly assigned key. With a nonzero localId it is that same value, whether the row
   * was new or replaced.
   */
  public override suspend fun insertRilievo(r: LocalRilievo): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocalRilievo.insertAndReturnId(_connection, r)
    _result
  }

  /**
   * This adapter is an initialized property, not built in init. Kotlin runs initializers in
   * declaration order, so it is set after the init block, which does not use it. Its SQL uses OR
   * ABORT, so a key clash raises an error instead of replacing the row.
   */
  private val __insertAdapterOfLocalRilievoDispositivoQuadro = object : EntityInsertAdapter<LocalRilievoDispositivoQuadro>() {
    // nullif(?, 0) again lets a localId of 0 become a database-chosen key. A nonzero localId that
    // already exists makes the insert fail.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `rilievo_dispositivi_local` (`localId`,`zonaLocalId`,`modalita`,`categoria`,`designazione`,`dataJson`,`sincronizzato`) VALUES (nullif(?, 0),?,?,?,?,?,?)"

    // Binds seven values. designazione is the only nullable field, and dataJson is stored as text
    // exactly as given.
    protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoDispositivoQuadro) {
      statement.bindLong(1, entity.localId)
      statement.bindLong(2, entity.zonaLocalId)
      statement.bindText(3, entity.modalita)
      statement.bindText(4, entity.categoria)
      val _tmpDesignazione: String? = entity.designazione
      if (_tmpDesignazione == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpDesignazione)
      }
      statement.bindText(6, entity.dataJson)
      // sincronizzato is bound inline as 1L or 0L, the same 0/1 encoding used for the other
      // boolean columns.
      statement.bindLong(7, if (entity.sincronizzato) 1L else 0L)
    }
  }

  /**
   * Inserts one dispositivo in its own transaction and returns its rowid. Unlike the other
   * inserts, a conflicting row makes the call throw rather than overwrite.
   */
  public override suspend fun insertDispositivoQuadro(d: LocalRilievoDispositivoQuadro): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocalRilievoDispositivoQuadro.insertAndReturnId(_connection, d)
    _result
  }

  /**
   * Inserts one zone and returns its key. That key is what righe and dispositivi must carry as
   * zonaLocalId, and what osservaZona and getZona look up.
   */
  public override suspend fun insertZona(z: LocalRilievoZona): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocalRilievoZona.insertAndReturnId(_connection, z)
    _result
  }

  /**
   * Stores a single riga with replace-on-conflict and returns its rowid. The caller can keep the
   * returned key to update the same row later instead of creating a new one.
   */
  public override suspend fun upsertRiga(r: LocalRilievoRiga): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocalRilievoRiga.insertAndReturnId(_connection, r)
    _result
  }

  /**
   * Stores the list of righe in one transaction: all of them are written or, on an exception,
   * none. Later duplicates in the list overwrite earlier ones.
   */
  public override suspend fun upsertRighe(r: List<LocalRilievoRiga>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfLocalRilievoRiga.insert(_connection, r)
  }

  /**
   * Inserts one photo and returns its rowid. An existing nonzero localId is replaced rather than
   * rejected.
   */
  public override suspend fun insertFoto(f: LocalRilievoFoto): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfLocalRilievoFoto.insertAndReturnId(_connection, f)
    _result
  }

  /**
   * Runs the keyed UPDATE in its own transaction. handle reports how many rows changed, but the
   * count is dropped here, so a caller cannot tell an update of a missing rilievo from a
   * successful one.
   */
  public override suspend fun updateRilievo(r: LocalRilievo): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLocalRilievo.handle(_connection, r)
  }

  /**
   * Rewrites one zone by localId in its own transaction. A missing zone passes silently because
   * the changed-row count is discarded.
   */
  public override suspend fun updateZona(z: LocalRilievoZona): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLocalRilievoZona.handle(_connection, z)
  }

  /**
   * Rewrites one photo by localId in its own transaction, with the changed-row count discarded as
   * in the other updates.
   */
  public override suspend fun updateFoto(f: LocalRilievoFoto): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfLocalRilievoFoto.handle(_connection, f)
  }

  // Runs the interface's default implementation inside a transaction
  public override suspend fun incrementa(
    zonaLocalId: Long,
    voceCodice: String,
    delta: Double,
  ): Double = performInTransactionSuspending(__db) {
    // super@RilievoDao_Impl calls the body declared in RilievoDao. Running it through
    // performInTransactionSuspending makes everything it does one unit: if it throws, none of its
    // writes are committed.
    super@RilievoDao_Impl.incrementa(zonaLocalId, voceCodice, delta)
  }

  /**
   * One-shot read of the whole catalogue on a read-only connection without a transaction. An empty
   * table yields an empty list, not null.
   */
  public override suspend fun getCatalogo(): List<LocalCatalogoRilievo> {
    // ORDER BY tipologia gives a stable order by that column. Rows that share a tipologia come out
    // in an order SQLite chooses.
    val _sql: String = "SELECT * FROM rilievo_catalogo_cache ORDER BY tipologia"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by column name, so SELECT * works whatever column order the table
        // has. A missing column throws before any row is read.
        val _columnIndexOfTipologia: Int = getColumnIndexOrThrow(_stmt, "tipologia")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfVersione: Int = getColumnIndexOrThrow(_stmt, "versione")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfScaricatoAt: Int = getColumnIndexOrThrow(_stmt, "scaricatoAt")
        val _result: MutableList<LocalCatalogoRilievo> = mutableListOf()
        // step advances one row per call and returns false after the last row. The loop builds one
        // entity per row in result order.
        while (_stmt.step()) {
          val _item: LocalCatalogoRilievo
          val _tmpTipologia: String
          _tmpTipologia = _stmt.getText(_columnIndexOfTipologia)
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpVersione: String
          _tmpVersione = _stmt.getText(_columnIndexOfVersione)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpScaricatoAt: Long
          _tmpScaricatoAt = _stmt.getLong(_columnIndexOfScaricatoAt)
          _item = LocalCatalogoRilievo(_tmpTipologia,_tmpNome,_tmpVersione,_tmpJson,_tmpScaricatoAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed in finally, so it is released even when a column lookup or a
        // read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the first catalogue row whose tipologia equals the argument, or null when none
   * matches. The match is an exact text comparison.
   */
  public override suspend fun getCatalogoTipologia(tipologia: String): LocalCatalogoRilievo? {
    val _sql: String = "SELECT * FROM rilievo_catalogo_cache WHERE tipologia = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Positional arguments start at 1, and this query has just one.
      var _argIndex: Int = 1
      try {
        _stmt.bindText(_argIndex, tipologia)
        val _columnIndexOfTipologia: Int = getColumnIndexOrThrow(_stmt, "tipologia")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfVersione: Int = getColumnIndexOrThrow(_stmt, "versione")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfScaricatoAt: Int = getColumnIndexOrThrow(_stmt, "scaricatoAt")
        val _result: LocalCatalogoRilievo?
        if (_stmt.step()) {
          val _tmpTipologia: String
          _tmpTipologia = _stmt.getText(_columnIndexOfTipologia)
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpVersione: String
          _tmpVersione = _stmt.getText(_columnIndexOfVersione)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpScaricatoAt: Long
          _tmpScaricatoAt = _stmt.getLong(_columnIndexOfScaricatoAt)
          _result = LocalCatalogoRilievo(_tmpTipologia,_tmpNome,_tmpVersione,_tmpJson,_tmpScaricatoAt)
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
   * Reads only the versione column of one row. LIMIT 1 has no ORDER BY, so with differing versions
   * stored, SQLite picks which row is read. Null comes back both for an empty table and for a NULL
   * versione.
   */
  public override suspend fun getVersioneCatalogo(): String? {
    val _sql: String = "SELECT versione FROM rilievo_catalogo_cache LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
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
   * Emits every rilievo, newest updatedAt first, and re-queries whenever rilievi_local changes. A
   * writer must change updatedAt for a rilievo to move in this order.
   */
  public override fun osservaRilievi(): Flow<List<LocalRilievo>> {
    val _sql: String = "SELECT * FROM rilievi_local ORDER BY updatedAt DESC"
    // The false means the query runs outside a transaction. Only rilievi_local is watched, so
    // changes to zones, righe or photos do not trigger a new emission.
    return createFlow(__db, false, arrayOf("rilievi_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfTipologia: Int = getColumnIndexOrThrow(_stmt, "tipologia")
        val _columnIndexOfVersioneCatalogo: Int = getColumnIndexOrThrow(_stmt, "versioneCatalogo")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
        val _columnIndexOfCommessaNome: Int = getColumnIndexOrThrow(_stmt, "commessaNome")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfPreventivoId: Int = getColumnIndexOrThrow(_stmt, "preventivoId")
        val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfIniziatoAt: Int = getColumnIndexOrThrow(_stmt, "iniziatoAt")
        val _columnIndexOfCompletatoAt: Int = getColumnIndexOrThrow(_stmt, "completatoAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: MutableList<LocalRilievo> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievo
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            // remoteId is read as Long and narrowed with toInt, which keeps the low 32 bits. For
            // example, 4294967297 would read as 1. Values written through the adapters come from
            // Int and round-trip unchanged.
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpTipologia: String
          _tmpTipologia = _stmt.getText(_columnIndexOfTipologia)
          val _tmpVersioneCatalogo: String
          _tmpVersioneCatalogo = _stmt.getText(_columnIndexOfVersioneCatalogo)
          val _tmpCommessaId: Int
          _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          val _tmpCommessaCodice: String?
          if (_stmt.isNull(_columnIndexOfCommessaCodice)) {
            _tmpCommessaCodice = null
          } else {
            _tmpCommessaCodice = _stmt.getText(_columnIndexOfCommessaCodice)
          }
          val _tmpCommessaNome: String?
          if (_stmt.isNull(_columnIndexOfCommessaNome)) {
            _tmpCommessaNome = null
          } else {
            _tmpCommessaNome = _stmt.getText(_columnIndexOfCommessaNome)
          }
          val _tmpClienteNome: String?
          if (_stmt.isNull(_columnIndexOfClienteNome)) {
            _tmpClienteNome = null
          } else {
            _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          }
          val _tmpPreventivoId: Int?
          if (_stmt.isNull(_columnIndexOfPreventivoId)) {
            _tmpPreventivoId = null
          } else {
            _tmpPreventivoId = _stmt.getLong(_columnIndexOfPreventivoId).toInt()
          }
          val _tmpStato: String
          _tmpStato = _stmt.getText(_columnIndexOfStato)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpIniziatoAt: Long
          _tmpIniziatoAt = _stmt.getLong(_columnIndexOfIniziatoAt)
          val _tmpCompletatoAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletatoAt)) {
            _tmpCompletatoAt = null
          } else {
            _tmpCompletatoAt = _stmt.getLong(_columnIndexOfCompletatoAt)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          // isSynced becomes true for any nonzero stored value, so 1 and, for example, 5 both read
          // as true. Only 0 reads as false.
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _item = LocalRilievo(_tmpLocalId,_tmpUuidClient,_tmpRemoteId,_tmpTipologia,_tmpVersioneCatalogo,_tmpCommessaId,_tmpCommessaCodice,_tmpCommessaNome,_tmpClienteNome,_tmpPreventivoId,_tmpStato,_tmpNote,_tmpIniziatoAt,_tmpCompletatoAt,_tmpUpdatedAt,_tmpIsSynced,_tmpUltimoErrore)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the rilievo with this localId, or null when none exists, including after deleteRilievo
   * removes it. Any write to rilievi_local re-runs the query, even a write to another row.
   */
  public override fun osservaRilievo(localId: Long): Flow<LocalRilievo?> {
    val _sql: String = "SELECT * FROM rilievi_local WHERE localId = ?"
    // Watches only rilievi_local. The bound localId is fixed for the life of the returned Flow.
    return createFlow(__db, false, arrayOf("rilievi_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfTipologia: Int = getColumnIndexOrThrow(_stmt, "tipologia")
        val _columnIndexOfVersioneCatalogo: Int = getColumnIndexOrThrow(_stmt, "versioneCatalogo")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
        val _columnIndexOfCommessaNome: Int = getColumnIndexOrThrow(_stmt, "commessaNome")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfPreventivoId: Int = getColumnIndexOrThrow(_stmt, "preventivoId")
        val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfIniziatoAt: Int = getColumnIndexOrThrow(_stmt, "iniziatoAt")
        val _columnIndexOfCompletatoAt: Int = getColumnIndexOrThrow(_stmt, "completatoAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: LocalRilievo?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpTipologia: String
          _tmpTipologia = _stmt.getText(_columnIndexOfTipologia)
          val _tmpVersioneCatalogo: String
          _tmpVersioneCatalogo = _stmt.getText(_columnIndexOfVersioneCatalogo)
          val _tmpCommessaId: Int
          _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          val _tmpCommessaCodice: String?
          if (_stmt.isNull(_columnIndexOfCommessaCodice)) {
            _tmpCommessaCodice = null
          } else {
            _tmpCommessaCodice = _stmt.getText(_columnIndexOfCommessaCodice)
          }
          val _tmpCommessaNome: String?
          if (_stmt.isNull(_columnIndexOfCommessaNome)) {
            _tmpCommessaNome = null
          } else {
            _tmpCommessaNome = _stmt.getText(_columnIndexOfCommessaNome)
          }
          val _tmpClienteNome: String?
          if (_stmt.isNull(_columnIndexOfClienteNome)) {
            _tmpClienteNome = null
          } else {
            _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          }
          val _tmpPreventivoId: Int?
          if (_stmt.isNull(_columnIndexOfPreventivoId)) {
            _tmpPreventivoId = null
          } else {
            _tmpPreventivoId = _stmt.getLong(_columnIndexOfPreventivoId).toInt()
          }
          val _tmpStato: String
          _tmpStato = _stmt.getText(_columnIndexOfStato)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpIniziatoAt: Long
          _tmpIniziatoAt = _stmt.getLong(_columnIndexOfIniziatoAt)
          val _tmpCompletatoAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletatoAt)) {
            _tmpCompletatoAt = null
          } else {
            _tmpCompletatoAt = _stmt.getLong(_columnIndexOfCompletatoAt)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _result = LocalRilievo(_tmpLocalId,_tmpUuidClient,_tmpRemoteId,_tmpTipologia,_tmpVersioneCatalogo,_tmpCommessaId,_tmpCommessaCodice,_tmpCommessaNome,_tmpClienteNome,_tmpPreventivoId,_tmpStato,_tmpNote,_tmpIniziatoAt,_tmpCompletatoAt,_tmpUpdatedAt,_tmpIsSynced,_tmpUltimoErrore)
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
   * One-shot read of a single rilievo by key, returning null when absent. It reads columns in the
   * same way as osservaRilievo.
   */
  public override suspend fun getRilievo(localId: Long): LocalRilievo? {
    val _sql: String = "SELECT * FROM rilievi_local WHERE localId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The argument index is set before the try, but the bind happens inside it, so a failed bind
      // still closes the statement.
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfTipologia: Int = getColumnIndexOrThrow(_stmt, "tipologia")
        val _columnIndexOfVersioneCatalogo: Int = getColumnIndexOrThrow(_stmt, "versioneCatalogo")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
        val _columnIndexOfCommessaNome: Int = getColumnIndexOrThrow(_stmt, "commessaNome")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfPreventivoId: Int = getColumnIndexOrThrow(_stmt, "preventivoId")
        val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfIniziatoAt: Int = getColumnIndexOrThrow(_stmt, "iniziatoAt")
        val _columnIndexOfCompletatoAt: Int = getColumnIndexOrThrow(_stmt, "completatoAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: LocalRilievo?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpTipologia: String
          _tmpTipologia = _stmt.getText(_columnIndexOfTipologia)
          val _tmpVersioneCatalogo: String
          _tmpVersioneCatalogo = _stmt.getText(_columnIndexOfVersioneCatalogo)
          val _tmpCommessaId: Int
          _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          val _tmpCommessaCodice: String?
          if (_stmt.isNull(_columnIndexOfCommessaCodice)) {
            _tmpCommessaCodice = null
          } else {
            _tmpCommessaCodice = _stmt.getText(_columnIndexOfCommessaCodice)
          }
          val _tmpCommessaNome: String?
          if (_stmt.isNull(_columnIndexOfCommessaNome)) {
            _tmpCommessaNome = null
          } else {
            _tmpCommessaNome = _stmt.getText(_columnIndexOfCommessaNome)
          }
          val _tmpClienteNome: String?
          if (_stmt.isNull(_columnIndexOfClienteNome)) {
            _tmpClienteNome = null
          } else {
            _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          }
          val _tmpPreventivoId: Int?
          if (_stmt.isNull(_columnIndexOfPreventivoId)) {
            _tmpPreventivoId = null
          } else {
            _tmpPreventivoId = _stmt.getLong(_columnIndexOfPreventivoId).toInt()
          }
          val _tmpStato: String
          _tmpStato = _stmt.getText(_columnIndexOfStato)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpIniziatoAt: Long
          _tmpIniziatoAt = _stmt.getLong(_columnIndexOfIniziatoAt)
          val _tmpCompletatoAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletatoAt)) {
            _tmpCompletatoAt = null
          } else {
            _tmpCompletatoAt = _stmt.getLong(_columnIndexOfCompletatoAt)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _result = LocalRilievo(_tmpLocalId,_tmpUuidClient,_tmpRemoteId,_tmpTipologia,_tmpVersioneCatalogo,_tmpCommessaId,_tmpCommessaCodice,_tmpCommessaNome,_tmpClienteNome,_tmpPreventivoId,_tmpStato,_tmpNote,_tmpIniziatoAt,_tmpCompletatoAt,_tmpUpdatedAt,_tmpIsSynced,_tmpUltimoErrore)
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
   * Returns, in no set order, every rilievo not yet synced whose stato is one of the three listed.
   * For example, a row with stato 'errore_sync' and isSynced 0 is returned, while a 'completato'
   * row with isSynced 1 is not.
   */
  public override suspend fun getRilieviDaInviare(): List<LocalRilievo> {
    // The stato values are compared as exact text. A stato outside the IN list, whatever isSynced
    // holds, is never returned here.
    val _sql: String = "SELECT * FROM rilievi_local WHERE isSynced = 0 AND stato IN ('completato','inviato','errore_sync')"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfTipologia: Int = getColumnIndexOrThrow(_stmt, "tipologia")
        val _columnIndexOfVersioneCatalogo: Int = getColumnIndexOrThrow(_stmt, "versioneCatalogo")
        val _columnIndexOfCommessaId: Int = getColumnIndexOrThrow(_stmt, "commessaId")
        val _columnIndexOfCommessaCodice: Int = getColumnIndexOrThrow(_stmt, "commessaCodice")
        val _columnIndexOfCommessaNome: Int = getColumnIndexOrThrow(_stmt, "commessaNome")
        val _columnIndexOfClienteNome: Int = getColumnIndexOrThrow(_stmt, "clienteNome")
        val _columnIndexOfPreventivoId: Int = getColumnIndexOrThrow(_stmt, "preventivoId")
        val _columnIndexOfStato: Int = getColumnIndexOrThrow(_stmt, "stato")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfIniziatoAt: Int = getColumnIndexOrThrow(_stmt, "iniziatoAt")
        val _columnIndexOfCompletatoAt: Int = getColumnIndexOrThrow(_stmt, "completatoAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _columnIndexOfIsSynced: Int = getColumnIndexOrThrow(_stmt, "isSynced")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: MutableList<LocalRilievo> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievo
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpTipologia: String
          _tmpTipologia = _stmt.getText(_columnIndexOfTipologia)
          val _tmpVersioneCatalogo: String
          _tmpVersioneCatalogo = _stmt.getText(_columnIndexOfVersioneCatalogo)
          val _tmpCommessaId: Int
          _tmpCommessaId = _stmt.getLong(_columnIndexOfCommessaId).toInt()
          val _tmpCommessaCodice: String?
          if (_stmt.isNull(_columnIndexOfCommessaCodice)) {
            _tmpCommessaCodice = null
          } else {
            _tmpCommessaCodice = _stmt.getText(_columnIndexOfCommessaCodice)
          }
          val _tmpCommessaNome: String?
          if (_stmt.isNull(_columnIndexOfCommessaNome)) {
            _tmpCommessaNome = null
          } else {
            _tmpCommessaNome = _stmt.getText(_columnIndexOfCommessaNome)
          }
          val _tmpClienteNome: String?
          if (_stmt.isNull(_columnIndexOfClienteNome)) {
            _tmpClienteNome = null
          } else {
            _tmpClienteNome = _stmt.getText(_columnIndexOfClienteNome)
          }
          val _tmpPreventivoId: Int?
          if (_stmt.isNull(_columnIndexOfPreventivoId)) {
            _tmpPreventivoId = null
          } else {
            _tmpPreventivoId = _stmt.getLong(_columnIndexOfPreventivoId).toInt()
          }
          val _tmpStato: String
          _tmpStato = _stmt.getText(_columnIndexOfStato)
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpIniziatoAt: Long
          _tmpIniziatoAt = _stmt.getLong(_columnIndexOfIniziatoAt)
          val _tmpCompletatoAt: Long?
          if (_stmt.isNull(_columnIndexOfCompletatoAt)) {
            _tmpCompletatoAt = null
          } else {
            _tmpCompletatoAt = _stmt.getLong(_columnIndexOfCompletatoAt)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          val _tmpIsSynced: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfIsSynced).toInt()
          _tmpIsSynced = _tmp != 0
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _item = LocalRilievo(_tmpLocalId,_tmpUuidClient,_tmpRemoteId,_tmpTipologia,_tmpVersioneCatalogo,_tmpCommessaId,_tmpCommessaCodice,_tmpCommessaNome,_tmpClienteNome,_tmpPreventivoId,_tmpStato,_tmpNote,_tmpIniziatoAt,_tmpCompletatoAt,_tmpUpdatedAt,_tmpIsSynced,_tmpUltimoErrore)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the same rows that getRilieviDaInviare returns, using an identical WHERE clause. A
   * count taken at the same moment therefore equals that list's size. The query re-runs whenever
   * rilievi_local changes.
   */
  public override fun osservaDaInviare(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM rilievi_local WHERE isSynced = 0 AND stato IN ('completato','inviato','errore_sync')"
    return createFlow(__db, false, arrayOf("rilievi_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns exactly one row even when nothing matches. The zero fallback below is
        // only reached if step yields no row.
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the zones of one rilievo and re-queries on any change to rilievo_zone_local. An empty
   * list means the rilievo has no zones or does not exist.
   */
  public override fun osservaZone(rilievoLocalId: Long): Flow<List<LocalRilievoZona>> {
    // Ties on ordine are broken by localId. For example, two zones with ordine 2 and localIds 9
    // and 4 come out as 4 then 9, which keeps the order stable across emissions.
    val _sql: String = "SELECT * FROM rilievo_zone_local WHERE rilievoLocalId = ? ORDER BY ordine, localId"
    return createFlow(__db, false, arrayOf("rilievo_zone_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfOrdine: Int = getColumnIndexOrThrow(_stmt, "ordine")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfTipoZona: Int = getColumnIndexOrThrow(_stmt, "tipoZona")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfDuplicataDa: Int = getColumnIndexOrThrow(_stmt, "duplicataDa")
        val _result: MutableList<LocalRilievoZona> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoZona
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpOrdine: Int
          _tmpOrdine = _stmt.getLong(_columnIndexOfOrdine).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpTipoZona: String?
          if (_stmt.isNull(_columnIndexOfTipoZona)) {
            _tmpTipoZona = null
          } else {
            _tmpTipoZona = _stmt.getText(_columnIndexOfTipoZona)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpDuplicataDa: String?
          if (_stmt.isNull(_columnIndexOfDuplicataDa)) {
            _tmpDuplicataDa = null
          } else {
            _tmpDuplicataDa = _stmt.getText(_columnIndexOfDuplicataDa)
          }
          _item = LocalRilievoZona(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpOrdine,_tmpNome,_tmpTipoZona,_tmpNote,_tmpDuplicataDa)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of osservaZone, with the same WHERE clause and the same ordine-then-localId
   * order.
   */
  public override suspend fun getZone(rilievoLocalId: Long): List<LocalRilievoZona> {
    val _sql: String = "SELECT * FROM rilievo_zone_local WHERE rilievoLocalId = ? ORDER BY ordine, localId"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfOrdine: Int = getColumnIndexOrThrow(_stmt, "ordine")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfTipoZona: Int = getColumnIndexOrThrow(_stmt, "tipoZona")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfDuplicataDa: Int = getColumnIndexOrThrow(_stmt, "duplicataDa")
        val _result: MutableList<LocalRilievoZona> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoZona
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpOrdine: Int
          _tmpOrdine = _stmt.getLong(_columnIndexOfOrdine).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpTipoZona: String?
          if (_stmt.isNull(_columnIndexOfTipoZona)) {
            _tmpTipoZona = null
          } else {
            _tmpTipoZona = _stmt.getText(_columnIndexOfTipoZona)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpDuplicataDa: String?
          if (_stmt.isNull(_columnIndexOfDuplicataDa)) {
            _tmpDuplicataDa = null
          } else {
            _tmpDuplicataDa = _stmt.getText(_columnIndexOfDuplicataDa)
          }
          _item = LocalRilievoZona(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpOrdine,_tmpNome,_tmpTipoZona,_tmpNote,_tmpDuplicataDa)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one zone by key, or null when it does not exist.
   */
  public override suspend fun getZona(localId: Long): LocalRilievoZona? {
    val _sql: String = "SELECT * FROM rilievo_zone_local WHERE localId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfOrdine: Int = getColumnIndexOrThrow(_stmt, "ordine")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfTipoZona: Int = getColumnIndexOrThrow(_stmt, "tipoZona")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfDuplicataDa: Int = getColumnIndexOrThrow(_stmt, "duplicataDa")
        val _result: LocalRilievoZona?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpOrdine: Int
          _tmpOrdine = _stmt.getLong(_columnIndexOfOrdine).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpTipoZona: String?
          if (_stmt.isNull(_columnIndexOfTipoZona)) {
            _tmpTipoZona = null
          } else {
            _tmpTipoZona = _stmt.getText(_columnIndexOfTipoZona)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpDuplicataDa: String?
          if (_stmt.isNull(_columnIndexOfDuplicataDa)) {
            _tmpDuplicataDa = null
          } else {
            _tmpDuplicataDa = _stmt.getText(_columnIndexOfDuplicataDa)
          }
          _result = LocalRilievoZona(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpOrdine,_tmpNome,_tmpTipoZona,_tmpNote,_tmpDuplicataDa)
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
   * Emits one zone by key, null when absent, and re-queries on any write to rilievo_zone_local.
   */
  public override fun osservaZona(localId: Long): Flow<LocalRilievoZona?> {
    val _sql: String = "SELECT * FROM rilievo_zone_local WHERE localId = ?"
    return createFlow(__db, false, arrayOf("rilievo_zone_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfOrdine: Int = getColumnIndexOrThrow(_stmt, "ordine")
        val _columnIndexOfNome: Int = getColumnIndexOrThrow(_stmt, "nome")
        val _columnIndexOfTipoZona: Int = getColumnIndexOrThrow(_stmt, "tipoZona")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfDuplicataDa: Int = getColumnIndexOrThrow(_stmt, "duplicataDa")
        val _result: LocalRilievoZona?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpOrdine: Int
          _tmpOrdine = _stmt.getLong(_columnIndexOfOrdine).toInt()
          val _tmpNome: String
          _tmpNome = _stmt.getText(_columnIndexOfNome)
          val _tmpTipoZona: String?
          if (_stmt.isNull(_columnIndexOfTipoZona)) {
            _tmpTipoZona = null
          } else {
            _tmpTipoZona = _stmt.getText(_columnIndexOfTipoZona)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          val _tmpDuplicataDa: String?
          if (_stmt.isNull(_columnIndexOfDuplicataDa)) {
            _tmpDuplicataDa = null
          } else {
            _tmpDuplicataDa = _stmt.getText(_columnIndexOfDuplicataDa)
          }
          _result = LocalRilievoZona(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpOrdine,_tmpNome,_tmpTipoZona,_tmpNote,_tmpDuplicataDa)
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
   * Returns the highest ordine among a rilievo's zones. For example, zones with ordine 1, 2 and 5
   * give 5. A rilievo with no zones gives 0.
   */
  public override suspend fun maxOrdineZona(rilievoLocalId: Long): Int {
    // MAX over no rows yields NULL, and COALESCE turns that into 0, so the result column is never
    // NULL.
    val _sql: String = "SELECT COALESCE(MAX(ordine), 0) FROM rilievo_zone_local WHERE rilievoLocalId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, rilievoLocalId)
        val _result: Int
        if (_stmt.step()) {
          // The single column is read as Long and narrowed to Int. The zero branch below applies
          // only if step returns no row.
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the righe of one zone and re-queries on changes to rilievo_righe_local. There is no
   * ORDER BY, so the order is whatever SQLite produces.
   */
  public override fun osservaRighe(zonaLocalId: Long): Flow<List<LocalRilievoRiga>> {
    val _sql: String = "SELECT * FROM rilievo_righe_local WHERE zonaLocalId = ?"
    return createFlow(__db, false, arrayOf("rilievo_righe_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, zonaLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfZonaLocalId: Int = getColumnIndexOrThrow(_stmt, "zonaLocalId")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfQta: Int = getColumnIndexOrThrow(_stmt, "qta")
        val _columnIndexOfValoreTesto: Int = getColumnIndexOrThrow(_stmt, "valoreTesto")
        val _columnIndexOfValoreScelta: Int = getColumnIndexOrThrow(_stmt, "valoreScelta")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<LocalRilievoRiga> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoRiga
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpZonaLocalId: Long
          _tmpZonaLocalId = _stmt.getLong(_columnIndexOfZonaLocalId)
          val _tmpVoceCodice: String
          _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          val _tmpQta: Double?
          if (_stmt.isNull(_columnIndexOfQta)) {
            _tmpQta = null
          } else {
            _tmpQta = _stmt.getDouble(_columnIndexOfQta)
          }
          val _tmpValoreTesto: String?
          if (_stmt.isNull(_columnIndexOfValoreTesto)) {
            _tmpValoreTesto = null
          } else {
            _tmpValoreTesto = _stmt.getText(_columnIndexOfValoreTesto)
          }
          val _tmpValoreScelta: String?
          if (_stmt.isNull(_columnIndexOfValoreScelta)) {
            _tmpValoreScelta = null
          } else {
            _tmpValoreScelta = _stmt.getText(_columnIndexOfValoreScelta)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item = LocalRilievoRiga(_tmpLocalId,_tmpZonaLocalId,_tmpVoceCodice,_tmpQta,_tmpValoreTesto,_tmpValoreScelta,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of a zone's righe, unsorted like osservaRighe.
   */
  public override suspend fun getRighe(zonaLocalId: Long): List<LocalRilievoRiga> {
    val _sql: String = "SELECT * FROM rilievo_righe_local WHERE zonaLocalId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, zonaLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfZonaLocalId: Int = getColumnIndexOrThrow(_stmt, "zonaLocalId")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfQta: Int = getColumnIndexOrThrow(_stmt, "qta")
        val _columnIndexOfValoreTesto: Int = getColumnIndexOrThrow(_stmt, "valoreTesto")
        val _columnIndexOfValoreScelta: Int = getColumnIndexOrThrow(_stmt, "valoreScelta")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<LocalRilievoRiga> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoRiga
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpZonaLocalId: Long
          _tmpZonaLocalId = _stmt.getLong(_columnIndexOfZonaLocalId)
          val _tmpVoceCodice: String
          _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          val _tmpQta: Double?
          if (_stmt.isNull(_columnIndexOfQta)) {
            _tmpQta = null
          } else {
            _tmpQta = _stmt.getDouble(_columnIndexOfQta)
          }
          val _tmpValoreTesto: String?
          if (_stmt.isNull(_columnIndexOfValoreTesto)) {
            _tmpValoreTesto = null
          } else {
            _tmpValoreTesto = _stmt.getText(_columnIndexOfValoreTesto)
          }
          val _tmpValoreScelta: String?
          if (_stmt.isNull(_columnIndexOfValoreScelta)) {
            _tmpValoreScelta = null
          } else {
            _tmpValoreScelta = _stmt.getText(_columnIndexOfValoreScelta)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item = LocalRilievoRiga(_tmpLocalId,_tmpZonaLocalId,_tmpVoceCodice,_tmpQta,_tmpValoreTesto,_tmpValoreScelta,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every riga of every zone belonging to one rilievo. It re-queries when either table
   * changes, so moving or deleting a zone also updates this Flow.
   */
  public override fun osservaRigheRilievo(rilievoLocalId: Long): Flow<List<LocalRilievoRiga>> {
    // Selecting only r.* keeps the joined zone's columns, including its own localId, out of the
    // result. This makes the column names below resolve to the riga's columns. The list is
    // unsorted.
    val _sql: String = "SELECT r.* FROM rilievo_righe_local r JOIN rilievo_zone_local z ON z.localId = r.zonaLocalId WHERE z.rilievoLocalId = ?"
    // Both tables are listed because rows can enter or leave the join through a change to either
    // of them.
    return createFlow(__db, false, arrayOf("rilievo_righe_local", "rilievo_zone_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfZonaLocalId: Int = getColumnIndexOrThrow(_stmt, "zonaLocalId")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfQta: Int = getColumnIndexOrThrow(_stmt, "qta")
        val _columnIndexOfValoreTesto: Int = getColumnIndexOrThrow(_stmt, "valoreTesto")
        val _columnIndexOfValoreScelta: Int = getColumnIndexOrThrow(_stmt, "valoreScelta")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<LocalRilievoRiga> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoRiga
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpZonaLocalId: Long
          _tmpZonaLocalId = _stmt.getLong(_columnIndexOfZonaLocalId)
          val _tmpVoceCodice: String
          _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          val _tmpQta: Double?
          if (_stmt.isNull(_columnIndexOfQta)) {
            _tmpQta = null
          } else {
            _tmpQta = _stmt.getDouble(_columnIndexOfQta)
          }
          val _tmpValoreTesto: String?
          if (_stmt.isNull(_columnIndexOfValoreTesto)) {
            _tmpValoreTesto = null
          } else {
            _tmpValoreTesto = _stmt.getText(_columnIndexOfValoreTesto)
          }
          val _tmpValoreScelta: String?
          if (_stmt.isNull(_columnIndexOfValoreScelta)) {
            _tmpValoreScelta = null
          } else {
            _tmpValoreScelta = _stmt.getText(_columnIndexOfValoreScelta)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item = LocalRilievoRiga(_tmpLocalId,_tmpZonaLocalId,_tmpVoceCodice,_tmpQta,_tmpValoreTesto,_tmpValoreScelta,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of osservaRigheRilievo with the same join and no ordering.
   */
  public override suspend fun getRigheRilievo(rilievoLocalId: Long): List<LocalRilievoRiga> {
    val _sql: String = "SELECT r.* FROM rilievo_righe_local r JOIN rilievo_zone_local z ON z.localId = r.zonaLocalId WHERE z.rilievoLocalId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, rilievoLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfZonaLocalId: Int = getColumnIndexOrThrow(_stmt, "zonaLocalId")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfQta: Int = getColumnIndexOrThrow(_stmt, "qta")
        val _columnIndexOfValoreTesto: Int = getColumnIndexOrThrow(_stmt, "valoreTesto")
        val _columnIndexOfValoreScelta: Int = getColumnIndexOrThrow(_stmt, "valoreScelta")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: MutableList<LocalRilievoRiga> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoRiga
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpZonaLocalId: Long
          _tmpZonaLocalId = _stmt.getLong(_columnIndexOfZonaLocalId)
          val _tmpVoceCodice: String
          _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          val _tmpQta: Double?
          if (_stmt.isNull(_columnIndexOfQta)) {
            _tmpQta = null
          } else {
            _tmpQta = _stmt.getDouble(_columnIndexOfQta)
          }
          val _tmpValoreTesto: String?
          if (_stmt.isNull(_columnIndexOfValoreTesto)) {
            _tmpValoreTesto = null
          } else {
            _tmpValoreTesto = _stmt.getText(_columnIndexOfValoreTesto)
          }
          val _tmpValoreScelta: String?
          if (_stmt.isNull(_columnIndexOfValoreScelta)) {
            _tmpValoreScelta = null
          } else {
            _tmpValoreScelta = _stmt.getText(_columnIndexOfValoreScelta)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _item = LocalRilievoRiga(_tmpLocalId,_tmpZonaLocalId,_tmpVoceCodice,_tmpQta,_tmpValoreTesto,_tmpValoreScelta,_tmpNote)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the riga for a zone and voceCodice pair. If several rows share that pair, only the first
   * one SQLite returns is used. Null means no riga exists yet.
   */
  public override suspend fun getRiga(zonaLocalId: Long, voceCodice: String): LocalRilievoRiga? {
    val _sql: String = "SELECT * FROM rilievo_righe_local WHERE zonaLocalId = ? AND voceCodice = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, zonaLocalId)
        // The second placeholder takes voceCodice, matching the order of the two ? marks in the
        // SQL.
        _argIndex = 2
        _stmt.bindText(_argIndex, voceCodice)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfZonaLocalId: Int = getColumnIndexOrThrow(_stmt, "zonaLocalId")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfQta: Int = getColumnIndexOrThrow(_stmt, "qta")
        val _columnIndexOfValoreTesto: Int = getColumnIndexOrThrow(_stmt, "valoreTesto")
        val _columnIndexOfValoreScelta: Int = getColumnIndexOrThrow(_stmt, "valoreScelta")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _result: LocalRilievoRiga?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpZonaLocalId: Long
          _tmpZonaLocalId = _stmt.getLong(_columnIndexOfZonaLocalId)
          val _tmpVoceCodice: String
          _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          val _tmpQta: Double?
          if (_stmt.isNull(_columnIndexOfQta)) {
            _tmpQta = null
          } else {
            _tmpQta = _stmt.getDouble(_columnIndexOfQta)
          }
          val _tmpValoreTesto: String?
          if (_stmt.isNull(_columnIndexOfValoreTesto)) {
            _tmpValoreTesto = null
          } else {
            _tmpValoreTesto = _stmt.getText(_columnIndexOfValoreTesto)
          }
          val _tmpValoreScelta: String?
          if (_stmt.isNull(_columnIndexOfValoreScelta)) {
            _tmpValoreScelta = null
          } else {
            _tmpValoreScelta = _stmt.getText(_columnIndexOfValoreScelta)
          }
          val _tmpNote: String?
          if (_stmt.isNull(_columnIndexOfNote)) {
            _tmpNote = null
          } else {
            _tmpNote = _stmt.getText(_columnIndexOfNote)
          }
          _result = LocalRilievoRiga(_tmpLocalId,_tmpZonaLocalId,_tmpVoceCodice,_tmpQta,_tmpValoreTesto,_tmpValoreScelta,_tmpNote)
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
   * Emits a rilievo's photos in createdAt order. Rows with equal createdAt come in an order SQLite
   * chooses. It re-queries on any change to rilievo_foto_local.
   */
  public override fun osservaFoto(rilievoLocalId: Long): Flow<List<LocalRilievoFoto>> {
    val _sql: String = "SELECT * FROM rilievo_foto_local WHERE rilievoLocalId = ? ORDER BY createdAt"
    return createFlow(__db, false, arrayOf("rilievo_foto_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfZonaUuid: Int = getColumnIndexOrThrow(_stmt, "zonaUuid")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfQuadroCodice: Int = getColumnIndexOrThrow(_stmt, "quadroCodice")
        val _columnIndexOfPathLocale: Int = getColumnIndexOrThrow(_stmt, "pathLocale")
        val _columnIndexOfUploadStato: Int = getColumnIndexOrThrow(_stmt, "uploadStato")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfNasOk: Int = getColumnIndexOrThrow(_stmt, "nasOk")
        val _columnIndexOfAiRichiesta: Int = getColumnIndexOrThrow(_stmt, "aiRichiesta")
        val _columnIndexOfAiStato: Int = getColumnIndexOrThrow(_stmt, "aiStato")
        val _columnIndexOfAiRisultatoJson: Int = getColumnIndexOrThrow(_stmt, "aiRisultatoJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: MutableList<LocalRilievoFoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoFoto
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpZonaUuid: String?
          if (_stmt.isNull(_columnIndexOfZonaUuid)) {
            _tmpZonaUuid = null
          } else {
            _tmpZonaUuid = _stmt.getText(_columnIndexOfZonaUuid)
          }
          val _tmpVoceCodice: String?
          if (_stmt.isNull(_columnIndexOfVoceCodice)) {
            _tmpVoceCodice = null
          } else {
            _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          }
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpQuadroCodice: String?
          if (_stmt.isNull(_columnIndexOfQuadroCodice)) {
            _tmpQuadroCodice = null
          } else {
            _tmpQuadroCodice = _stmt.getText(_columnIndexOfQuadroCodice)
          }
          val _tmpPathLocale: String
          _tmpPathLocale = _stmt.getText(_columnIndexOfPathLocale)
          val _tmpUploadStato: String
          _tmpUploadStato = _stmt.getText(_columnIndexOfUploadStato)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpNasOk: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNasOk).toInt()
          _tmpNasOk = _tmp != 0
          val _tmpAiRichiesta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAiRichiesta).toInt()
          _tmpAiRichiesta = _tmp_1 != 0
          val _tmpAiStato: String
          _tmpAiStato = _stmt.getText(_columnIndexOfAiStato)
          val _tmpAiRisultatoJson: String?
          if (_stmt.isNull(_columnIndexOfAiRisultatoJson)) {
            _tmpAiRisultatoJson = null
          } else {
            _tmpAiRisultatoJson = _stmt.getText(_columnIndexOfAiRisultatoJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _item = LocalRilievoFoto(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpZonaUuid,_tmpVoceCodice,_tmpTipo,_tmpQuadroCodice,_tmpPathLocale,_tmpUploadStato,_tmpRemoteId,_tmpNasOk,_tmpAiRichiesta,_tmpAiStato,_tmpAiRisultatoJson,_tmpCreatedAt,_tmpUltimoErrore)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot read of a rilievo's photos, in createdAt order like osservaFoto.
   */
  public override suspend fun getFoto(rilievoLocalId: Long): List<LocalRilievoFoto> {
    val _sql: String = "SELECT * FROM rilievo_foto_local WHERE rilievoLocalId = ? ORDER BY createdAt"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfZonaUuid: Int = getColumnIndexOrThrow(_stmt, "zonaUuid")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfQuadroCodice: Int = getColumnIndexOrThrow(_stmt, "quadroCodice")
        val _columnIndexOfPathLocale: Int = getColumnIndexOrThrow(_stmt, "pathLocale")
        val _columnIndexOfUploadStato: Int = getColumnIndexOrThrow(_stmt, "uploadStato")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfNasOk: Int = getColumnIndexOrThrow(_stmt, "nasOk")
        val _columnIndexOfAiRichiesta: Int = getColumnIndexOrThrow(_stmt, "aiRichiesta")
        val _columnIndexOfAiStato: Int = getColumnIndexOrThrow(_stmt, "aiStato")
        val _columnIndexOfAiRisultatoJson: Int = getColumnIndexOrThrow(_stmt, "aiRisultatoJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: MutableList<LocalRilievoFoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoFoto
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpZonaUuid: String?
          if (_stmt.isNull(_columnIndexOfZonaUuid)) {
            _tmpZonaUuid = null
          } else {
            _tmpZonaUuid = _stmt.getText(_columnIndexOfZonaUuid)
          }
          val _tmpVoceCodice: String?
          if (_stmt.isNull(_columnIndexOfVoceCodice)) {
            _tmpVoceCodice = null
          } else {
            _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          }
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpQuadroCodice: String?
          if (_stmt.isNull(_columnIndexOfQuadroCodice)) {
            _tmpQuadroCodice = null
          } else {
            _tmpQuadroCodice = _stmt.getText(_columnIndexOfQuadroCodice)
          }
          val _tmpPathLocale: String
          _tmpPathLocale = _stmt.getText(_columnIndexOfPathLocale)
          val _tmpUploadStato: String
          _tmpUploadStato = _stmt.getText(_columnIndexOfUploadStato)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpNasOk: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNasOk).toInt()
          _tmpNasOk = _tmp != 0
          val _tmpAiRichiesta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAiRichiesta).toInt()
          _tmpAiRichiesta = _tmp_1 != 0
          val _tmpAiStato: String
          _tmpAiStato = _stmt.getText(_columnIndexOfAiStato)
          val _tmpAiRisultatoJson: String?
          if (_stmt.isNull(_columnIndexOfAiRisultatoJson)) {
            _tmpAiRisultatoJson = null
          } else {
            _tmpAiRisultatoJson = _stmt.getText(_columnIndexOfAiRisultatoJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _item = LocalRilievoFoto(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpZonaUuid,_tmpVoceCodice,_tmpTipo,_tmpQuadroCodice,_tmpPathLocale,_tmpUploadStato,_tmpRemoteId,_tmpNasOk,_tmpAiRichiesta,_tmpAiStato,_tmpAiRisultatoJson,_tmpCreatedAt,_tmpUltimoErrore)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one photo by key, or null when absent.
   */
  public override suspend fun getFotoById(localId: Long): LocalRilievoFoto? {
    val _sql: String = "SELECT * FROM rilievo_foto_local WHERE localId = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      var _argIndex: Int = 1
      try {
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfZonaUuid: Int = getColumnIndexOrThrow(_stmt, "zonaUuid")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfQuadroCodice: Int = getColumnIndexOrThrow(_stmt, "quadroCodice")
        val _columnIndexOfPathLocale: Int = getColumnIndexOrThrow(_stmt, "pathLocale")
        val _columnIndexOfUploadStato: Int = getColumnIndexOrThrow(_stmt, "uploadStato")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfNasOk: Int = getColumnIndexOrThrow(_stmt, "nasOk")
        val _columnIndexOfAiRichiesta: Int = getColumnIndexOrThrow(_stmt, "aiRichiesta")
        val _columnIndexOfAiStato: Int = getColumnIndexOrThrow(_stmt, "aiStato")
        val _columnIndexOfAiRisultatoJson: Int = getColumnIndexOrThrow(_stmt, "aiRisultatoJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: LocalRilievoFoto?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpZonaUuid: String?
          if (_stmt.isNull(_columnIndexOfZonaUuid)) {
            _tmpZonaUuid = null
          } else {
            _tmpZonaUuid = _stmt.getText(_columnIndexOfZonaUuid)
          }
          val _tmpVoceCodice: String?
          if (_stmt.isNull(_columnIndexOfVoceCodice)) {
            _tmpVoceCodice = null
          } else {
            _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          }
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpQuadroCodice: String?
          if (_stmt.isNull(_columnIndexOfQuadroCodice)) {
            _tmpQuadroCodice = null
          } else {
            _tmpQuadroCodice = _stmt.getText(_columnIndexOfQuadroCodice)
          }
          val _tmpPathLocale: String
          _tmpPathLocale = _stmt.getText(_columnIndexOfPathLocale)
          val _tmpUploadStato: String
          _tmpUploadStato = _stmt.getText(_columnIndexOfUploadStato)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpNasOk: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNasOk).toInt()
          _tmpNasOk = _tmp != 0
          val _tmpAiRichiesta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAiRichiesta).toInt()
          _tmpAiRichiesta = _tmp_1 != 0
          val _tmpAiStato: String
          _tmpAiStato = _stmt.getText(_columnIndexOfAiStato)
          val _tmpAiRisultatoJson: String?
          if (_stmt.isNull(_columnIndexOfAiRisultatoJson)) {
            _tmpAiRisultatoJson = null
          } else {
            _tmpAiRisultatoJson = _stmt.getText(_columnIndexOfAiRisultatoJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _result = LocalRilievoFoto(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpZonaUuid,_tmpVoceCodice,_tmpTipo,_tmpQuadroCodice,_tmpPathLocale,_tmpUploadStato,_tmpRemoteId,_tmpNasOk,_tmpAiRichiesta,_tmpAiStato,_tmpAiRisultatoJson,_tmpCreatedAt,_tmpUltimoErrore)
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
   * Emits one photo by key, null when absent, and re-queries on any photo write. Updates to other
   * photos also trigger a re-run.
   */
  public override fun osservaFotoById(localId: Long): Flow<LocalRilievoFoto?> {
    val _sql: String = "SELECT * FROM rilievo_foto_local WHERE localId = ?"
    return createFlow(__db, false, arrayOf("rilievo_foto_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfZonaUuid: Int = getColumnIndexOrThrow(_stmt, "zonaUuid")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfQuadroCodice: Int = getColumnIndexOrThrow(_stmt, "quadroCodice")
        val _columnIndexOfPathLocale: Int = getColumnIndexOrThrow(_stmt, "pathLocale")
        val _columnIndexOfUploadStato: Int = getColumnIndexOrThrow(_stmt, "uploadStato")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfNasOk: Int = getColumnIndexOrThrow(_stmt, "nasOk")
        val _columnIndexOfAiRichiesta: Int = getColumnIndexOrThrow(_stmt, "aiRichiesta")
        val _columnIndexOfAiStato: Int = getColumnIndexOrThrow(_stmt, "aiStato")
        val _columnIndexOfAiRisultatoJson: Int = getColumnIndexOrThrow(_stmt, "aiRisultatoJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: LocalRilievoFoto?
        if (_stmt.step()) {
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpZonaUuid: String?
          if (_stmt.isNull(_columnIndexOfZonaUuid)) {
            _tmpZonaUuid = null
          } else {
            _tmpZonaUuid = _stmt.getText(_columnIndexOfZonaUuid)
          }
          val _tmpVoceCodice: String?
          if (_stmt.isNull(_columnIndexOfVoceCodice)) {
            _tmpVoceCodice = null
          } else {
            _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          }
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpQuadroCodice: String?
          if (_stmt.isNull(_columnIndexOfQuadroCodice)) {
            _tmpQuadroCodice = null
          } else {
            _tmpQuadroCodice = _stmt.getText(_columnIndexOfQuadroCodice)
          }
          val _tmpPathLocale: String
          _tmpPathLocale = _stmt.getText(_columnIndexOfPathLocale)
          val _tmpUploadStato: String
          _tmpUploadStato = _stmt.getText(_columnIndexOfUploadStato)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpNasOk: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNasOk).toInt()
          _tmpNasOk = _tmp != 0
          val _tmpAiRichiesta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAiRichiesta).toInt()
          _tmpAiRichiesta = _tmp_1 != 0
          val _tmpAiStato: String
          _tmpAiStato = _stmt.getText(_columnIndexOfAiStato)
          val _tmpAiRisultatoJson: String?
          if (_stmt.isNull(_columnIndexOfAiRisultatoJson)) {
            _tmpAiRisultatoJson = null
          } else {
            _tmpAiRisultatoJson = _stmt.getText(_columnIndexOfAiRisultatoJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _result = LocalRilievoFoto(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpZonaUuid,_tmpVoceCodice,_tmpTipo,_tmpQuadroCodice,_tmpPathLocale,_tmpUploadStato,_tmpRemoteId,_tmpNasOk,_tmpAiRichiesta,_tmpAiStato,_tmpAiRisultatoJson,_tmpCreatedAt,_tmpUltimoErrore)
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
   * Returns every photo with work left: either not yet uploaded, or with AI analysis requested and
   * in state 'nessuna' or 'errore'. For example, an uploaded photo with aiRichiesta 1 and aiStato
   * 'errore' is returned, but the same photo with aiRichiesta 0 is not.
   */
  public override suspend fun getFotoDaLavorare(): List<LocalRilievoFoto> {
    // The OR makes the upload test alone enough. A photo whose uploadStato is anything but
    // 'inviata' is returned whatever its AI state.
    val _sql: String = "SELECT * FROM rilievo_foto_local WHERE uploadStato <> 'inviata' OR (aiRichiesta = 1 AND aiStato IN ('nessuna','errore'))"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfUuidClient: Int = getColumnIndexOrThrow(_stmt, "uuidClient")
        val _columnIndexOfRilievoLocalId: Int = getColumnIndexOrThrow(_stmt, "rilievoLocalId")
        val _columnIndexOfZonaUuid: Int = getColumnIndexOrThrow(_stmt, "zonaUuid")
        val _columnIndexOfVoceCodice: Int = getColumnIndexOrThrow(_stmt, "voceCodice")
        val _columnIndexOfTipo: Int = getColumnIndexOrThrow(_stmt, "tipo")
        val _columnIndexOfQuadroCodice: Int = getColumnIndexOrThrow(_stmt, "quadroCodice")
        val _columnIndexOfPathLocale: Int = getColumnIndexOrThrow(_stmt, "pathLocale")
        val _columnIndexOfUploadStato: Int = getColumnIndexOrThrow(_stmt, "uploadStato")
        val _columnIndexOfRemoteId: Int = getColumnIndexOrThrow(_stmt, "remoteId")
        val _columnIndexOfNasOk: Int = getColumnIndexOrThrow(_stmt, "nasOk")
        val _columnIndexOfAiRichiesta: Int = getColumnIndexOrThrow(_stmt, "aiRichiesta")
        val _columnIndexOfAiStato: Int = getColumnIndexOrThrow(_stmt, "aiStato")
        val _columnIndexOfAiRisultatoJson: Int = getColumnIndexOrThrow(_stmt, "aiRisultatoJson")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfUltimoErrore: Int = getColumnIndexOrThrow(_stmt, "ultimoErrore")
        val _result: MutableList<LocalRilievoFoto> = mutableListOf()
        while (_stmt.step()) {
          val _item: LocalRilievoFoto
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpUuidClient: String
          _tmpUuidClient = _stmt.getText(_columnIndexOfUuidClient)
          val _tmpRilievoLocalId: Long
          _tmpRilievoLocalId = _stmt.getLong(_columnIndexOfRilievoLocalId)
          val _tmpZonaUuid: String?
          if (_stmt.isNull(_columnIndexOfZonaUuid)) {
            _tmpZonaUuid = null
          } else {
            _tmpZonaUuid = _stmt.getText(_columnIndexOfZonaUuid)
          }
          val _tmpVoceCodice: String?
          if (_stmt.isNull(_columnIndexOfVoceCodice)) {
            _tmpVoceCodice = null
          } else {
            _tmpVoceCodice = _stmt.getText(_columnIndexOfVoceCodice)
          }
          val _tmpTipo: String
          _tmpTipo = _stmt.getText(_columnIndexOfTipo)
          val _tmpQuadroCodice: String?
          if (_stmt.isNull(_columnIndexOfQuadroCodice)) {
            _tmpQuadroCodice = null
          } else {
            _tmpQuadroCodice = _stmt.getText(_columnIndexOfQuadroCodice)
          }
          val _tmpPathLocale: String
          _tmpPathLocale = _stmt.getText(_columnIndexOfPathLocale)
          val _tmpUploadStato: String
          _tmpUploadStato = _stmt.getText(_columnIndexOfUploadStato)
          val _tmpRemoteId: Int?
          if (_stmt.isNull(_columnIndexOfRemoteId)) {
            _tmpRemoteId = null
          } else {
            _tmpRemoteId = _stmt.getLong(_columnIndexOfRemoteId).toInt()
          }
          val _tmpNasOk: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNasOk).toInt()
          _tmpNasOk = _tmp != 0
          val _tmpAiRichiesta: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfAiRichiesta).toInt()
          _tmpAiRichiesta = _tmp_1 != 0
          val _tmpAiStato: String
          _tmpAiStato = _stmt.getText(_columnIndexOfAiStato)
          val _tmpAiRisultatoJson: String?
          if (_stmt.isNull(_columnIndexOfAiRisultatoJson)) {
            _tmpAiRisultatoJson = null
          } else {
            _tmpAiRisultatoJson = _stmt.getText(_columnIndexOfAiRisultatoJson)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUltimoErrore: String?
          if (_stmt.isNull(_columnIndexOfUltimoErrore)) {
            _tmpUltimoErrore = null
          } else {
            _tmpUltimoErrore = _stmt.getText(_columnIndexOfUltimoErrore)
          }
          _item = LocalRilievoFoto(_tmpLocalId,_tmpUuidClient,_tmpRilievoLocalId,_tmpZonaUuid,_tmpVoceCodice,_tmpTipo,_tmpQuadroCodice,_tmpPathLocale,_tmpUploadStato,_tmpRemoteId,_tmpNasOk,_tmpAiRichiesta,_tmpAiStato,_tmpAiRisultatoJson,_tmpCreatedAt,_tmpUltimoErrore)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts only photos not yet uploaded, re-queried on any photo write.
   */
  public override fun osservaFotoDaInviare(): Flow<Int> {
    // This uses only the upload half of getFotoDaLavorare's condition. A photo already uploaded
    // but still waiting for AI analysis is in that list but not in this count.
    val _sql: String = "SELECT COUNT(*) FROM rilievo_foto_local WHERE uploadStato <> 'inviata'"
    return createFlow(__db, false, arrayOf("rilievo_foto_local")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every catalogue row in its own write transaction. Calling this and then upsertCatalogo
   * uses two transactions, so a reader in between can see an empty catalogue.
   */
  public override suspend fun svuotaCatalogo() {
    val _sql: String = "DELETE FROM rilievo_catalogo_cache"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A DELETE produces no result rows, so a single step is what runs it.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes only the rilievi_local row with this key. Its zones, righe, dispositivi and photos are
   * handled by the other deletes, which must reach righe and dispositivi through the zone ids
   * before deleteZoneDiRilievo removes those zones.
   */
  public override suspend fun deleteRilievo(localId: Long) {
    val _sql: String = "DELETE FROM rilievi_local WHERE localId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes one zone row by key. The righe and dispositivi that carry its localId are not part of
   * this statement, so they have to be deleted before or after by their own calls.
   */
  public override suspend fun deleteZona(localId: Long) {
    val _sql: String = "DELETE FROM rilievo_zone_local WHERE localId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every zone of a rilievo in one statement. Run deleteRigheDiRilievo first, because that
   * query finds righe through these zone rows and finds nothing once they are gone.
   */
  public override suspend fun deleteZoneDiRilievo(rilievoLocalId: Long) {
    val _sql: String = "DELETE FROM rilievo_zone_local WHERE rilievoLocalId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes a single riga by its key. Removing a riga by zone and voceCodice requires reading it
   * with getRiga first to learn its localId.
   */
  public override suspend fun deleteRiga(localId: Long) {
    val _sql: String = "DELETE FROM rilievo_righe_local WHERE localId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the righe of every zone whose rilievoLocalId matches. For example, with zones 4 and 9
   * under rilievo 2, righe of zones 4 and 9 go. This must run while those zones still exist.
   */
  public override suspend fun deleteRigheDiRilievo(rilievoLocalId: Long) {
    val _sql: String = "DELETE FROM rilievo_righe_local WHERE zonaLocalId IN (SELECT localId FROM rilievo_zone_local WHERE rilievoLocalId = ?)"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes the photo row by key. The statement touches only the database, so the file named by
   * pathLocale is not affected here.
   */
  public override suspend fun deleteFoto(localId: Long) {
    val _sql: String = "DELETE FROM rilievo_foto_local WHERE localId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, localId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every dispositivo of one zone. It matches on zonaLocalId, so it can run before or
   * after the zone row itself is deleted, as long as the zone's key is known.
   */
  public override suspend fun deleteDispositiviDiZona(zonaLocalId: Long) {
    val _sql: String = "DELETE FROM rilievo_dispositivi_local WHERE zonaLocalId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, zonaLocalId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes all photos of a rilievo by rilievoLocalId. It does not depend on zone rows, so it can
   * run in any order relative to the zone deletes.
   */
  public override suspend fun deleteFotoDiRilievo(rilievoLocalId: Long) {
    val _sql: String = "DELETE FROM rilievo_foto_local WHERE rilievoLocalId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, rilievoLocalId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column here maps directly to text, integer, real or
     * NULL, with booleans stored as 0/1. No type converter class is needed to read or write these
     * entities.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
