/*
 * Builds the request for each of a set of server actions and hands it, with the caller's typed
 * callback, to the shared OkHttpManager instance. Every method is static and takes one of two
 * paths. Most fill a fresh HashMap and call postRequest. The paged or filtered reads (chat
 * records, sign-up, grade and push lists, app version info) instead append a query string to the
 * caller's url and call getRequest. No state is kept between calls apart from the log tag, and the
 * methods return nothing, so results reach the caller only through the callback.
 */
package com.tencent.qcloud.exyj.net;

import android.util.Log;

import com.tencent.qcloud.exyj.net.AccountBean.AMapScreenShotData;
import com.tencent.qcloud.exyj.net.AccountBean.AppUserInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.AppVersionInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.CardBalanceData;
import com.tencent.qcloud.exyj.net.AccountBean.ChangeAccountUserGroupData;
import com.tencent.qcloud.exyj.net.AccountBean.ChattingRecordsListData;
import com.tencent.qcloud.exyj.net.AccountBean.CreateGroupData;
import com.tencent.qcloud.exyj.net.AccountBean.DateChattingRecordsListData;
import com.tencent.qcloud.exyj.net.AccountBean.GetDomainData;
import com.tencent.qcloud.exyj.net.AccountBean.GetSchoolByAmapCityCodeData;
import com.tencent.qcloud.exyj.net.AccountBean.GradeDetailData;
import com.tencent.qcloud.exyj.net.AccountBean.GradeListData;
import com.tencent.qcloud.exyj.net.AccountBean.GradeNoReadAndReadListData;
import com.tencent.qcloud.exyj.net.AccountBean.GradeRepliesListData;
import com.tencent.qcloud.exyj.net.AccountBean.GroupInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.GroupMemberListData;
import com.tencent.qcloud.exyj.net.AccountBean.GroupSilentListData;
import com.tencent.qcloud.exyj.net.AccountBean.GroupTypeData;
import com.tencent.qcloud.exyj.net.AccountBean.IsOpenFaceCollectData;
import com.tencent.qcloud.exyj.net.AccountBean.KeyChattingRecordsListData;
import com.tencent.qcloud.exyj.net.AccountBean.MembersIsGradeData;
import com.tencent.qcloud.exyj.net.AccountBean.MembersIsPushData;
import com.tencent.qcloud.exyj.net.AccountBean.MembersIsSignUpData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultData;
import com.tencent.qcloud.exyj.net.AccountBean.NoResultNewData;
import com.tencent.qcloud.exyj.net.AccountBean.ParentContactsListData;
import com.tencent.qcloud.exyj.net.AccountBean.PublishGradeData;
import com.tencent.qcloud.exyj.net.AccountBean.PublishPushData;
import com.tencent.qcloud.exyj.net.AccountBean.PublishSignUpData;
import com.tencent.qcloud.exyj.net.AccountBean.PushDetailData;
import com.tencent.qcloud.exyj.net.AccountBean.PushListData;
import com.tencent.qcloud.exyj.net.AccountBean.PushRepliesListData;
import com.tencent.qcloud.exyj.net.AccountBean.RechargeDetailData;
import com.tencent.qcloud.exyj.net.AccountBean.SearchPersonNameData;
import com.tencent.qcloud.exyj.net.AccountBean.SignUpDetailData;
import com.tencent.qcloud.exyj.net.AccountBean.SignUpListData;
import com.tencent.qcloud.exyj.net.AccountBean.UploadFaceImageData;
import com.tencent.qcloud.exyj.net.AccountBean.UserByPhoneData;
import com.tencent.qcloud.exyj.net.AccountBean.VerificationCodeData;
import com.tencent.qcloud.exyj.net.AccountBean.VerifyInvitationCodeData;
import com.tencent.qcloud.exyj.net.AccountBean.WXPayInfoData;
import com.tencent.qcloud.exyj.net.AccountBean.WeiXinRegisterData;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method needs both the full endpoint url and the action string from its caller. Nothing
 * here supplies defaults or checks either one, so which server operation a call reaches depends
 * entirely on the pair passed in.
 */
