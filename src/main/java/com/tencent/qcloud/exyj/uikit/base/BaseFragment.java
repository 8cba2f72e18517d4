package com.tencent.qcloud.exyj.uikit.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the kit's and the app's fragments.
 */
public class BaseFragment extends Fragment {
}
