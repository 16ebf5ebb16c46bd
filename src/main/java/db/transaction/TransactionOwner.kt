package db.transaction

import androidx.room.RoomDatabase
import app.notifications.DaoStatement

/** A DAO with five shared statements that DaoTransactionCallable runs, cases 0 to 4. */
open class TransactionOwner(@JvmField val database: RoomDatabase, vararg sql: String) {
    @JvmField val firstDao = DaoStatement(database, sql[0])
    @JvmField val secondDao = DaoStatement(database, sql[1])
    @JvmField val thirdDao = DaoStatement(database, sql[2])
    @JvmField val fourthDao = DaoStatement(database, sql[3])
    @JvmField val fifthDao = DaoStatement(database, sql[4])
}
