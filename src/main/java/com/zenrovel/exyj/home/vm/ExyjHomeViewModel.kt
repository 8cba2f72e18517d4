/*
 * Exposes the auto-start reminder state as read-only LiveData, loaded once at construction; that
 * read itself marks the reminder as shown.
 */
package com.zenrovel.exyj.home.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenrovel.exyj.home.repo.AppSettingRepository
import javax.inject.Inject

class ExyjHomeViewModel @Inject constructor(private val appSettingRepository: AppSettingRepository) : ViewModel() {

    private val autoStartState = MutableLiveData<Int>()

    val autoStartStateObservable: LiveData<Int>
        get() = autoStartState

    init {
        autoStartState.value = appSettingRepository.getAutoStartState()
    }

    /**
     * Only changes storage; autoStartState keeps its earlier value, so observers are not notified.
     */
    fun neverRemindAutoStart(){
        appSettingRepository.neverRemindAutoStart()
    }
}
