package app.db.insert

import io.github.jan.supabase.postgrest.query.Count
import io.github.jan.supabase.postgrest.query.Returning

import io.ktor.http.Headers
import io.ktor.http.HttpMethod

import kotlinx.serialization.json.JsonObject

internal data class InsertRequest(
  val upsert: Boolean = false,
  override val returning: Returning,
  val count: Count? = null,
  val ignoreDuplicates: Boolean = false,
  val defaultToNull: Boolean = true,
  override val body : JsonObject,
  override val urlParams: Map<String, String>,
  override val schema: String,
  override val headers: Headers,
) : InsertRequestBase {
  override val method: HttpMethod = HttpMethod.Post
  /**
   * Derived from returning in the constructor, so a copy with a different returning also gets a
   * matching return preference.
   * An upsert, defaultToNull false and a count add their preferences after it.
   */
  override val preferHeaders: List<String> = listOfNotNull(
    "return=${returning.identifier}",
    if (upsert) "resolution=${if (ignoreDuplicates) "ignore" else "merge"}-duplicates" else null,
    if (defaultToNull) null else "missing=default",
    count?.let { "count=${it.identifier}" },
  )
}
