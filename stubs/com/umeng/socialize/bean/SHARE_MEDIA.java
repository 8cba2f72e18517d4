// Stand-in for the share SDK's platform names: only WeChat is used.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
