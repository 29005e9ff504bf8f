package app.dpa.android.network.models.asyncDashboard

/** The home dashboard: its sections in order. */
class DashboardData : ArrayList<DashboardDataItem>()

data class DashboardDataItem(val label: String? = null)
