/*
 * Three stored forms of the AI data-sharing answer; only PermissionOption carries a value.
 */
package permission

/** The user's answer to sharing AI data, as SettingsRepository stores it. */
sealed class PermissionState

/** The default answer, stored as 0. */
object PermissionDefault : PermissionState()

/** A chosen option, stored as its ordinal + 1. */
data class PermissionOption(val option: PermissionChoice) : PermissionState()

/** No answer yet: nothing is stored. */
object PermissionUnset : PermissionState()

/**
 * The stored number follows the ordinal, so Allow is stored as 1 and Deny as 2.
 */
enum class PermissionChoice { Allow, Deny }
