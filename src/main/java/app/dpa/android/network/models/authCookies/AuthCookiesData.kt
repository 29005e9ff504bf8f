package app.dpa.android.network.models.authCookies

class AuthCookiesData
