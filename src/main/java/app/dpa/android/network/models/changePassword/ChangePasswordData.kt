package app.dpa.android.network.models.changePassword

class ChangePasswordData
