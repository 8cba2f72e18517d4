package com.tencent.qcloud.exyj.uikit.config;

/**
 * Settings handed to TUIKit.init and returned by TUIKit.getConfigs().
 */
public class TUIKitConfigs {
}
