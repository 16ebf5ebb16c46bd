/*
 * Android helper around the content resolver and FileProvider. One method reads an image Uri fully
 * into memory; the other maps a name to a cache-folder file exposed as a content Uri.
 */
package app.logging

import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File
import java.io.IOException

/**
 * Reads the images the planner sends with a prompt and gives the camera a file to write to.
 */
class ErrorLogger(private val context: Context) {
    /** The image's bytes; a read that fails is logged and gives no image, so the prompt goes on without it. */
    fun readImageData(uri: Uri): ByteArray? = try {
        // openInputStream may return null, which gives null without logging. use closes the stream
        // even when reading throws.
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
    } catch (e: IOException) {
        Log.w("ErrorLogger", "Can't read the image $uri", e)
        null
    } catch (e: SecurityException) {
        Log.w("ErrorLogger", "No access to the image $uri", e)
        null
    }

    /** A content Uri in the cache folder that the camera may write to (the manifest's FileProvider). */
    fun newImageUri(name: String): Uri =
        FileProvider.getUriForFile(context, "${context.packageName}.files", File(context.cacheDir, "$name.jpg"))
}
