/*
 * Hosts a single ChatFragment inside the chat_activity layout and serves as the Dagger injector
 * host for it. The injector field is filled first, and the intent's extras are then handed
 * unchanged to the fragment as its arguments.
 */
package com.tencent.qcloud.exyj.chat;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.tencent.qcloud.exyj.R;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

public class ChatActivity extends FragmentActivity
        implements HasAndroidInjector {

    @Inject
    DispatchingAndroidInjector<Object> androidInjector;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Injection comes before super.onCreate so the injector field is already set when the
        // fragment manager restores fragments that may ask this activity for an injector.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_activity);
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on a fresh start; otherwise two chat fragments would stack in the container.
        if (savedInstanceState == null) {
            Bundle data = getIntent().getExtras();
            ChatFragment chatFragment = new ChatFragment();
            chatFragment.setArguments(data);
            getSupportFragmentManager().beginTransaction().add(R.id.empty_view,chatFragment).commit();
        }


    }



    /**
     * Fragments under this activity obtain their injector from this dispatching injector through
     * the HasAndroidInjector host they look up.
     */
    @Override
    public AndroidInjector<Object> androidInjector() {
        return androidInjector;
    }
}
