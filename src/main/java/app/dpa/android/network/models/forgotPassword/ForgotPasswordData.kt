package app.dpa.android.network.models.forgotPassword

class ForgotPasswordData
