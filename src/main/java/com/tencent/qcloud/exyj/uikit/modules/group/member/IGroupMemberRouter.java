package com.tencent.qcloud.exyj.uikit.modules.group.member;

import com.tencent.qcloud.exyj.uikit.modules.group.info.GroupInfo;

/**
 * 群成员管理的跳转接口，开发者可以实现此接口来自定义跳转
 */
public interface IGroupMemberRouter {
    /**
     * 添加群成员事件
     *
     * @param info 群组信息
     */
    void forwardAddMember(GroupInfo info);

    /**
     * 移除群成员事件
     *
     * @param info 群组信息
     */
    void forwardDeleteMember(GroupInfo info);

    /**
     * 展示群成员列表
     *
     * @param info 群组信息
     */
    void forwardListMember(GroupInfo info);
}
