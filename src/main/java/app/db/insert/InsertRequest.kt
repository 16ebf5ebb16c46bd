package app.db.insert

import H7.CountOption
import H7.Returning

import h8.Headers
import h8.Method

import kotlinx.serialization.json.JsonObject

internal data class InsertRequest(
  val upsert: Boolean = false,
  override val returning: Returning,
  val count: CountOption? = null,
  val ignoreDuplicates: Boolean = false,
  val defaultToNull: Boolean = true,
  override val body : JsonObject,
  override val urlParams: Map<String, String>,
  override val schema: String,
  override val headers: Headers,
) : InsertRequestBase {
  override val method: Method = Method.POST
  /**
   * Derived from returning in the constructor, so a copy with a different returning also gets a
   * matching return preference.
   */
  override val preferHeaders: List<String> = listOf("return=${returning.value}")
}