public class ApiAccount {
    /**
     * Log tag used by every Log.i call below. Only some of the methods log their parameters before
     * sending.
     */
    private static final String TAG = "ApiAccount";

    /**
     * Fuller overload: sends the client type, account and city code along with the action. Map
     * keys are case-sensitive, so the exact spelling written here, such as amapCityCode, is what
     * goes into the request.
     */
    public static void GetSchoolByAmapCityCode(String url, String action, String clientType, String account, String amapCityCode, RequestCallBack<GetSchoolByAmapCityCodeData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("amapCityCode", amapCityCode);

        // postRequest receives the map and the callback. This method returns as soon as
        // postRequest does and never inspects a response itself.
        OkHttpManager.getInstance().postRequest(url, params, callback);
    }
    /**
     * Shorter overload with the same name and callback type. Only the action key is put in the
     * map, so clientType, account and amapCityCode are absent from the request rather than sent as
     * empty values.
     */
    public static void GetSchoolByAmapCityCode(String url, String action, RequestCallBack<GetSchoolByAmapCityCodeData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * The sendType and toAccount arguments go under capitalized keys SendType and ToAccount,
     * unlike the lower-case account and clientType beside them. Changing that casing changes the
     * request.
     */
    public static void sendTeamMsg(String url, String action, String clientType, String account,String sendType,String toAccount,RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("SendType", sendType);
        params.put("ToAccount", toAccount);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends the action plus the caller's client type and account, and expects the reply as
     * GetDomainData.
     */
    public static void GetDomain(String url, String action, String clientType, String account, RequestCallBack<GetDomainData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    public static void getChattingRecords(String url, String action, String page, String pageSize, String groupId, String account, RequestCallBack<ChattingRecordsListData> callback) {

        // The question mark is appended unconditionally, so the incoming url is expected to carry
        // no query string of its own.
        url = url + "?";
        url += "action=" + action + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "groupId=" + groupId + "&";
        url += "account=" + account + "&";
        // Sort column and direction are fixed: records are requested by message sequence, highest
        // first, and no argument lets a caller change either.
        url += "sort=IMHistory.MsgSeq&";
        url += "order=desc";

        // Only the callback travels separately here. Every argument is already inside the url
        // string.
        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Unlike the other list queries, this adds no page, pageSize, sort or order parameters. It
     * sends only the action, the group and msgDate.
     */
    public static void getDateChattingRecords(String url, String action, String groupId, String msgDate, RequestCallBack<DateChattingRecordsListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        // The last parameter has no trailing ampersand. Each earlier piece ends with & so the
        // pieces join without a separate separator step.
        url += "msgDate=" + msgDate;

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Keyword search over chat records. The key argument is concatenated as passed, and a null
     * argument becomes the text null, because Java string concatenation renders null that way.
     */
    public static void getKeyChattingRecords(String url, String action, String page, String pageSize, String groupId, String key, RequestCallBack<KeyChattingRecordsListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "groupId=" + groupId + "&";
        url += "key=" + key + "&";
        // Sorted by IMHistory.MsgTime rather than the MsgSeq column used by getChattingRecords,
        // still in descending order.
        url += "sort=IMHistory.MsgTime&";
        url += "order=desc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * POST with only action and groupId. getGroupMemberList and getParentMemberList send the same
     * two keys; this method differs in parsing the reply as ParentContactsListData.
     */
    public static void getParentContactsList(String url, String action, String groupId, RequestCallBack<ParentContactsListData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Same body as getParentMemberList, and both expect GroupMemberListData. Only the action value
     * a caller passes tells the two requests apart.
     */
    public static void getGroupMemberList(String url, String action, String groupId, RequestCallBack<GroupMemberListData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Same keys and same response type as getGroupMemberList.
     */
    public static void getParentMemberList(String url, String action, String groupId, RequestCallBack<GroupMemberListData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends ten keys, including the attachment fields pic and sound. signUpAccounts is a single
     * String, so any list of accounts must already be combined into one string by the caller.
     */
    public static void publishSignUp(String url, String action, String title, String content, String expireDate, String pic, String sound, String account, String groupId, String deptId, String signUpAccounts, RequestCallBack<PublishSignUpData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("title", title);
        params.put("content", content);
        params.put("expireDate", expireDate);
        params.put("pic", pic);
        params.put("sound", sound);
        params.put("account", account);
        params.put("groupId", groupId);
        params.put("deptId", deptId);
        params.put("signUpAccounts", signUpAccounts);

        // Logs the whole map before sending. HashMap keeps no insertion order, so the printed keys
        // may appear in any order.
        Log.i(TAG, "publishSignUp: " + params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends both groupId and signUpId with the action, and logs all three before the request.
     */
    public static void getSignUpDetail(String url, String action, String groupId, String signUpId, RequestCallBack<SignUpDetailData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);
        params.put("signUpId", signUpId);

        Log.i(TAG, "getSignUpDetail: " + params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Queries one account's state for a sign-up. IsSignUp below sends exactly the same three keys
     * and differs only in the action a caller gives it and in its NoResultData callback type.
     */
    public static void getMembersIsSignUp(String url, String action, String signUpId, String account, RequestCallBack<MembersIsSignUpData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("signUpId", signUpId);
        params.put("account", account);

        Log.i(TAG, "getMembersIsSignUp: " + params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Same key set as getMembersIsSignUp, but whatever comes back is delivered through a
     * NoResultData callback.
     */
    public static void IsSignUp(String url, String action, String signUpId, String account, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("signUpId", signUpId);
        params.put("account", account);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Filters with an isSignUp key instead of the readStatus key used by the grade and push
     * variants, yet shares their GradeNoReadAndReadListData response type. The fixed sort is
     * DZBP_SignupUser.Account ascending.
     */
    public static void getSignUpNoReadAndReadList(String url, String action, String groupId, String signUpId, String isSignUp, String page, String pageSize, RequestCallBack<GradeNoReadAndReadListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "signUpId=" + signUpId + "&";
        url += "isSignUp=" + isSignUp + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_SignupUser.Account&";
        url += "order=asc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }
    /**
     * Sign-ups are requested by expire_date descending, so the latest expiry date is asked for
     * first on page one.
     */
    public static void getSignUpList(String url, String action, String groupId, String page, String pageSize, RequestCallBack<SignUpListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_Signup.expire_date&";
        url += "order=desc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Like publishSignUp without expireDate, deptId or a recipient list; seven keys in total.
     */
    public static void publishGrade(String url, String action, String title, String content, String pic, String sound, String account, String groupId, RequestCallBack<PublishGradeData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("title", title);
        params.put("content", content);
        params.put("pic", pic);
        params.put("sound", sound);
        params.put("account", account);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Looks up one account's state for a grade. gradeId comes before account in this signature.
     */
    public static void getMembersIsGrade(String url, String action, String gradeId, String account, RequestCallBack<MembersIsGradeData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("gradeId", gradeId);
        params.put("account", account);

        Log.i(TAG, "getMembersIsGrade: " + params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Argument order differs from getMembersIsGrade: account precedes gradeId here. Both are
     * Strings, so swapping them at a call site still compiles but sends each value under the other
     * key.
     */
    public static void readGrade(String url, String action, String account, String gradeId, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("account", account);
        params.put("gradeId", gradeId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Detail lookup keyed by groupId plus gradeId.
     */
    public static void getGradeDetail(String url, String action, String groupId, String gradeId, RequestCallBack<GradeDetailData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);
        params.put("gradeId", gradeId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Grades are requested newest first by DZBP_IMGrade.CreationTime.
     */
    public static void getGradeList(String url, String action, String groupId, String page, String pageSize, RequestCallBack<GradeListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_IMGrade.CreationTime&";
        url += "order=desc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Posts one reply. content is sent as given, paired with the account and gradeId.
     */
    public static void replyGrade(String url, String action, String account, String gradeId, String content, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("account", account);
        params.put("gradeId", gradeId);
        params.put("content", content);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Replies are requested oldest first (CreationTime ascending), the opposite direction to
     * getGradeList.
     */
    public static void getGradeRepliesList(String url, String action, String groupId, String gradeId, String page, String pageSize, RequestCallBack<GradeRepliesListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "gradeId=" + gradeId + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_IMGradeReply.CreationTime&";
        url += "order=asc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * readStatus is passed through as a string. This class does not check which values are
     * meaningful.
     */
    public static void getGradeNoReadAndReadList(String url, String action, String groupId, String gradeId, String readStatus, String page, String pageSize, RequestCallBack<GradeNoReadAndReadListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "gradeId=" + gradeId + "&";
        url += "readStatus=" + readStatus + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_IMGradeUser.CreationTime&";
        url += "order=asc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Same shape as publishGrade plus pushAccounts, a single string naming the recipients.
     */
    public static void publishPush(String url, String action, String title, String content, String pic, String sound, String account, String groupId, String pushAccounts, RequestCallBack<PublishPushData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("title", title);
        params.put("content", content);
        params.put("pic", pic);
        params.put("sound", sound);
        params.put("account", account);
        params.put("groupId", groupId);
        params.put("pushAccounts", pushAccounts);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * pushId comes before account here, while readPush takes account first. Both are Strings, so a
     * swapped call still compiles.
     */
    public static void getMembersIsPush(String url, String action, String pushId, String account, RequestCallBack<MembersIsPushData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("pushId", pushId);
        params.put("account", account);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Marks a push for an account. Note the account-then-pushId order, matching readGrade.
     */
    public static void readPush(String url, String action, String account, String pushId, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("account", account);
        params.put("pushId", pushId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Needs only pushId; unlike getGradeDetail, no groupId is sent.
     */
    public static void getPushDetail(String url, String action, String pushId, RequestCallBack<PushDetailData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("pushId", pushId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }
    /**
     * Push replies are requested oldest first by DZBP_IMPushReply.CreationTime.
     */
    public static void getPushRepliesList(String url, String action, String groupId, String pushId, String page, String pageSize, RequestCallBack<PushRepliesListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "pushId=" + pushId + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_IMPushReply.CreationTime&";
        url += "order=asc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Mirrors replyGrade with pushId in place of gradeId.
     */
    public static void replyPush(String url, String action, String account, String pushId, String content, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("account", account);
        params.put("pushId", pushId);
        params.put("content", content);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Shares GradeNoReadAndReadListData with the grade and sign-up variants, so all three
     * read-status lists deliver the same response type.
     */
    public static void getPushNoReadAndReadList(String url, String action, String groupId, String pushId, String readStatus, String page, String pageSize, RequestCallBack<GradeNoReadAndReadListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "pushId=" + pushId + "&";
        url += "readStatus=" + readStatus + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_IMPushUser.CreationTime&";
        url += "order=asc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Pushes are requested newest first by DZBP_IMPush.CreationTime.
     */
    public static void getPushList(String url, String action, String groupId, String page, String pageSize, RequestCallBack<PushListData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "groupId=" + groupId + "&";
        url += "page=" + page + "&";
        url += "pageSize=" + pageSize + "&";
        url += "sort=DZBP_IMPush.CreationTime&";
        url += "order=desc";

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * Read over GET without page or sort parameters. For version 1.2.0 the url ends in
     * &version=1.2.0, after the action, clientType and account pieces.
     */
    public static void getAppVersionInfo(String url, String action, String clientType, String account, String version, RequestCallBack<AppVersionInfoData> callback) {
        url = url + "?";
        url += "action=" + action + "&";
        url += "clientType=" + clientType + "&";
        url += "account=" + account + "&";
        url += "version=" + version;

        OkHttpManager.getInstance().getRequest( url, callback);
    }

    /**
     * accounts is one String, so the initial member list must be combined by the caller. groupName
     * goes out unchanged.
     */
    public static void createGroup(String url, String action, String clientType, String account, String groupName, String accounts, RequestCallBack<CreateGroupData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("groupName", groupName);
        params.put("accounts", accounts);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * addGroupMember and removeGroupMember take identical arguments and build identical maps. Only
     * the action value separates the two requests.
     */
    public static void addGroupMember(String url, String action, String clientType, String account, String groupId, String accounts, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("groupId", groupId);
        params.put("accounts", accounts);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Same five keys as addGroupMember; the caller's action value is the only difference.
     */
    public static void removeGroupMember(String url, String action, String clientType, String account, String groupId, String accounts, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("groupId", groupId);
        params.put("accounts", accounts);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends no list of accounts. The group is identified by groupId alone, next to the
     * caller-supplied clientType and account.
     */
    public static void destroyGroup(String url, String action, String clientType, String account, String groupId, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * ownerAccount and account are separate keys placed next to each other as Strings, so swapping
     * them at a call site still compiles.
     */
    public static void modifyGroupOwner(String url, String action, String clientType, String account, String groupId, String ownerAccount, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("groupId", groupId);
        params.put("ownerAccount", ownerAccount);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends only action and groupId and expects GroupTypeData.
     */
    public static void getGroupType(String url, String action, String groupId, RequestCallBack<GroupTypeData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Group lookup that, unlike getGroupType, also sends clientType and account.
     */
    public static void getGroupInfo(String url, String action, String clientType, String account, String groupId, RequestCallBack<GroupInfoData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("clientType", clientType);
        params.put("account", account);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends only action and groupId; the reply is parsed as GroupSilentListData.
     */
    public static void getGroupSilentList(String url, String action, String groupId, RequestCallBack<GroupSilentListData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * shutUpTime is passed as a string. Its unit is not interpreted or checked here.
     */
    public static void sendBatchSilent(String url, String action, String groupId, String account, String shutUpTime, RequestCallBack<NoResultData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("groupId", groupId);
        params.put("account", account);
        params.put("shutUpTime", shutUpTime);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends nine keys, with the open id under the capitalized key WxOpenId. The real smsCode stays
     * in params; only the logged copy is masked.
     */
    public static void weixinRegister(String url, String action, String wxOpenId, String typeId, String phone, String smsCode,
                                      String personName, String classCode, String accountNo, String relation, RequestCallBack<WeiXinRegisterData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("WxOpenId", wxOpenId);
        params.put("typeId", typeId);
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("personName", personName);
        params.put("classCode", classCode);
        params.put("accountNo", accountNo);
        params.put("relation", relation);

        // The SMS code is masked so it never reaches the log
        Map<String, String> logParams = new HashMap<>(params);
        // The copy is taken first because calling put on params itself would replace the code in
        // the request actually being sent.
        logParams.put("smsCode", "***");
        Log.i(TAG, "weixinRegister: "+logParams);

        // params, not logParams, is the map handed to postRequest.
        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Checks classCode against typeId; no account or phone is sent.
     */
    public static void verifyInvitationCode(String url, String action, String classCode, String typeId, RequestCallBack<VerifyInvitationCodeData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("classCode", classCode);
        params.put("typeId", typeId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends the phone number with typeId and accountNo, and logs the map before sending.
     */
    public static void sendVerificationCode(String url, String action, String phone, String typeId, String accountNo, RequestCallBack<VerificationCodeData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("phone", phone);
        params.put("typeId", typeId);
        params.put("accountNo", accountNo);

        Log.i(TAG, "sendVerificationCode: "+params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * One-argument overload that sends only WxOpenId. It shares WeiXinRegisterData as its response
     * type with the other overload and with weixinRegister.
     */
    public static void weixinLogin(String url, String action, String wxOpenId, RequestCallBack<WeiXinRegisterData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("WxOpenId", wxOpenId);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * PersonUUID is capitalized here, matching weChatUnbind and getRechargeDetail but not
     * getWXPayInfo or getCardBalance, which use personUUID.
     */
    public static void weixinLogin(String url, String action, String wxOpenId, String personUUID, RequestCallBack<WeiXinRegisterData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("WxOpenId", wxOpenId);
        params.put("PersonUUID", personUUID);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * keyword and classCode are sent together, and the map is logged before sending.
     */
    public static void searchPersonName(String url, String action, String classCode, String keyword, RequestCallBack<SearchPersonNameData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("classCode", classCode);
        params.put("keyword", keyword);

        Log.i(TAG, "searchPersonName: "+params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Looks up by account alone and expects AppUserInfoData.
     */
    public static void getAppUserInfo(String url, String action, String account, RequestCallBack<AppUserInfoData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("account", account);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Looks up by phone alone and expects UserByPhoneData.
     */
    public static void getUserByPhone(String url, String action, String phone, RequestCallBack<UserByPhoneData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("phone", phone);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * The response type here is NoResultNewData, not the NoResultData used by the other write
     * calls.
     */
    public static void weChatUnbind(String url, String action, String personUUID, RequestCallBack<NoResultNewData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("PersonUUID", personUUID);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Base64Image carries the whole image as one string value, so the map grows with the image
     * size. PersonNo and SchoolUrl go alongside it.
     */
    public static void uploadFaceImage(String url, String action, String personNo, String base64Image, String schoolUrl, RequestCallBack<UploadFaceImageData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("PersonNo", personNo);
        params.put("Base64Image", base64Image);
        params.put("SchoolUrl", schoolUrl);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Same as uploadFaceImage except the identifier goes under AccountNo instead of PersonNo.
     */
    public static void uploadFaceCollectImage(String url, String action, String accountNo, String base64Image, String schoolUrl, RequestCallBack<UploadFaceImageData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("AccountNo", accountNo);
        params.put("Base64Image", base64Image);
        params.put("SchoolUrl", schoolUrl);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends only the action key, like the short GetSchoolByAmapCityCode overload.
     */
    public static void isOpenFaceCollect(String url, String action, RequestCallBack<IsOpenFaceCollectData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * totalFee is a String and is not parsed or validated here, so its unit and format are
     * whatever the caller supplies. The person key is the lower-case personUUID.
     */
    public static void getWXPayInfo(String url, String action, String personUUID, String productId, String totalFee, String schoolUrl, String schoolCode, RequestCallBack<WXPayInfoData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("personUUID", personUUID);
        params.put("productId", productId);
        params.put("totalFee", totalFee);
        params.put("schoolUrl", schoolUrl);
        params.put("schoolCode", schoolCode);

        Log.i(TAG, "getWXPayInfo: "+params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Only personUUID, under its lower-case key, is sent with the action.
     */
    public static void getCardBalance(String url, String action, String personUUID, RequestCallBack<CardBalanceData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("personUUID", personUUID);

        Log.i(TAG, "getCardBalance: "+params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Paging goes into the POST map here, unlike the list queries above that put page and pageSize
     * in the url. No sort or order is sent.
     */
    public static void getRechargeDetail(String url, String action, String page, String pageSize, String personUUID, RequestCallBack<RechargeDetailData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("PersonUUID", personUUID);

        Log.i(TAG, "getRechargeDetail: "+params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * base64 holds the screenshot contents as one string. filename and purpose go alongside it,
     * and the whole map is logged before sending.
     */
    public static void sendAMapScreenShot(String url, String action, String filename, String purpose, String base64, RequestCallBack<AMapScreenShotData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("filename", filename);
        params.put("purpose", purpose);
        params.put("base64", base64);

        Log.i(TAG, "sendAMapScreenShot: "+params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

    /**
     * Sends only WxOpenId and parses the reply as ChangeAccountUserGroupData.
     */
    public static void weixinGetUserGroup(String url, String action, String wxOpenId, RequestCallBack<ChangeAccountUserGroupData> callback) {
        Map<String, String> params = new HashMap<>();

        params.put("action", action);
        params.put("WxOpenId", wxOpenId);

        Log.i(TAG, "weixinRegister: "+params);

        OkHttpManager.getInstance().postRequest(url, params, callback);
    }

}
