/*
 * Exposes two one-shot Boolean events, backward and immovable. Main-thread callers raise them
 * through mayBackward and canNotGoBack, and observers read them through the read-only LiveData
 * views.
 */
package com.zenrovel.exyj.promotion.vm

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenrovel.exyj.viewmodel.StateEvent
import javax.inject.Inject

class ExyjPromotionCoordinatorViewModel @Inject constructor(

) : ViewModel() {


    private val backward = MutableLiveData<StateEvent<Boolean>>()
    val backwardEvent: LiveData<StateEvent<Boolean>> = backward

    private val immovable = MutableLiveData<StateEvent<Boolean>>()
    val immovableEvent: LiveData<StateEvent<Boolean>> = immovable

    var shouldIntercept = true


    // 设置后退标识
    @MainThread
    fun mayBackward() {
        // Setting value directly must happen on the main thread, as @MainThread marks, and every
        // call wraps a new StateEvent.
        backward.value = StateEvent(true)
    }

    // 设置不可后退标识
    @MainThread
    fun canNotGoBack() {
        immovable.value = StateEvent(true)
    }
}
