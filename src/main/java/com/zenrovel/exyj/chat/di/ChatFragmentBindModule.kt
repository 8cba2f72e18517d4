/*
 * Generates a FragmentScope injector for ChatFragment. Because ChatActivityModule includes this
 * module, the fragment subcomponent is a child of the ChatActivity subcomponent.
 */
package com.zenrovel.exyj.chat.di

import com.zenrovel.exyj.di.scopes.FragmentScope
import com.tencent.qcloud.exyj.chat.ChatFragment
import dagger.Module
import dagger.android.ContributesAndroidInjector

@Module
abstract class ChatFragmentBindModule {
    @FragmentScope
    @ContributesAndroidInjector
    abstract fun chatFragment(): ChatFragment
}
