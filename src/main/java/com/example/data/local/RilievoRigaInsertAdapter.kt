/*
 * Inserts or replaces line rows in rilievo_righe_local. bind sets seven parameters in column order
 * and binds NULL for each absent quantity, text value, choice or note.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class RilievoRigaInsertAdapter : EntityInsertAdapter<LocalRilievoRiga>() {
    // A localId of 0 is turned into NULL so that SQLite assigns a new id.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `rilievo_righe_local` (`localId`,`zonaLocalId`,`voceCodice`,`qta`,`valoreTesto`,`valoreScelta`,`note`) VALUES (nullif(?, 0),?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoRiga) {
        // Under OR REPLACE, a nonzero localId that already exists deletes the old row and stores
        // this one, so saving an edited line with its id overwrites it. A localId of 0 yields a
        // new row.
        statement.bindLong(1, entity.localId)
        statement.bindLong(2, entity.zonaLocalId)
        statement.bindText(3, entity.voceCodice)
        val _tmpQta: Double? = entity.qta
        if (_tmpQta == null) {
            statement.bindNull(4)
        } else {
            // qta is bound as a floating-point REAL, so fractional quantities such as 2.5 are kept
            // exactly as given.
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
