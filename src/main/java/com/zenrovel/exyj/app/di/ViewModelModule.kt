/*
 * Puts five ViewModel classes into one Dagger multibound map, keyed by the class given to
 * ViewModelKey. Code that injects this map can create any listed ViewModel by looking up its
 * class. A ViewModel that is not listed here cannot be found that way.
 */
package com.zenrovel.exyj.app.di

import androidx.lifecycle.ViewModel
import com.zenrovel.exyj.chat.vm.ChatViewModel
import com.zenrovel.exyj.chat.vm.VisualizationViewModel
import com.zenrovel.exyj.conversation.vm.ExyjConversationViewModel
import com.zenrovel.exyj.di.key.ViewModelKey
import com.zenrovel.exyj.promotion.vm.ExyjPromotionCoordinatorViewModel
import com.zenrovel.exyj.promotion.vm.ExyjPromotionViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {

    /*ChatViewModel*/
    @Binds
    @IntoMap
    @ViewModelKey(ChatViewModel::class)
    internal abstract fun chatViewModel(chatViewModel: ChatViewModel): ViewModel

    /*VisualizationViewModel*/
    @Binds
    @IntoMap
    @ViewModelKey(VisualizationViewModel::class)
    internal abstract fun visualizationViewModel(visualizationViewModel: VisualizationViewModel): ViewModel

    /*ExyjPromotionCoordinatorViewModel*/
    @Binds
    @IntoMap
    @ViewModelKey(ExyjPromotionCoordinatorViewModel::class)
    internal abstract fun exyjPromotionCoordinatorViewModel(exyjPromotionCoordinatorViewModel: ExyjPromotionCoordinatorViewModel): ViewModel

    /*ExyjConversationViewModel*/
    @Binds
    @IntoMap
    @ViewModelKey(ExyjConversationViewModel::class)
    internal abstract fun exyjConversationViewModel(exyjConversationViewModel: ExyjConversationViewModel): ViewModel

    /*ExyjPromotionViewModel*/
    @Binds
    @IntoMap
    @ViewModelKey(ExyjPromotionViewModel::class)
    internal abstract fun exyjPromotionViewModel(exyjPromotionViewModel: ExyjPromotionViewModel): ViewModel

}
