/*
 * The root singleton Dagger graph that injects ExyjApplication, combining the support injection
 * module, the Context binding, the ViewModel map and the activity injectors. The application
 * passes itself to the Builder before build().
 */
package com.zenrovel.exyj.app.di

import android.app.Application
import com.zenrovel.exyj.app.ExyjApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton //可以注释多个scoped
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        ApplicationModule::class,
        ViewModelModule::class,
        ActivityBindModule::class]
)
interface ApplicationComponent : AndroidInjector<ExyjApplication> {

    /**
     * 这里可以指定任意的入口数量，一般情况下，我们我们只需要使用AndroidInjector，
     *  因为大部分功能都可以通过dagger-Android模块来完成。
     *  在Component中声明并使用@Component.Builder注解Builder类，这样Dagger会生成一个Builder的实现类。
     */
    override fun inject(app: ExyjApplication)

    @Component.Builder
    interface Builder {
        // The Application bound here becomes the Context through ApplicationModule.bindContext.
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): ApplicationComponent
    }
}
