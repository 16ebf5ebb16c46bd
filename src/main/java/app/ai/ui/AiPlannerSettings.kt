/*
 * Default has no acceptance time and leaves the share answer PermissionUnset; AiPlannerScreen
 * shows prompts as shared only when the answer is Allow.
 */
package app.ai.ui

import org.joda.time.DateTime
import permission.PermissionState
import permission.PermissionUnset

/** The settings the AI planner screen reads: when its terms were accepted and the share answer. */
data class AiPlannerSettings(val termsAcceptedAt: DateTime?, val sharePermission: PermissionState) {
    companion object {
        val Default = AiPlannerSettings(null, PermissionUnset)
    }
}
