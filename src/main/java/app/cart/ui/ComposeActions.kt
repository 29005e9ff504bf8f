package app.cart.ui

interface ComposeActions {
    fun showLoading()

    fun retry()

    fun refresh()
    fun bindState(state: PostComposeState)
    fun updateState(state: PostComposeState)

    fun dismiss()
    /**
     * callback hears whether the category's posts are being loaded.
     */
    fun loadCategory(categoryId: String, callback: (Boolean) -> Unit)
    fun clearList()
}
