package catalog

/** An entry of a catalog list. */
data class CatalogItem(val id: String, val title: String)
