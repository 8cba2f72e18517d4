package com.tencent.qcloud.exyj.chat;

import com.tencent.qcloud.exyj.BaseActivity;

/**
 * Opened from the date entry of the chat search, with a "groupid" extra.
 */
public class GroupSearchDateActivity extends BaseActivity {

}
