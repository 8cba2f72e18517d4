/*
 * Wraps one TIMMessage held in a static field, which is created together with the wrapper the
 * first time getInstance runs. Its methods forward getters and setters for the message's elements,
 * sender, ids, timestamps, read state, priority, offline push settings, custom fields and sequence
 * numbers. Because the wrapper and the message are both static singletons, every caller reads and
 * changes the same message. Elements added anywhere accumulate, and setters overwrite the values
 * for everyone. copyFrom loads another message's content into that shared object.
 */
package com.tencent.qcloud.exyj.timsdk;

import androidx.annotation.NonNull;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMMessagePriority;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMMessageLocator;

public class ExyjTIMMessage {
    private static ExyjTIMMessage instance;
    /**
     * Assigned only inside getInstance, so every method here depends on getInstance having run at
     * least once.
     */
    private static TIMMessage message;

    public static ExyjTIMMessage getInstance() {
        if (instance == null) {
            instance = new ExyjTIMMessage();
            // The message is made in the same branch as the wrapper, so it is created once and
            // never replaced.
            message = new TIMMessage();
        }
        return instance;
    }

    public int addElement(TIMElem elem){
        // Appends to the shared message, and the int is the SDK's result code.
        return message.addElement(elem);
    }

    public TIMElem getElement(int index){
        // index is forwarded unchecked; use getElementCount to stay in range.
        return message.getElement(index);
    }

    public int getElementCount(){
        return message.getElementCount();
    }

    public TIMMessageStatus status(){
        return message.status();
    }

    public boolean isSelf(){
        return message.isSelf();
    }

    public String getSender(){
        return message.getSender();
    }

    public String getSenderNickname(){
        return message.getSenderNickname();
    }

    public String getMsgId(){
        return message.getMsgId();
    }

    public long getMsgUniqueId(){
        return message.getMsgUniqueId();
    }

    public long timestamp(){
        return message.timestamp();
    }

    public boolean isRead(){
        return message.isRead();
    }

    public boolean isPeerReaded(){
        return message.isPeerReaded();
    }

    public TIMMessageLocator getMessageLocator(){
        return message.getMessageLocator();
    }

    public boolean checkEquals(@NonNull TIMMessageLocator locator){
        return message.checkEquals(locator);
    }

    public boolean remove(){
        // Removes the shared message through the SDK, yet the static field keeps referring to the
        // same object afterwards.
        return message.remove();
    }

    public TIMConversation getConversation(){
        return message.getConversation();
    }

    public void getSenderProfile(@NonNull TIMValueCallBack<TIMUserProfile> cb){
        message.getSenderProfile(cb);
    }

    public TIMGroupMemberInfo getSenderGroupMemberProfile(){
        return message.getSenderGroupMemberProfile();
    }

    public TIMMessagePriority getPriority(){
        return message.getPriority();
    }

    public void setPriority(TIMMessagePriority priority){
        message.setPriority(priority);
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings(){
        return message.getOfflinePushSettings();
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings){
        message.setOfflinePushSettings(settings);
    }

    public int getCustomInt(){
        return message.getCustomInt();
    }

    public void setCustomInt(int value){
        message.setCustomInt(value);
    }

    public String getCustomStr(){
        return message.getCustomStr();
    }

    public void setCustomStr(String value){
        message.setCustomStr(value);
    }

    public boolean copyFrom(@NonNull TIMMessage source){
        // Copies source into the shared message, so every caller then sees the copied content.
        return message.copyFrom(source);
    }

    public boolean convertToImportedMsg(){
        return message.convertToImportedMsg();
    }

    public boolean setTimestamp(long timestamp){
        // Returns the SDK's boolean so the caller can tell whether the timestamp was accepted.
        return message.setTimestamp(timestamp);
    }

    public boolean setSender(String sender){
        return message.setSender(sender);
    }

    @Deprecated
    public TIMGroupReceiveMessageOpt getRecvFlag(){
        return message.getRecvFlag();
    }

    public long getRand(){
        return message.getRand();
    }

    public long getSeq(){
        return message.getSeq();
    }

    @Override
    public String toString(){
        // Delegates to the message's own toString, so printing the wrapper shows the shared
        // message.
        return message.toString();
    }

    //空实现
    void setConversation(TIMConversation conversation) {
    }
}
