/*
 * Names a zone by its offset at the moment of the call.
 */
package dates

import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset

/** A time zone's name as the editor shows it: its offset from GMT now, e.g. "GMT+02:00" or "GMT". */
class ZoneNames {
    fun displayName(zoneId: String): String {
        val offset = ZoneId.of(zoneId).rules.getOffset(Instant.now())
        // UTC's offset id is "Z", so it gets plain "GMT" rather than "GMTZ".
        return if (offset == ZoneOffset.UTC) "GMT" else "GMT" + offset.id
    }
}
