package com.tencent.qcloud.exyj.uikit.modules.chat.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the panels the chat input bar shows below itself (the "more" panel).
 */
public class BaseInputFragment extends Fragment {
}
