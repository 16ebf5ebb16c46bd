/*
 * FOLLOW_SYSTEM is the value FlowErrorHandler emits when reading the setting fails.
 */
package app.settings

enum class DarkThemeConfig { FOLLOW_SYSTEM, LIGHT, DARK }
