package app.dpa.android.network.models.customApi.webview

class CustomApiWebview
