/*
 * RecurrenceDialog subtype holding one image Uri; equal instances hold equal Uris.
 */
package app.ai.ui

import android.net.Uri

data class LaunchCameraWithUri(val imageUri: Uri) : RecurrenceDialog()
