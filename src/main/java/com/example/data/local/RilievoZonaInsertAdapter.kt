/*
 * Inserts zone rows into rilievo_zone_local. bind sets eight parameters in column order and binds
 * NULL when tipoZona, note or duplicataDa is absent, and OR ABORT makes the insert fail on a key
 * or unique conflict.
 */
package com.example.data.local

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class RilievoZonaInsertAdapter : EntityInsertAdapter<LocalRilievoZona>() {
    // A localId of 0 is turned into NULL so that SQLite assigns a new id.
    protected override fun createQuery(): String = "INSERT OR ABORT INTO `rilievo_zone_local` (`localId`,`uuidClient`,`rilievoLocalId`,`ordine`,`nome`,`tipoZona`,`note`,`duplicataDa`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"
    protected override fun bind(statement: SQLiteStatement, entity: LocalRilievoZona) {
        // Only 0 becomes NULL through nullif and gets a generated id. A nonzero localId that is
        // already in the table makes the insert abort.
        statement.bindLong(1, entity.localId)
        statement.bindText(2, entity.uuidClient)
        statement.bindLong(3, entity.rilievoLocalId)
        // ordine is an Int, so it is widened to Long before binding, the same way other integer
        // columns are bound.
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
