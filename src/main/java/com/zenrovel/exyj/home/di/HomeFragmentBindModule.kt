/*
 * Makes Dagger generate a FragmentScope subcomponent for each of the two fragments so each can be
 * injected; neither subcomponent adds extra modules.
 */
package com.zenrovel.exyj.home.di

import com.zenrovel.exyj.conversation.fragment.ExyjConversationFragment
import com.zenrovel.exyj.di.scopes.FragmentScope
import com.tencent.qcloud.exyj.promote.PromoteFragment
import dagger.android.ContributesAndroidInjector

@dagger.Module
abstract class HomeFragmentBindModule{

    @FragmentScope
    @ContributesAndroidInjector(modules = [])
    abstract fun exyjConversationFragment(): ExyjConversationFragment

    @FragmentScope
    @ContributesAndroidInjector
    abstract fun promoteFragment(): PromoteFragment
}
