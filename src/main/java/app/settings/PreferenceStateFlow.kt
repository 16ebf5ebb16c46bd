/*
 * Implements Flow directly. On collect it picks its key from a fixed list, then maps every
 * Preferences snapshot from data to that key's value, so each store change yields one emission.
 */
package app.settings

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import permission.PermissionChoice
import permission.PermissionDefault
import permission.PermissionOption
import permission.PermissionUnset

/**
 * The keys after isPopupPermissionEnabled, from isSurveyPermissionEnabled (0) to
 * shareAiDataPermission (8). Values come as stored (null while missing), except the share
 * permission, which is read back as a PermissionState: missing is PermissionUnset, 0 is
 * PermissionDefault, n is the option of ordinal n - 1.
 */
class PreferenceStateFlow(
    private val data: Flow<Preferences>,
    private val repository: SettingsRepository,
    private val keyIndex: Int,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The list is built on each collection and indexed once; a keyIndex outside 0 to 8 throws
        // IndexOutOfBoundsException.
        val key = with(repository) {
            listOf(
                isSurveyPermissionEnabled, settingsFetchTimestamp, recentSounds, isHapticsEnabled,
                isSoundEffectEnabled, themePalette, notificationsJobLastUpdate, settingsMetadata,
                shareAiDataPermission,
            )[keyIndex]
        }
        data.map { preferences ->
            val value = preferences.asMap()[key]
            if (key != repository.shareAiDataPermission) {
                value
            } else when (value) {
                null -> PermissionUnset
                // Example: a stored 2 gives the option of PermissionChoice.entries[1], the second
                // choice. A negative number, or one beyond the entries, throws.
                0 -> PermissionDefault
                else -> PermissionOption(PermissionChoice.entries[value as Int - 1])
            }
        }.collect(collector)
    }
}
