package app.ai.ui

import app.permission.AppPermission

/**
 * Planner event carrying one AppPermission; equal instances hold equal permissions.
 */
data class SavePermission(val permission: AppPermission) : PlannerEvent()
