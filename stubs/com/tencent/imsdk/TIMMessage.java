// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import com.tencent.imsdk.ext.message.TIMMessageLocator;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    private String msgId = "", sender = "", senderNick = "", customStr = "";
    private boolean self = true, read;
    private long time = IMStore.now(), seq, rand;
    private int customInt;
    private TIMConversation conversation;
    private TIMGroupMemberInfo senderMember;
    private TIMGroupReceiveMessageOpt recvFlag = TIMGroupReceiveMessageOpt.ReceiveAndNotify;
    private TIMMessageStatus status = TIMMessageStatus.Sending;
    private TIMMessagePriority priority = TIMMessagePriority.Normal;
    private TIMMessageOfflinePushSettings offlinePushSettings;

    TIMMessage copy() {
        TIMMessage m = new TIMMessage();
        m.copyFrom(this);
        m.customInt = customInt;
        m.customStr = customStr;
        m.priority = priority;
        m.offlinePushSettings = offlinePushSettings;
        return m;
    }

    void fill(String id, long number, String from, boolean isSelf, long when, String nick, TIMGroupMemberInfo member,
              TIMConversation conv, TIMGroupReceiveMessageOpt flag) {
        msgId = id;
        sender = from;
        self = isSelf;
        read = isSelf;
        time = when;
        senderNick = nick;
        senderMember = member;
        conversation = conv;
        recvFlag = flag;
        status = TIMMessageStatus.SendSucc;
        seq = number;
        rand = id.hashCode() & 0xffffffffL;
    }

    void markRead() {
        read = true;
    }

    public int addElement(TIMElem elem) {
        if (elem == null) return 1;
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return i >= 0 && i < elems.size() ? elems.get(i) : null;
    }

    public int getElementCount() {
        return elems.size();
    }

    public boolean copyFrom(TIMMessage src) {
        if (src == null) return false;
        elems.clear();
        elems.addAll(src.elems);
        return true;
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public boolean isSelf() {
        return self;
    }

    public String getSender() {
        return sender;
    }

    public String getSenderNickname() {
        return senderNick;
    }

    public void getSenderProfile(final TIMValueCallBack<TIMUserProfile> cb) {
        IMStore.call(cb, () -> IMStore.profile(sender));
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile() {
        return senderMember;
    }

    public TIMGroupReceiveMessageOpt getRecvFlag() {
        return recvFlag;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return rand << 16 ^ seq;
    }

    public long timestamp() {
        return time / 1000;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Always false in this stub, unlike the IM SDK, where it reflects the peer's read receipt for
     * a one-to-one message.
     */
    public boolean isPeerReaded() {
        return false;
    }

    public TIMMessageLocator getMessageLocator() {
        return new TIMMessageLocator(msgId);
    }

    public boolean checkEquals(TIMMessageLocator locator) {
        return locator != null && !msgId.isEmpty() && msgId.equals(locator.getMsgId());
    }

    public boolean remove() {
        synchronized (IMStore.class) {
            return IMStore.removeMessage(msgId);
        }
    }

    public TIMMessagePriority getPriority() {
        return priority;
    }

    public void setPriority(TIMMessagePriority priority) {
        this.priority = priority;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return offlinePushSettings;
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        offlinePushSettings = settings;
    }

    public int getCustomInt() {
        return customInt;
    }

    public void setCustomInt(int value) {
        customInt = value;
    }

    public String getCustomStr() {
        return customStr;
    }

    public void setCustomStr(String value) {
        customStr = value == null ? "" : value;
    }

    /**
     * Always false here and changes nothing; the IM SDK marks the message as imported.
     */
    public boolean convertToImportedMsg() {
        return false;
    }

    public boolean setTimestamp(long timestamp) {
        time = timestamp * 1000;
        return true;
    }

    public boolean setSender(String sender) {
        this.sender = sender == null ? "" : sender;
        return true;
    }

    public long getRand() {
        return rand;
    }

    public long getSeq() {
        return seq;
    }

    @Override
    public String toString() {
        return "TIMMessage{id=" + msgId + ", sender=" + sender + ", self=" + self + ", time=" + timestamp() + ", elems=" + elems.size() + "}";
    }
}
