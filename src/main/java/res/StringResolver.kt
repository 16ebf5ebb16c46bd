/*
 * Looks texts up through the given context, so they follow that context's locale and
 * configuration.
 */
package res

import android.content.Context

/** The app's texts by resource id. */
class StringResolver(private val context: Context) {
    fun getString(id: Int): String = context.getString(id)
}
