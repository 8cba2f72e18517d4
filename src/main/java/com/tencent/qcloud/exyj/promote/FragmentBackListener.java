/*
 * Contract for a page that reacts to a back-navigation request.
 */
package com.tencent.qcloud.exyj.promote;

/**
*     desc   :关于可以返回点击事件的导航页面
 */
public interface FragmentBackListener {
    void onbackForward();
}
