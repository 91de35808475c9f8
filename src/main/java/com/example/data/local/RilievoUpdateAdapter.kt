/*
 * Rewrites all columns of one rilievi_local row from a survey entity, finding the row by localId.
 * bind sets parameters 1 to 17 in the SET order, using the same conversions as the insert path:
 * NULL for absent nullable fields, 1 or 0 for isSynced, and Int widened to Long. It then binds
 * localId once more for the WHERE clause. If no row has that localId, nothing changes.
 */
package com.example.data.local

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

class RilievoUpdateAdapter : EntityDeleteOrUpdateAdapter<LocalRilievo>() {
    /**
     * With OR ABORT, a constraint violation from the new values, for instance a duplicate on a
     * unique column, makes the statement fail instead of being resolved.
     */
    protected override fun createQuery(): String = "UPDATE OR ABORT `rilievi_local` SET `localId` = ?,`uuidClient` = ?,`remoteId` = ?,`tipologia` = ?,`versioneCatalogo` = ?,`commessaId` = ?,`commessaCodice` = ?,`commessaNome` = ?,`clienteNome` = ?,`preventivoId` = ?,`stato` = ?,`note` = ?,`iniziatoAt` = ?,`completatoAt` = ?,`updatedAt` = ?,`isSynced` = ?,`ultimoErrore` = ? WHERE `localId` = ?"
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
        // Every column is written, so isSynced, updatedAt and ultimoErrore take whatever the
        // entity holds. An entity read before some other change would overwrite that change in the
        // stored row.
        val _tmp: Int = if (entity.isSynced) 1 else 0
        statement.bindLong(16, _tmp.toLong())
        val _tmpUltimoErrore: String? = entity.ultimoErrore
        if (_tmpUltimoErrore == null) {
            statement.bindNull(17)
        } else {
            statement.bindText(17, _tmpUltimoErrore)
        }
        // For localId 7, parameters 1 and 18 are both 7. The key is set to its own value, and the
        // WHERE clause targets that one row.
        statement.bindLong(18, entity.localId)
    }
}
