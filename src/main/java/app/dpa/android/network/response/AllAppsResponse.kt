package app.dpa.android.network.response

class AllAppsResponse
