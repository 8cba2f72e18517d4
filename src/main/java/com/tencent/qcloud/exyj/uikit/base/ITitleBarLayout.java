package com.tencent.qcloud.exyj.uikit.base;

/**
 * Title bar positions a text can be put at.
 */
public interface ITitleBarLayout {

    enum POSITION {
        LEFT,
        MIDDLE,
        RIGHT
    }
}
