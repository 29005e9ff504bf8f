package app.cart.ui

interface ComposeActions {
    fun showLoading()

    fun retry()

    fun refresh()
    fun bindState(state: PostComposeState)
    fun updateState(state: PostComposeState)

    fun dismiss()
    /**
     * The result reaches callback as an untyped value, which may be null.
     */
    fun loadCategory(categoryId: String, callback: (Any?) -> Unit)
    fun clearList()
}
