/*
 * Gives each of these six activities its own Dagger subcomponent and injector, scoped with
 * ActivityScope. The chat, visualization and main activities bring in their own extra modules. The
 * three video call activities add nothing and get only the bindings from the application graph.
 */
package com.zenrovel.exyj.app.di

import com.zenrovel.exyj.chat.activity.VisualizationActivity
import com.zenrovel.exyj.chat.di.ChatActivityModule
import com.zenrovel.exyj.chat.di.VisualizationActivityModule
import com.zenrovel.exyj.di.scopes.ActivityScope
import com.zenrovel.exyj.home.di.HomeActivityModule
import com.zenrovel.exyj.videocall.VideoCallActivity
import com.zenrovel.exyj.videocall.activity.ExyjVideoMainActivity
import com.zenrovel.exyj.videocall.activity.IncomingCallActivity
import com.tencent.qcloud.exyj.chat.ChatActivity
import com.tencent.qcloud.exyj.main.MainActivity
import dagger.android.ContributesAndroidInjector
import dagger.Module

/**
 * These abstract functions are never called. The return type names the activity and the annotation
 * generates its subcomponent. It takes effect only because ApplicationComponent lists this module.
 */
@Module
abstract class ActivityBindModule {

    /*ChatActivity*/
    @ActivityScope
    @ContributesAndroidInjector(modules = [ChatActivityModule::class])
    abstract fun chatActivity(): ChatActivity

    /*VisualizationActivity*/
    @ActivityScope
    @ContributesAndroidInjector(modules = [VisualizationActivityModule::class])
    abstract fun visualizationActivity(): VisualizationActivity

    /*MainActivity*/
    @ActivityScope
    @ContributesAndroidInjector(modules = [HomeActivityModule::class])
    abstract fun mainActivity(): MainActivity

    /*VideoCallActivity*/
    @ActivityScope
    @ContributesAndroidInjector
    abstract fun videoCallActivity(): VideoCallActivity

    /*IncomingCallActivity*/
    @ActivityScope
    @ContributesAndroidInjector
    abstract fun incomingCallActivity(): IncomingCallActivity

    /*ExyjVideoMainActivity*/
    @ActivityScope
    @ContributesAndroidInjector
    abstract fun exyjVideoMainActivity(): ExyjVideoMainActivity

}
