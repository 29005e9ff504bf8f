/*
 * Sends CreateOrderCall and stores its Result in createOrderLiveData; the constructor takes body
 * before accessToken, but the call receives accessToken before body.
 */
package ui.viewmodel

import app.base.BaseRepository
import app.repository.CreateOrderCall

class CreateOrderContinuation(
    private val viewModel: PaymentsViewModel,
    private val url: String,
    private val body: HashMap<String, Any>,
    private val accessToken: String
) {

    suspend fun execute() {
        viewModel.createOrderLiveData.value = BaseRepository.safeApiCall {
            CreateOrderCall(viewModel.repository, url, accessToken, body)()
        }
    }
}
