package app.dpa.android.network.models.filterSort

/** A product attribute the list can be filtered by, with its terms. */
data class FilterResponse(val name: String? = null, val slug: String? = null, val terms: List<FilterTerm>? = null)

data class FilterTerm(val name: String? = null, val slug: String? = null, val count: Int = 0)
