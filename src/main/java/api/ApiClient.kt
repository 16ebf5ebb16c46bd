package api

/** The backend client handed to SettingsRepository; the settings store itself sends nothing. */
class ApiClient
