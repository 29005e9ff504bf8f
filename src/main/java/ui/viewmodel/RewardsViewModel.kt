/*
 * Keeps the rewards summary and the reward-discount list in separate Result holders, so each
 * outcome is observed on its own; nothing in this class fills them.
 */
package ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dpa.android.network.models.rewards.RewardDiscountModel
import app.dpa.android.network.models.rewards.RewardsData
import app.network.Result
import app.repository.RewardsRepository

class RewardsViewModel(val repository: RewardsRepository) : ViewModel() {
    val rewards = MutableLiveData<Result<RewardsData>>()
    val rewardDiscounts = MutableLiveData<Result<List<RewardDiscountModel>>>()
}
