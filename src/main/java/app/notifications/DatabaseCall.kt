/*
 * Runs a single database or billing operation as a Callable, picking the branch by the integer
 * kind set at construction and casting source and argument to the types that branch expects. Kinds
 * 0, 3 and 6 run a shared one-string delete statement. Kinds 1, 4 and 7 to 12 insert one entity
 * and return its row id. Kind 5 and the else branch read one value from a RoomSQLiteQuery, and
 * kind 13 deletes tasks by a list of types. Kind 2 asks the billing service for its config and
 * reports through a listener. Traced branches open a child span of the active Sentry span, and
 * finalize releases the query objects that call() leaves open.
 */
package app.notifications

import android.os.Bundle
import android.os.DeadObjectException
import app.storage.entity.AlertEntity
import app.storage.entity.EventEntity
import app.storage.entity.RecurringOccurrenceEntity
import app.storage.entity.RecurringSubtaskOccurrenceEntity
import app.storage.entity.RecurringTaskEntity
import app.storage.entity.SingleTaskEntity
import app.storage.entity.SubtaskEntity
import stubs.billing.BillingClientImpl
import stubs.billing.BillingConfigCallback
import stubs.billing.BillingResponses
import stubs.billing.BillingHelper
import stubs.billing.BillingServiceProxy
import stubs.billing.BillingListener
import db.transaction.AlertDaoHolder
import db.transaction.EventDaoHolder
import db.transaction.TaskDaoHolder
import io.sentry.Sentry
import io.sentry.SpanStatus
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.room.RoomSQLiteQuery
import androidx.room.util.appendPlaceholders
import androidx.room.util.query
import work.WorkSpecHolder
import java.util.concurrent.Callable

