package app.shared

import app.time.DateTimeProvider
import org.joda.time.DateTime
import util.TimeUtils

/** A day key "yyyy-MM-dd" as the start of that day in the default zone. */
fun DateTimeProvider.parseDay(day: String): DateTime = TimeUtils.DAY_KEY.parseDateTime(day)
