/*
 * Builds the five reusable statements from the SQL, in the order it is given.
 */
package db.transaction

import androidx.room.RoomDatabase
import app.notifications.DaoStatement

/** A DAO with five shared statements that DaoTransactionCallable runs, cases 0 to 4. */
open class TransactionOwner(@JvmField val database: RoomDatabase, vararg sql: String) {
    /**
     * sql needs at least five entries: fewer makes construction throw, and entries past the fifth
     * are ignored.
     */
    @JvmField val firstStatement = DaoStatement(database, sql[0])
    @JvmField val secondStatement = DaoStatement(database, sql[1])
    @JvmField val thirdStatement = DaoStatement(database, sql[2])
    @JvmField val fourthStatement = DaoStatement(database, sql[3])
    @JvmField val fifthStatement = DaoStatement(database, sql[4])
}
