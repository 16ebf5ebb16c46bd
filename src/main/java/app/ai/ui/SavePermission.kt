package app.ai.ui

import permission.PermissionState

/**
 * Planner event carrying one PermissionState; equal instances hold equal permissions.
 */
data class SavePermission(val permission: PermissionState) : PlannerEvent()
