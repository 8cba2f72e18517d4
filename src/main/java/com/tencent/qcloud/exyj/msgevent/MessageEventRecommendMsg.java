/*
 * Immutable event carrying a list of target strings, the recommend text, its id and a reply text,
 * plus an int type tag; all five fields are final.
 */
package com.tencent.qcloud.exyj.msgevent;

import java.util.List;

/**
 * EventBus event: a card to recommend to friends.
 */
public class MessageEventRecommendMsg {

    public final int type;

    /**
     * The list reference is stored as passed with no copy, so later changes the sender makes to
     * that list still show through.
     */
    public final List<String> mRecommendList;

    public final String mRecommendMsg;

    public final String mRecommendId;

    public final String mReplyMsg;

    public MessageEventRecommendMsg(int type, List<String> recommendList, String recommendMsg, String recommendId, String replyMsg) {
        this.type = type;
        mRecommendList = recommendList;
        mRecommendMsg = recommendMsg;
        mRecommendId = recommendId;
        mReplyMsg = replyMsg;
    }
}
