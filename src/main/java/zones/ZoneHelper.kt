package zones

import app.time.DateTimeProvider
import dates.ZoneNames
import io.sentry.hints.i_2

/** What the editor needs to show a task kept in its own time zone: start resolver, formatter, zone names. */
class ZoneHelper(val resolver: i_2, val formatter: DateTimeProvider, val zoneNames: ZoneNames)
