package app.permission

/** The planner event's name for the sharing answer, [permission.PermissionState]. */
typealias AppPermission = permission.PermissionState
