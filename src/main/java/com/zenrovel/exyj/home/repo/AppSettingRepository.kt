/*
 * Contract for the auto-start reminder state, reported as one of the three integer codes below.
 */
package com.zenrovel.exyj.home.repo

interface AppSettingRepository {

    companion object {
        const val SHOULD_REMIND_AUTO_START = 0
        const val ALREADY_REMIND_AUTO_START = 1
        const val NEVER_REMIND_AUTO_START = 2
    }

    fun getAutoStartState():Int

    fun neverRemindAutoStart()
}
