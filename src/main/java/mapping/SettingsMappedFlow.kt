/*
 * Turns one raw settings flow into typed values: each upstream value passes through map, and kind
 * chooses which mapping applies.
 */
package mapping

import app.settings.SettingsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

/**
 * A settings value with its default, the kind picking the setting: 9 font, 10 onboarding hidden
 * (a saved time means hidden), 11 analytics enabled, 12 synced initial build, 13 all-day alerts
 * (minutes before, "/" list; an entry that is no number is logged and skipped), 14 wake-up times
 * ("/" list).
 */
class SettingsMappedFlow(
    private val kind: Int,
    private val upstream: Flow<Any?>,
    private val repository: SettingsRepository,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        upstream.map { map(it) }.collect(collector)
    }

    /**
     * A value of the wrong type makes the cast throw. An unknown kind throws only when the first
     * value arrives, not when the flow is built.
     */
    private fun map(value: Any?): Any? = when (kind) {
        9 -> (value as String?) ?: "default"
        10 -> value != null
        11 -> (value as Boolean?) ?: false
        12 -> (value as Long?) ?: 0L
        // "15/x//30" gives [15, 30] with one warning for "x"; empty segments and a null value give
        // an empty list.
        13 -> (value as String?).orEmpty().split("/").filter { it.isNotEmpty() }.mapNotNull { entry ->
            entry.toIntOrNull().also { if (it == null) repository.appLogger.warn("Skipped all-day alert \"$entry\"") }
        }
        14 -> (value as String?).orEmpty().split("/").filter { it.isNotEmpty() }
        else -> throw IllegalArgumentException("No mapping of kind $kind")
    }
}
