package zones

import app.time.DateTimeProvider
import dates.ZoneNames
import app.util.EditorSupport

/** What the editor needs to show a task kept in its own time zone: start resolver, formatter, zone names. */
class ZoneHelper(val resolver: EditorSupport, val formatter: DateTimeProvider, val zoneNames: ZoneNames)
