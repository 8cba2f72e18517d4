/*
 * Inside the ChatActivity subcomponent, binds FragmentActivity to the activity itself. It also
 * includes the ChatFragment injector, so the fragment subcomponent sits under the activity's.
 */
package com.zenrovel.exyj.chat.di

import androidx.fragment.app.FragmentActivity
import com.tencent.qcloud.exyj.chat.ChatActivity
import dagger.Binds
import dagger.Module

@Module(includes = [ChatFragmentBindModule::class])
abstract class ChatActivityModule {

    @Binds
    abstract fun chatActivity(chatActivity: ChatActivity): FragmentActivity
}
