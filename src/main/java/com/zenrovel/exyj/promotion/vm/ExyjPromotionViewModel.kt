/*
 * Keeps the promotion URL, fetched once from PromotionRepository at construction, and a Bundle
 * that survives activity recreation with the view model until onCleared nulls it.
 */
package com.zenrovel.exyj.promotion.vm

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.zenrovel.exyj.promotion.repo.PromotionRepository
import javax.inject.Inject

class ExyjPromotionViewModel @Inject constructor(
        private val promotionRepository: PromotionRepository
) : ViewModel() {


    val promotionUrl = promotionRepository.getPromotionUrl()

    var webViewSavedState: Bundle? = null

    override fun onCleared() {
        super.onCleared()
        webViewSavedState = null
    }
}
