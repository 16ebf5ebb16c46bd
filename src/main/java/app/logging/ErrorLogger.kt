package app.logging

import android.content.Context
import android.net.Uri
import java.io.File

/**
 * Reads the images the planner sends with a prompt and gives the camera a file to write to.
 */
class ErrorLogger(private val context: Context) {
    fun readImageData(uri: Uri): ByteArray? =
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }

    fun newImageUri(name: String): Uri =
        Uri.fromFile(File(context.cacheDir, "$name.jpg"))
}
