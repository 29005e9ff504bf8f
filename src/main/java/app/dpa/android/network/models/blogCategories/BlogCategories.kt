package app.dpa.android.network.models.blogCategories

class BlogCategories
