/*
 * Wraps a flow of raw settings values and decodes each emission according to kind; collecting this
 * flow collects the upstream once. Most kinds give a default for a null value, so an unset setting
 * still yields a value.
 */
package transforms

import app.model.WeekDay
import app.settings.DarkThemeConfig
import entities.CustomWeekStart
import entities.DefaultWeekStart
import entities.RegionalWeekStart
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import model.DatedEntry
import org.joda.time.DateTime
import org.joda.time.LocalDate

/**
 * A settings value read back in the shape its saver wrote it, the kind picking the setting:
 * 10 dark theme, 11 recent colours ("/" list), 13 and 14 recent timezones (text, then its ","
 * list), 15 first day of week, 16 timeline layout, 17 energy monitor ("key/value" set as a map),
 * 18 and 19 terms dates, 20 displayed surveys ("id,start,end" set).
 */
class MappedFlow(private val upstream: Flow<Any?>, private val kind: Int) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.map { map(it) }.collect(collector)
    }

    /**
     * An unknown kind throws only when a value arrives, not when the flow is built.
     */
    private fun map(value: Any?): Any? = when (kind) {
        10 -> (value as String?)?.let { DarkThemeConfig.valueOf(it) } ?: DarkThemeConfig.FOLLOW_SYSTEM
        // Empty pieces are dropped: "a//b/" gives [a, b], and null gives an empty list.
        11 -> (value as String?).orEmpty().split("/").filter { it.isNotEmpty() }
        13 -> (value as String?).orEmpty()
        14 -> (value as String).split(",").filter { it.isNotEmpty() }
        15 -> when (val day = value as String?) {
            null, "default" -> DefaultWeekStart
            "regional" -> RegionalWeekStart
            else -> CustomWeekStart(WeekDay.valueOf(day))
        }
        16 -> (value as String?) ?: "timeline"
        // Each entry splits at its first slash, so "k/v/w" gives k to "v/w"; an entry without a
        // slash becomes both key and value.
        17 -> (value as Set<*>?).orEmpty().associate {
            val entry = it as String
            entry.substringBefore("/") to entry.substringAfter("/")
        }
        18, 19 -> (value as String?)?.let { DateTime.parse(it) }
        20 -> (value as Set<*>?).orEmpty().map {
            // Each entry needs at least three comma parts; "7,null,null" gives DatedEntry(7, null,
            // null).
            val (id, start, end) = (it as String).split(",")
            DatedEntry(id.toInt(), date(start), date(end))
        }.toSet()
        else -> throw IllegalArgumentException("No mapping of kind $kind")
    }

    private fun date(text: String): LocalDate? = if (text == "null") null else LocalDate.parse(text)
}
