package app.dpa.android.network.models.variations

import app.dpa.android.network.models.asyncDashboard.Value

/** A variable product's variations. */
class VariationsData : ArrayList<Value>()
