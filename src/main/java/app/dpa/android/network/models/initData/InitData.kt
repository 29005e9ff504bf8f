package app.dpa.android.network.models.initData

class InitData
