/*
 * Inserts survey rows into rilievi_local. Room prepares the SQL from createQuery and calls bind
 * for each entity, which sets seventeen parameters in the order of the column list. Nullable
 * fields become SQL NULL when absent: remoteId, the commessa and cliente names, preventivoId,
 * note, completatoAt and ultimoErrore. With OR ABORT, a conflict on a key or unique column makes
 * the insert fail and nothing is written.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class RilievoInsertAdapter : EntityInsertAdapter<LocalRilievo>() {
    // A localId of 0 is turned into NULL so that SQLite assigns a new id.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `rilievi_local` (`localId`,`uuidClient`,`remoteId`,`tipologia`,`versioneCatalogo`,`commessaId`,`commessaCodice`,`commessaNome`,`clienteNome`,`preventivoId`,`stato`,`note`,`iniziatoAt`,`completatoAt`,`updatedAt`,`isSynced`,`ultimoErrore`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: LocalRilievo) {
        // Only 0 triggers id generation through nullif. Any nonzero localId is written as given,
        // and if that id is already in the table the insert aborts.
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
        // commessaId is an Int, so it is widened to Long, because integers are bound as 64-bit
        // values.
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
        // completatoAt is nullable, so a missing time is stored as NULL instead of 0 and can still
        // be told apart from a real timestamp.
        val _tmpCompletatoAt: Long? = entity.completatoAt
        if (_tmpCompletatoAt == null) {
            statement.bindNull(14)
        } else {
            statement.bindLong(14, _tmpCompletatoAt)
        }
        statement.bindLong(15, entity.updatedAt)
        // isSynced is stored as 1 for true and 0 for false, since SQLite has no boolean column
        // type.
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
