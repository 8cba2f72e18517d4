/*
 * Dagger bindings for the home screen. Requests for AppSettingRepository are served by the
 * shared-preferences implementation. ExyjHomeViewModel is added to the ViewModel map under its own
 * class key. MainActivity is served wherever a FragmentActivity is requested. The fragment
 * injectors come in through the included HomeFragmentBindModule.
 */
package com.zenrovel.exyj.home.di

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.zenrovel.exyj.di.key.ViewModelKey
import com.zenrovel.exyj.home.repo.AppSettingRepository
import com.zenrovel.exyj.home.repo.AppSettingRepositoryPreference
import com.zenrovel.exyj.home.vm.ExyjHomeViewModel
import dagger.Binds
import dagger.multibindings.IntoMap

@dagger.Module(includes = [HomeFragmentBindModule::class])
abstract class HomeActivityModule {

    @Binds
    abstract fun appSettingRepository(appSettingRepository: AppSettingRepositoryPreference):AppSettingRepository

    @ViewModelKey(ExyjHomeViewModel::class)
    @Binds
    @IntoMap
    internal abstract fun exyjHomeViewModel(exyjHomeViewModel: ExyjHomeViewModel): ViewModel

    @Binds
    abstract fun mainActivity(mainActivity: com.tencent.qcloud.exyj.main.MainActivity): FragmentActivity

}
