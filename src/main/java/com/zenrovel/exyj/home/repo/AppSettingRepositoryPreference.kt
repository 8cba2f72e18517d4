/*
 * Stores the auto-start reminder state as an integer in the default shared preferences under the
 * key IS_APP_FIRST_RUN. Reading has a side effect: a stored value of 0 or below, or a missing key
 * read as 0, is returned once and then replaced by 1. neverRemindAutoStart overwrites the value
 * with 2, which later reads return unchanged.
 */
package com.zenrovel.exyj.home.repo

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import javax.inject.Inject

/**
 * 保存app 相关配置
 */
class AppSettingRepositoryPreference @Inject constructor(appContext: Context): AppSettingRepository {

    private val preference: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext)
    companion object {
        private const val IS_APP_FIRST_RUN = "IS_APP_FIRST_RUN"
    }

    /**
     * 获取相关配置
     * 0 需要弹出自启动提醒
     * 1 已经提示 不需要继续提示
     * 2 不需要自启动管理
     */
    override fun getAutoStartState(): Int{
        val autoStart = preference.getInt(IS_APP_FIRST_RUN, AppSettingRepository.SHOULD_REMIND_AUTO_START)
        if(autoStart <= AppSettingRepository.SHOULD_REMIND_AUTO_START){
            preference.edit().putInt(IS_APP_FIRST_RUN, AppSettingRepository.ALREADY_REMIND_AUTO_START).apply()
        }

        // The value read before the write is returned. For example, the first call returns 0 and
        // stores 1, and the second call returns 1.
        return autoStart
    }

    override fun neverRemindAutoStart(){
        preference.edit().putInt(IS_APP_FIRST_RUN, AppSettingRepository.NEVER_REMIND_AUTO_START).apply()
    }
}