// Runs one DAO operation (or the billing config request) selected by kind;
// database work is traced as a Sentry "db.sql.room" span.
class DatabaseCall(
    @JvmField val kind: Int,
    @JvmField val source: Any?,
    @JvmField val argument: Any?
) : Callable<Any?> {

    /**
     * Fixes kind to 2 and stores the listener as source and the client as argument, the same slots
     * branch 2 casts them from.
     */
    constructor(client: BillingClientImpl, listener: BillingListener) : this(2, listener, client)

    /**
     * The result type depends on kind: Unit for kinds 0, 3, 6 and 13, a Long row id for the
     * inserts, an Int for kind 5, a Boolean for the else branch, and null for kind 2. If the kind
     * does not match the objects passed in, the casts throw ClassCastException.
     */
    override fun call(): Any? {
        when (this.kind) {
            0 -> {
                // startChild is only reached when a span is active; otherwise span is null and
                // every later finish call is skipped through the safe call.
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.core.notifications.storage.NotificationsDao"
                )
                val holder = this.source as NotificationsDaoHolder
                val db: RoomDatabase = holder.db
                val statement: SharedSQLiteStatement = holder.statement
                // The compiled statement is taken from the holder's shared statement, so the outer
                // finally must hand it back through release even when the update or the
                // transaction throws.
                val compiled = statement.acquire()
                // Binds the argument to the first placeholder of the SQL held by the holder's
                // statement.
                compiled.bindString(1, this.argument as String)
                try {
                    db.beginTransaction()
                    try {
                        compiled.executeUpdateDelete()
                        // Reached only if executeUpdateDelete returns normally; if it throws,
                        // endTransaction ends the transaction without this mark and the delete is
                        // rolled back.
                        db.setTransactionSuccessful()
                        // The span gets OK status only on success; on failure it is finished in
                        // the finally block without that status.
                        span?.finish(SpanStatus.OK)
                    } finally {
                        db.endTransaction()
                        span?.finish()
                    }
                } finally {
                    statement.release(compiled)
                }
                return Unit
            }
            1 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.core.notifications.storage.NotificationsDao"
                )
                val holder = this.source as NotificationsDaoHolder
                val db: RoomDatabase = holder.db
                // beginTransaction is called before the try, so the finally always pairs
                // endTransaction with a transaction that really began.
                db.beginTransaction()
                val id = try {
                    // insertAndReturnId gives the row id of the new row, which is boxed to Long
                    // because call() returns Any?.
                    val insertedId = holder.insertAdapter
                        .insertAndReturnId(this.argument as NotificationEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                // The finally block has already ended the transaction and finished the span before
                // the id is returned.
                return id
            }
            2 -> {
                val client = this.argument as BillingClientImpl
                val listener = this.source as BillingListener
                try {
                    // The checks run in order: readiness, then config support, then a live service
                    // handle. Each failing check reports to the listener with a null config and
                    // sends no request.
                    if (!client.isReady()) {
                        BillingHelper.logWarn("BillingClient", "Service disconnected.")
                        val result = BillingResponses.serviceDisconnected
                        // The failure is passed to the client with the same result object that the
                        // listener receives next.
                        client.sendFailure(2, 13, result)
                        listener.onResult(result, null)
                    } else if (!client.billingConfigSupported) {
                        BillingHelper.logWarn(
                            "BillingClient",
                            "Current client doesn't support get billing config."
                        )
                        val result = BillingResponses.billingConfigNotSupported
                        client.sendFailure(32, 13, result)
                        listener.onResult(result, null)
                    } else {
                        // The service reference is read while holding client.lock. The copy is
                        // then used without the lock, so a binder that dies afterwards shows up as
                        // DeadObjectException from the remote call.
                        val service = synchronized(client.lock) { client.service }
                        if (service == null) {
                            client.sendError(listener, BillingResponses.serviceDisconnected, 107, null)
                        } else {
                            val packageName = client.context.packageName
                            val versionString = client.versionString
                            val clientTag = client.clientTag
                            val clientTime = client.clientTime
                            val flags = BillingHelper.flags
                            val bundle = Bundle()
                            // The request bundle carries the client's version string, tag and
                            // time.
                            BillingHelper.putClientInfo(bundle, versionString, clientTag, clientTime)
                            // The config arrives later through this callback on the listener's
                            // context, and call() returns null as soon as the request has been
                            // sent.
                            val callback = BillingConfigCallback(
                                listener,
                                client.listenerContext,
                                client.listenerLogger
                            )
                            (service as BillingServiceProxy).getBillingConfig(packageName, bundle, callback)
                        }
                    }
                } catch (e: DeadObjectException) {
                    // DeadObjectException is itself an Exception, so its catch must come first.
                    // Otherwise a dead binder would be reported as serviceError instead of
                    // serviceDisconnected.
                    client.sendError(listener, BillingResponses.serviceDisconnected, 62, e)
                } catch (e: Exception) {
                    client.sendError(listener, BillingResponses.serviceError, 62, e)
                }
                // Kind 2 gives its outcome only through the listener.
                return null
            }
            3 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.AlertDao"
                )
                val holder = this.source as AlertDaoHolder
                val db: RoomDatabase = holder.db
                val statement: SharedSQLiteStatement = holder.statement
                val compiled = statement.acquire()
                // Same acquire, bind, transaction and release sequence as kind 0, run on the alert
                // holder's statement.
                compiled.bindString(1, this.argument as String)
                try {
                    db.beginTransaction()
                    try {
                        compiled.executeUpdateDelete()
                        db.setTransactionSuccessful()
                        span?.finish(SpanStatus.OK)
                    } finally {
                        db.endTransaction()
                        span?.finish()
                    }
                } finally {
                    statement.release(compiled)
                }
                return Unit
            }
            4 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.AlertDao"
                )
                val holder = this.source as AlertDaoHolder
                val db: RoomDatabase = holder.db
                db.beginTransaction()
                val id = try {
                    val insertedId = holder.insertAdapter
                        .insertAndReturnId(this.argument as AlertEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return id
            }
            5 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.AlertDao"
                )
                // The cursor comes from running the caller's RoomSQLiteQuery against the alert
                // database.
                val cursor = query(
                    (this.source as AlertDaoHolder).db,
                    this.argument as RoomSQLiteQuery,
                    false
                )
                try {
                    // Reads column 0 of the first row. An empty cursor yields 0, and a first row
                    // holding 7 yields 7.
                    return if (cursor.moveToFirst()) cursor.getInt(0) else 0
                } finally {
                    // The cursor is closed here, but the query object stays open until finalize
                    // releases it.
                    cursor.close()
                    span?.finish()
                }
            }
            6 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.EventDao"
                )
                val holder = this.source as EventDaoHolder
                val db: RoomDatabase = holder.db
                val statement: SharedSQLiteStatement = holder.statement
                val compiled = statement.acquire()
                // Same pattern as kind 0, using the event holder's delete statement.
                compiled.bindString(1, this.argument as String)
                try {
                    db.beginTransaction()
                    try {
                        compiled.executeUpdateDelete()
                        db.setTransactionSuccessful()
                        span?.finish(SpanStatus.OK)
                    } finally {
                        db.endTransaction()
                        span?.finish()
                    }
                } finally {
                    statement.release(compiled)
                }
                return Unit
            }
            7 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.EventDao"
                )
                val holder = this.source as EventDaoHolder
                val db: RoomDatabase = holder.db
                db.beginTransaction()
                val id = try {
                    val insertedId = holder.insertAdapter
                        .insertAndReturnId(this.argument as EventEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return id
            }
            8 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.TaskDao"
                )
                val holder = this.source as TaskDaoHolder
                val db: RoomDatabase = holder.db
                db.beginTransaction()
                val id = try {
                    // Kinds 8 to 12 share the task holder but each uses its own insert adapter,
                    // which matches the entity type cast from argument.
                    val insertedId = holder.singleTaskInsertAdapter
                        .insertAndReturnId(this.argument as SingleTaskEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return id
            }
            9 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.TaskDao"
                )
                val holder = this.source as TaskDaoHolder
                val db: RoomDatabase = holder.db
                db.beginTransaction()
                val id = try {
                    val insertedId = holder.recurringTaskInsertAdapter
                        .insertAndReturnId(this.argument as RecurringTaskEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return id
            }
            10 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.TaskDao"
                )
                val holder = this.source as TaskDaoHolder
                val db: RoomDatabase = holder.db
                db.beginTransaction()
                val id = try {
                    val insertedId = holder.subtaskInsertAdapter
                        .insertAndReturnId(this.argument as SubtaskEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return id
            }
            11 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.TaskDao"
                )
                val holder = this.source as TaskDaoHolder
                val db: RoomDatabase = holder.db
                db.beginTransaction()
                val id = try {
                    val insertedId = holder.recurringOccurrenceInsertAdapter
                        .insertAndReturnId(this.argument as RecurringOccurrenceEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return id
            }
            12 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.TaskDao"
                )
                val holder = this.source as TaskDaoHolder
                val db: RoomDatabase = holder.db
                db.beginTransaction()
                val id = try {
                    val insertedId = holder.recurringSubtaskOccurrenceInsertAdapter
                        .insertAndReturnId(this.argument as RecurringSubtaskOccurrenceEntity)
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                    insertedId
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return id
            }
            13 -> {
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "com.structured.database.dao.TaskDao"
                )
                // The SQL is built on every call because the number of placeholders follows the
                // list size. For example, types [1, 3] give "DELETE FROM tasks WHERE type IN
                // (?,?)", and an empty list gives "IN ()", which SQLite treats as matching no
                // rows.
                val builder = StringBuilder("DELETE FROM tasks WHERE type IN (")
                val types = this.argument as List<Int>
                // one "?" per type value
                appendPlaceholders(builder, types.size)
                val sql = builder.append(")").toString()
                val db: RoomDatabase = (this.source as TaskDaoHolder).db
                // Both assertions throw before any statement is compiled, when called on the main
                // thread or inside a suspending transaction.
                db.assertNotMainThread()
                db.assertNotSuspendingTransaction()
                // The statement is compiled straight from the writable database instead of a
                // shared statement, because its SQL changes with the list length.
                val compiled = db.openHelper.writableDatabase.compileStatement(sql)
                // SQLite bind indexes start at 1, so the type at list position i is bound to index
                // i+1.
                var index = 1
                for (type in types) {
                    compiled.bindLong(index, type.toLong())
                    index++
                }
                // The values are bound before the transaction begins, and only the delete itself
                // runs inside it.
                db.beginTransaction()
                try {
                    compiled.executeUpdateDelete()
                    db.setTransactionSuccessful()
                    span?.finish(SpanStatus.OK)
                } finally {
                    db.endTransaction()
                    span?.finish()
                }
                return Unit
            }
            else -> {
                // Every kind outside 0 to 13 lands here, including kind 14, whose query finalize
                // releases.
                val span = Sentry.getSpan()?.startChild(
                    "db.sql.room",
                    "androidx.work.impl.model.WorkSpecDao"
                )
                val cursor = query(
                    (this.source as WorkSpecHolder).db,
                    this.argument as RoomSQLiteQuery,
                    false
                )
                try {
                    // A nonzero first column gives true, and zero or an empty cursor gives false.
                    // For example, 1 gives true and 0 gives false.
                    return if (cursor.moveToFirst()) cursor.getInt(0) != 0 else false
                } finally {
                    cursor.close()
                    span?.finish()
                }
            }
        }
    }

    // The query callables own their query and release it when collected.
    @Throws(Throwable::class)
    protected fun finalize() {
        // Only kinds 5 and 14 carry a RoomSQLiteQuery as argument, and call() never releases
        // it, so release happens here once the callable is collected. Kind 14 is handled by the
        // else branch of call().
        when (this.kind) {
            // finalize runs at most once per object, so each query is released exactly once even
            // though call() never releases it.
            5 -> {
                (this.argument as RoomSQLiteQuery).release()
            }
            14 -> {
                (this.argument as RoomSQLiteQuery).release()
            }
            else -> {
            }
        }
    }
}
