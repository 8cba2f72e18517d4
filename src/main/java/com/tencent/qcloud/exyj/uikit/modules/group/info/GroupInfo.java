package com.tencent.qcloud.exyj.uikit.modules.group.info;

/**
 * A group, as handed to an IGroupMemberRouter.
 */
public class GroupInfo {
}
