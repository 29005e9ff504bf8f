package app.dpa.android.network.models.filterSort

class FilterResponse
