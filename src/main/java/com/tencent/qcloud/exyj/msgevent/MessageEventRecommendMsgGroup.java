/*
 * Immutable event like the friend recommend event but aimed at one group: it holds the recommend
 * text, its id, a reply text and the group id, all final.
 */
package com.tencent.qcloud.exyj.msgevent;

/**
 * EventBus event: a card to recommend to a group.
 */
public class MessageEventRecommendMsgGroup {

    public final int type;

    public final String mRecommendMsg;

    public final String mRecommendId;

    public final String mReplyMsg;

    public final String groupid;

    public MessageEventRecommendMsgGroup(int type, String recommendMsg, String recommendId, String replyMsg, String groupid) {
        this.type = type;
        mRecommendMsg = recommendMsg;
        mRecommendId = recommendId;
        mReplyMsg = replyMsg;
        this.groupid = groupid;
    }
}
