package com.google.android.gms.internal.play_billing

/** The app's duration helpers (their shrunk name is kept; the shrinker moved them into this package). */
object s0_2 {
    /**
     * The start minutes the time picker offers for a task of [duration] minutes: every quarter hour
     * of the task's day. The duration narrows nothing, since the picker caps the end itself.
     */
    @JvmStatic
    fun N(duration: Int): List<Int> = (0 until 24 * 60 step 15).toList()

    /** The recurring type stored as [value] (the editor's recurring option). */
    @JvmStatic
    fun a0(value: Int): app.model.RecurringType = app.model.RecurringType.fromValue(value)
}
