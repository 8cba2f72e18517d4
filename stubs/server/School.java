// Part of the school back-end stand-in (see SchoolServer): the in-memory store, seeded from
// seed.json, and every action of the central and the school .ashx servers. Accounts and group
// actions are mirrored into the IM stand-in (com.tencent.imsdk.IMStandInAdmin), which also holds the
// group history read by getMsgByAccount/getMsgByKey. Besides the app's actions it takes
// UploadFaceImage (PersonNo, Base64Image), UploadFaceCollectImage (AccountNo, Base64Image) and
// UploadGroupFace (groupId, Base64Image or a file part) on any of its .ashx paths.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.tencent.imsdk.IMStandInAdmin;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMVideoElem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class School {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static class Info {
        String name = "", code = "", uuid = "", mode = "0", faceCollect = "", version = "";
        Map<String, String> menus = new HashMap<>();
    }

    static class Clazz {
        String code = "", name = "", index = "", uuid = "";
    }

    /** A teacher ("1"), parent ("8", child = the student's accountNo) or student ("0"). */
    public static class Person {
        public String userId = "", userName = "", password = "", typeId = "", name = "", uuid = "", personNo = "",
                accountNo = "", cardNo = "", classCode = "", child = "", relation = "", face = "", lastLogin = "";
        public List<String> openIds = new ArrayList<>();
    }

    static class Group {
        String id = "", type = "Public", name = "", owner = "", notification = "", classCode = "", face = "";
        Set<String> members = new LinkedHashSet<>();
    }

    static class Recharge {
        String person = "", amount = "", time = "";
    }

    static class Seed {
        Info school = new Info();
        List<Clazz> classes = new ArrayList<>();
        List<Person> persons = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
        List<Recharge> recharges = new ArrayList<>();
    }

    /** A grade (G), notice (P) or sign-up (E); users maps each recipient to its read/sign-up time (0 = not yet). */
    static class Item {
        String kind, id, groupId, creator, title, content, pic = "", sound = "", dur = "", expire = "";
        long created = System.currentTimeMillis();
        final Map<String, Long> users = new LinkedHashMap<>();
        final List<Object[]> replies = new ArrayList<>();
    }

    private final Seed seed;
    private final String domain;
    private final Map<String, Object[]> files = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    /** SendMsg, SendCommandToDZBP and complaints, in arrival order. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private int next = 1;

    /** Loads the seed and resets the IM stand-in to its accounts and groups; domain is the server's host:port. */
    School(File seedFile, String domain) throws IOException {
        try (Reader r = new InputStreamReader(new FileInputStream(seedFile), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        this.domain = domain;
        IMStandInAdmin.reset();
        for (Person u : seed.persons) {
            if (!im(u).isEmpty()) imUser(u);
        }
        for (Group g : seed.groups) {
            IMStandInAdmin.createGroup(g.id, g.type, g.name, g.owner, new ArrayList<>(g.members), g.face);
            IMStandInAdmin.modifyGroupInfo(g.id, null, null, g.notification, null);
        }
        IMStandInAdmin.onJoin(this::joined);
    }

    /** A member who joined a group through the IM by itself (a scanned QR card) is a member here too. */
    private synchronized void joined(String groupId, String id) {
        Group g = group(groupId);
        if (g != null) g.members.add(id);
    }

    public synchronized String smsCode(String phone) {
        return sms.get(phone);
    }

    public synchronized List<Person> persons() {
        return new ArrayList<>(seed.persons);
    }

    synchronized Object act(String action, Map<String, String> p, Map<String, byte[]> parts) {
        if (action == null) return null;
        String gid = v(p, "groupId"), acc = v(p, "account");
        Group g = group(gid);
        Person u;
        Item it;
        switch (action) {
            // ---- central server ----
            case "GetDomain":
                u = byLogin(acc);
                return r("0", u == null ? "暂无此人" : "", "rows", list(m("Domain", u == null ? "" : domain, "SchoolName", seed.school.name)));
            case "WeChatSignIn": {
                String open = v(p, "WxOpenId"), uuid = v(p, "PersonUUID");
                Person found = null;
                for (Person q : seed.persons) {
                    if (!open.isEmpty() && q.openIds.contains(open) && (uuid.isEmpty() ? found == null || q.lastLogin.compareTo(found.lastLogin) > 0 : uuid.equals(q.uuid))) found = q;
                }
                if (found == null) return r(1, "该微信尚未绑定账号");
                found.lastLogin = now();
                return r(0, "", "rows", list(regRow(found, open)));
            }
            case "WeChatUsers": {
                List<Object> rows = new ArrayList<>();
                for (Person q : seed.persons) {
                    if (q.openIds.contains(v(p, "WxOpenId"))) rows.add(regRow(q, v(p, "WxOpenId")));
                }
                return r(0, "", "rows", rows);
            }
            case "CheckClassCode": {
                Clazz c = clazz(v(p, "classCode"));
                if (c == null) return r(1, "邀请码无效");
                return r(0, "", "rows", list(m("SchoolMode", seed.school.mode, "Domain", domain, "SchoolName", seed.school.name)));
            }
            case "WeChatSignUp":
                return signUp(p);
            case "SendMsg": {
                // The team's one-time welcome: a text from its IM account into ToAccount's conversation.
                log.add("SendMsg " + acc + " -> " + v(p, "ToAccount") + " type " + v(p, "SendType"));
                TIMMessage msg = new TIMMessage();
                TIMTextElem text = new TIMTextElem();
                text.setText("欢迎使用" + seed.school.name + "家校沟通");
                msg.addElement(text);
                IMStandInAdmin.sendMessage("adminTeam", TIMConversationType.C2C, v(p, "ToAccount"), msg);
                return r("0", "");
            }
            case "GetNewVersion":
                return r("0", "", "version", seed.school.version);
            // ---- school: accounts ----
            case "Login":
                u = byLogin(v(p, "UserName"));
                if (u == null || u.password.isEmpty() || !u.password.equals(v(p, "Pwd"))) return m("resultCode", "1", "msg", "用户名或密码错误");
                u.lastLogin = now();
                String sig = IMStandInAdmin.userSig(v(p, "UserName"));
                return m("resultCode", "0", "msg", "登录成功", "UserSign", sig, "TrtcUserSign", sig, "PersonNo", u.personNo,
                        "SchoolCode", seed.school.code, "rows", list(m("accountno", accountNo(u), "personname", u.name,
                                "personcardno", u.cardNo, "deptname", cls(u).name, "departmentindex", cls(u).index,
                                "TypeId", u.typeId, "PersonUUID", u.uuid, "IsParent", "8".equals(u.typeId) ? "1" : "0")));
            case "EditPwd":
                u = byLogin(v(p, "sPhone"));
                if (u == null || !u.password.equals(v(p, "sOldPwd"))) return m("resultCode", "1", "msg", "原密码错误");
                if (v(p, "sNewPwd").isEmpty()) return m("resultCode", "1", "msg", "新密码不能为空");
                u.password = v(p, "sNewPwd");
                return m("resultCode", "0", "msg", "修改成功");
            case "ConstraintEditPwd":
                u = byLogin(v(p, "sPhone"));
                if (u == null) return m("resultCode", "1", "msg", "该手机号未注册");
                if (!v(p, "identifyingCode").equals(sms.get(v(p, "sPhone")))) return m("resultCode", "1", "msg", "验证码错误");
                if (v(p, "sPwd").isEmpty()) return m("resultCode", "1", "msg", "密码不能为空");
                u.password = v(p, "sPwd");
                sms.remove(v(p, "sPhone"));
                return m("resultCode", "0", "msg", "修改成功");
            case "SendSMS":
                if (byLogin(v(p, "PhoneNo")) == null) return r("1", "该手机号未注册");
                sms.put(v(p, "PhoneNo"), code());
                return r("0", "发送成功");
            case "SendSmsCode":
                if (v(p, "phone").isEmpty()) return r(1, "手机号不能为空");
                sms.put(v(p, "phone"), code());
                return r(0, "发送成功");
            case "GetInfoList":
                u = byLogin(v(p, "telephone"));
                return r("0", "", "rows", u == null ? list() : list(m("TypeId", u.typeId, "deptname", cls(u).name)));
            case "GetUserInfo":
                u = find(acc);
                if (u == null) return r(1, "用户不存在", "rows", list());
                String menu = seed.school.menus.get(u.typeId);
                return r(0, "", "rows", list(m("MenuURL", menu == null ? "" : menu)));
            case "SearchPersonName": {
                if (clazz(v(p, "classCode")) == null) return r(1, "邀请码无效");
                List<Object> rows = new ArrayList<>();
                for (Person q : seed.persons) {
                    if ("0".equals(q.typeId) && q.classCode.equals(v(p, "classCode")) && !v(p, "keyword").isEmpty() && q.name.contains(v(p, "keyword"))) {
                        rows.add(m("PersonName", q.name, "AccountNo", q.accountNo));
                    }
                }
                return r(0, "", "rows", rows);
            }
            case "IsOpenFaceCollect":
                return r(0, "", "IsOpenFaceCollect", seed.school.faceCollect);
            case "UploadFaceImage":
            case "UploadFaceCollectImage": {
                boolean own = action.equals("UploadFaceImage");
                String no = v(p, own ? "PersonNo" : "AccountNo");
                byte[] data = upload(p, parts);
                if (no.isEmpty() || data.length == 0) return m("error", "1", "photoPath", "");
                String path = save("uploadFile/PersonInfo/" + no + ".jpg", data);
                for (Person q : seed.persons) {
                    if (own && no.equals(q.personNo)) {
                        q.face = "http://" + domain + "/" + path;
                        if (!im(q).isEmpty()) IMStandInAdmin.setProfile(im(q), null, q.face);
                    }
                }
                return m("error", "0", "photoPath", path);
            }
            // ---- school: groups ----
            case "CreateGroup": {
                List<String> ids = ids(v(p, "accounts"));
                if (acc.isEmpty() || ids.isEmpty()) return r("1", "群成员不能为空");
                g = new Group();
                g.id = "@TGS#2G" + (next++);
                g.type = "Private";
                g.name = v(p, "groupName");
                g.owner = acc;
                g.members.add(acc);
                g.members.addAll(ids);
                seed.groups.add(g);
                IMStandInAdmin.createGroup(g.id, g.type, g.name, acc, new ArrayList<>(g.members), "");
                return r("0", "创建成功", "ImResult", m("GroupId", g.id));
            }
            case "AddGroupMember":
            case "DeleteGroupMember": {
                if (g == null || !g.members.contains(acc)) return r("1", "群不存在或你不在群内");
                List<String> ids = ids(v(p, "accounts"));
                boolean add = action.equals("AddGroupMember");
                if (!add && !ids.equals(Collections.singletonList(acc)) && !g.owner.equals(acc) && IMStandInAdmin.role(gid, acc) < 300) {
                    return r("1", "只有群主或管理员可以移除成员");
                }
                final Group grp = g;
                ids.removeIf(id -> add == grp.members.contains(id) || (!add && id.equals(grp.owner)));
                if (add) g.members.addAll(ids);
                else g.members.removeAll(ids);
                if (!ids.isEmpty() && add) IMStandInAdmin.addGroupMembers(gid, ids);
                if (!ids.isEmpty() && !add) IMStandInAdmin.deleteGroupMembers(gid, ids);
                return r("0", "");
            }
            case "DestroyGroup":
                if (g == null || !g.owner.equals(acc)) return r("1", "只有群主可以解散群聊");
                seed.groups.remove(g);
                IMStandInAdmin.destroyGroup(gid);
                return r("0", "");
            case "ChangeGroupOwner":
                if (g == null || !g.owner.equals(acc) || !g.members.contains(v(p, "ownerAccount"))) return r("1", "群主转让失败");
                g.owner = v(p, "ownerAccount");
                IMStandInAdmin.changeGroupOwner(gid, g.owner);
                return r("0", "");
            case "ModifyGroupBaseInfo":
                if (g == null) return r("1", "群不存在");
                g.notification = v(p, "notification");
                IMStandInAdmin.modifyGroupInfo(gid, null, null, g.notification, null);
                return r("0", "");
            case "UploadGroupFace": {
                byte[] data = upload(p, parts);
                if (g == null || data.length == 0) return m("error", "1", "photoPath", "");
                String path = save("uploadFile/GroupFace/" + safe(gid) + ".jpg", data);
                g.face = "http://" + domain + "/" + path;
                IMStandInAdmin.modifyGroupInfo(gid, null, g.face, null, null);
                return m("error", "0", "photoPath", path);
            }
            case "GetUserByPhone": {
                List<Object> rows = new ArrayList<>();
                for (Person q : seed.persons) {
                    if (!im(q).isEmpty() && (q.userName.equals(v(p, "phone")) || im(q).equals(v(p, "phone")))) {
                        rows.add(m("UserId", im(q), "PersonUUID", q.uuid, "Account", im(q), "PersonName", q.name));
                    }
                }
                return r(0, "", "rows", rows);
            }
            case "GetWeChatRechargeDetail": {
                u = find(v(p, "PersonUUID"));
                List<Object> rows = new ArrayList<>();
                for (Recharge c : seed.recharges) {
                    if (u != null && c.person.equals(u.uuid)) rows.add(m("RechargeAmount", c.amount, "RechargeTime", c.time));
                }
                return r(0, "", "rows", page(rows, p));
            }
            case "GetCardBalance": { // no spending is recorded here: the card holds what was recharged
                u = find(v(p, "personUUID"));
                if (u == null) return r("1", "未找到校园卡");
                java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
                for (Recharge c : seed.recharges) {
                    if (c.person.equals(u.uuid)) sum = sum.add(new java.math.BigDecimal(c.amount));
                }
                return r("0", "", "rows", list(m("CardBalance", sum.setScale(2).toPlainString())));
            }
            case "GetWXPayInfo": // an order only: WeChat pay cannot be had here, so nothing is ever paid or recharged
                log.add("GetWXPayInfo " + v(p, "personUUID") + " " + v(p, "totalFee"));
                return r("0", "");
            case "SendCommandToDZBP":
                log.add("SendCommandToDZBP " + v(p, "PersonUUID") + " " + v(p, "Command") + " " + v(p, "Result"));
                return r("0", "");
            // ---- school: group contacts and history ----
            case "getGroupType":
                // A class group (seeded with its class code) is a parents' group; a group made in the app is a member-contacts group.
                return r("0", "", "type", g != null && !g.classCode.isEmpty() ? "1" : "0");
            case "getGroupMemberList":
            case "getParentList": {
                if (g == null) return r("1", "群不存在", "rows", list());
                List<Object> rows = new ArrayList<>();
                for (String id : g.members) {
                    Person q = byIm(id);
                    if (action.equals("getGroupMemberList") || q != null && "8".equals(q.typeId)) rows.add(memberRow(id, q));
                }
                return r("0", "", "rows", rows);
            }
            case "getMsgByAccount":
            case "getMsgByKey": {
                List<Object> rows = new ArrayList<>();
                List<TIMMessage> history = IMStandInAdmin.groupHistory(gid);
                for (int i = history.size() - 1; i >= 0; i--) {
                    Map<String, Object> row = msgRow(gid, history.get(i));
                    if (row != null && (action.equals("getMsgByKey") ? ((String) row.get("MsgContent")).contains(v(p, "key")) : acc.equals(row.get("Account")))) rows.add(row);
                }
                return r("0", "", "rows", page(rows, p));
            }
            case "getMsgByDate": { // one day's records (local time), oldest first
                List<Object> rows = new ArrayList<>();
                java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US);
                for (TIMMessage msg : IMStandInAdmin.groupHistory(gid)) {
                    Map<String, Object> row = msgRow(gid, msg);
                    if (row != null && day.format(new java.util.Date(msg.timestamp() * 1000)).equals(v(p, "msgDate"))) rows.add(row);
                }
                return r("0", "", "rows", rows);
            }
            // ---- school: grades, notices, sign-ups ----
            case "InitiateGrade":
            case "InitiatePush":
            case "InitiateEvent": {
                if (g == null) return r("1", "群不存在");
                it = new Item();
                it.kind = action.substring(8, 9);
                it.id = it.kind + (next++);
                it.groupId = gid;
                it.creator = acc;
                it.title = v(p, "title");
                it.content = unescape(v(p, "content"));
                if (it.kind.equals("E")) {
                    try {
                        it.expire = String.valueOf(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(v(p, "expireDate")).getTime() / 1000);
                    } catch (ParseException e) {
                        return r("1", "截止日期无效");
                    }
                }
                List<String> to = it.kind.equals("G") ? new ArrayList<>(g.members) : ids(v(p, it.kind.equals("P") ? "pushAccounts" : "signUpAccounts"));
                to.remove(acc);
                for (String id : to) it.users.put(id, 0L);
                byte[] pic = base64(v(p, "pic")), sound = base64(v(p, "sound"));
                if (pic.length > 0) it.pic = save("uploadFile/IMGroup/" + it.id + ".jpg", pic);
                if (sound.length > 0) {
                    it.sound = save("uploadFile/IMGroup/" + it.id + "." + audioType(sound), sound);
                    it.dur = duration(sound);
                }
                items.put(it.id, it);
                String key = it.kind.equals("G") ? "gradeId" : it.kind.equals("P") ? "pushId" : "signUpId";
                return r("0", "发布成功", key, it.id, "picUrl", it.pic, "soundUrl", it.sound);
            }
            case "GetGradeUserRead":
            case "GetPushUserRead":
            case "GetEventUserIsSignUp": {
                it = items.get(v(p, action.startsWith("GetGrade") ? "gradeId" : action.startsWith("GetPush") ? "pushId" : "signUpId"));
                if (it == null) return r("1", "不存在");
                Long t = it.users.get(acc);
                String mine = t == null ? "" : t > 0 ? "1" : "0";
                return r("0", "", "readStatus", mine, "readCount", String.valueOf(done(it)), "unreadCount",
                        String.valueOf(it.users.size() - done(it)), "soundDuration", it.dur, "isSignUpCount",
                        String.valueOf(done(it)), "isSignUp", t == null ? "2" : mine);
            }
            case "ReadGrade":
            case "ReadPush":
            case "SignUpEvent": {
                it = items.get(v(p, action.equals("ReadGrade") ? "gradeId" : action.equals("ReadPush") ? "pushId" : "signUpId"));
                if (it == null || !it.users.containsKey(acc)) return r("1", "不在接收范围内");
                if (it.kind.equals("E") && System.currentTimeMillis() / 1000 > Long.parseLong(it.expire) + 86400) return r("1", "报名已截止");
                if (it.users.get(acc) == 0) it.users.put(acc, System.currentTimeMillis());
                return r("0", "");
            }
            case "GetGradeUsers":
            case "GetPushUsers":
            case "GetEventUsers": {
                String kind = action.substring(3, 4);
                it = items.get(v(p, kind.equals("G") ? "gradeId" : kind.equals("P") ? "pushId" : "signUpId"));
                String want = v(p, kind.equals("E") ? "isSignUp" : "readStatus");
                List<Object> rows = new ArrayList<>();
                for (Map.Entry<String, Long> e : it == null ? Collections.<String, Long>emptyMap().entrySet() : kind.equals("E") ? new TreeMap<>(it.users).entrySet() : it.users.entrySet()) {
                    Person q = byIm(e.getKey());
                    String flag = e.getValue() > 0 ? "1" : "0";
                    if (want.isEmpty() || want.equals(flag)) rows.add(m("GradeId", it.id, "Account", e.getKey(), "ParentName", name(e.getKey(), q),
                            "StudentName", studentName(q), "CreationTime", time(it.created), "ReadStatus", flag,
                            "ReadTime", e.getValue() > 0 ? time(e.getValue()) : "", "face", q == null ? "" : q.face, "nameCard", "", "nickname", name(e.getKey(), q)));
                }
                return r("0", "", "rows", page(rows, p));
            }
            case "GetGradeInfo":
            case "GetPushInfo":
            case "GetEventInfo": {
                it = items.get(v(p, action.equals("GetGradeInfo") ? "gradeId" : action.equals("GetPushInfo") ? "pushId" : "signUpId"));
                if (it == null) return r("1", "不存在", "info", list(), "users", list());
                List<Object> users = new ArrayList<>();
                for (Map.Entry<String, Long> e : it.users.entrySet()) {
                    Person q = byIm(e.getKey());
                    String at = e.getValue() > 0 ? time(e.getValue()) : "", flag = e.getValue() > 0 ? "1" : "0";
                    users.add(m("Account", e.getKey(), "CreationTime", time(it.created), "ReadStatus", flag, "ReadTime", at,
                            "IsSignUp", flag, "SignUpTime", at, "StudentName", studentName(q), "ParentName", name(e.getKey(), q), "nameCard", ""));
                }
                Person c = byIm(it.creator);
                return r("0", "", "userCount", String.valueOf(it.users.size()), "unreadCount", String.valueOf(it.users.size() - done(it)),
                        "isSignUpCount", String.valueOf(done(it)), "users", users, "currentUser", list(), "info", list(m("Id", it.id,
                                "GroupId", it.groupId, "Title", it.title, "Content", it.content, "PicUrl", it.pic, "SoundUrl", it.sound,
                                "ExpireDate", it.expire, "CreationTime", time(it.created), "CreatorAccount", it.creator,
                                "CreatorName", name(it.creator, c), "SoundDuration", it.dur, "nickname", name(it.creator, c), "nameCard", "")));
            }
            case "ReplyGrade":
            case "ReplyPush": {
                it = items.get(v(p, action.equals("ReplyGrade") ? "gradeId" : "pushId"));
                String text = unescape(v(p, "content"));
                if (it == null || acc.isEmpty() || text.isEmpty()) return r("1", "回复失败");
                it.replies.add(new Object[]{acc, text, System.currentTimeMillis()});
                return r("0", "回复成功");
            }
            case "GetGradeReplies":
            case "GetPushReplies": {
                String key = action.equals("GetGradeReplies") ? "GradeId" : "PushId";
                it = items.get(v(p, key.substring(0, 1).toLowerCase(Locale.ROOT) + key.substring(1)));
                List<Object> rows = new ArrayList<>();
                for (Object[] e : it == null ? Collections.<Object[]>emptyList() : it.replies) {
                    Person q = byIm((String) e[0]);
                    rows.add(m(key, it.id, "CreationTime", time((Long) e[2]), "Account", e[0], "ParentName", name((String) e[0], q),
                            "StudentName", studentName(q), "ReplyContent", e[1], "face", q == null ? "" : q.face, "nameCard", ""));
                }
                return r("0", "", "rows", page(rows, p));
            }
            case "GetGrades":
            case "GetPushs":
            case "GetEvents": {
                String kind = action.substring(3, 4), key = kind.equals("G") ? "GradeId" : kind.equals("P") ? "PushId" : "SignUpId";
                List<Item> list = new ArrayList<>();
                for (Item i : items.values()) {
                    if (i.groupId.equals(gid) && i.kind.equals(kind)) list.add(i);
                }
                list.sort((a, b) -> !kind.equals("E") ? Long.compare(b.created, a.created) : Long.compare(Long.parseLong(b.expire), Long.parseLong(a.expire)));
                List<Object> rows = new ArrayList<>();
                for (Item i : list) {
                    Person c = byIm(i.creator);
                    rows.add(m(key, i.id, "CreationTime", time(i.created), "ExpireDate", i.expire, "Account", i.creator,
                            "PersonName", name(i.creator, c), "Title", i.title, "PicUrl", i.pic, "SoundUrl", i.sound, "SoundDuration", i.dur,
                            "face", c == null ? "" : c.face, "nameCard", "", "nickname", name(i.creator, c)));
                }
                return r("0", "", "rows", page(rows, p));
            }
            default:
                return null;
        }
    }

    synchronized Object complain(String json) {
        log.add("Complaint " + json);
        return r("0", "举报成功");
    }

    /** A stored upload, else a plain page for any .html and a package for any .apk; null = 404. */
    synchronized Object[] file(String path, String query) {
        String lower = path.toLowerCase(Locale.ROOT);
        Object[] f = files.get(lower);
        if (f != null || !lower.endsWith(".html") && !lower.endsWith(".apk")) return f;
        String name = new File(path).getName();
        if (lower.endsWith(".html")) {
            String text = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                    + "</h3><p>" + (query == null ? "" : query.replace("&", "&amp;").replace("<", "&lt;")) + "</p></body></html>";
            return new Object[]{"text/html;charset=utf-8", text.getBytes(StandardCharsets.UTF_8)};
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(seed.school.version.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Object[]{"application/vnd.android.package-archive", out.toByteArray()};
    }

    // ---- sign-up ----

    private Object signUp(Map<String, String> p) {
        Clazz c = clazz(v(p, "classCode"));
        String type = v(p, "typeId"), phone = v(p, "phone"), no = v(p, "accountNo"), open = v(p, "WxOpenId");
        if (c == null) return r(1, "邀请码无效");
        if (phone.isEmpty() || !Arrays.asList("0", "1", "8").contains(type)) return r(1, "手机号或身份不正确");
        if ((!type.equals("8") || seed.school.mode.equals("1")) && !v(p, "smsCode").equals(sms.get(phone))) return r(1, "验证码错误");
        Person child = null, u = null;
        for (Person q : seed.persons) {
            if ("0".equals(q.typeId) && q.classCode.equals(c.code) && !no.isEmpty() && (no.equals(q.accountNo) || no.equals(q.cardNo))) child = q;
        }
        if (!type.equals("1") && (child == null || !child.name.equals(v(p, "personName")))) return r(1, "班级里没有该学生");
        for (Person q : seed.persons) {
            if (type.equals(q.typeId) && phone.equals(q.userName) && (!type.equals("8") || q.child.equals(child.accountNo))) u = q;
        }
        if (type.equals("0")) u = child;
        if (u == null) {
            u = new Person();
            u.typeId = type;
            u.classCode = c.code;
            u.uuid = "P-N" + next;
            u.personNo = "N" + (next++);
            u.name = type.equals("8") ? child.name + v(p, "relation") : phone;
            u.child = type.equals("8") ? child.accountNo : "";
            u.relation = v(p, "relation");
            seed.persons.add(u);
        }
        if (u.userName.isEmpty() || im(u).isEmpty()) {
            u.userName = phone;
            u.userId = "wx" + phone;
            for (int n = 2; byImCount(u.userId) > 1; n++) u.userId = "wx" + phone + "_" + n;
        }
        if (!open.isEmpty() && !u.openIds.contains(open)) u.openIds.add(open);
        sms.remove(phone);
        imUser(u);
        for (Group g : seed.groups) {
            if (g.classCode.equals(c.code) && g.members.add(im(u))) IMStandInAdmin.addGroupMembers(g.id, Collections.singletonList(im(u)));
        }
        u.lastLogin = now();
        return r(0, "绑定成功", "rows", list(regRow(u, open)));
    }

    private Map<String, Object> regRow(Person u, String open) {
        Clazz c = cls(u);
        Person child = child(u);
        String sig = IMStandInAdmin.userSig(im(u));
        return m("UserId", im(u), "Account", u.userName, "PersonName", u.name, "PersonUUID", u.uuid, "WxOpenId", open,
                "AccountNo", accountNo(u), "PersonNo", u.personNo, "TypeId", u.typeId, "IdentityCard", u.cardNo,
                "ChildUUID", child == null ? "" : child.uuid, "ChildName", child == null ? "" : child.name, "Relation", u.relation,
                "DeptUUID", c.uuid, "DeptCode", c.code, "DeptIndex", c.index, "DeptName", c.name, "SchoolUUID", seed.school.uuid,
                "SchoolCode", seed.school.code, "SchoolName", seed.school.name, "SchoolMode", seed.school.mode,
                "SchoolUrl", "http://" + domain + "/", "Domain", domain, "LastLoginTime", u.lastLogin, "UserSign", sig, "TrtcUserSign", sig);
    }

    // ---- history ----

    private Map<String, Object> msgRow(String gid, TIMMessage msg) {
        if (msg.getElementCount() == 0) return null;
        TIMElem e = msg.getElement(0);
        String text, url = "", thumb = "", dur = "";
        switch (e.getType()) {
            case Text:
                text = ((TIMTextElem) e).getText();
                break;
            case Image:
                text = "[图片]";
                url = thumb = serve(msg, ((TIMImageElem) e).getPath());
                break;
            case Sound:
                text = "[语音]";
                url = serve(msg, ((TIMSoundElem) e).getPath());
                dur = String.valueOf(((TIMSoundElem) e).getDuration());
                break;
            case Video:
                text = "[视频]";
                url = serve(msg, ((TIMVideoElem) e).getVideoPath());
                thumb = serve(msg, ((TIMVideoElem) e).getSnapshotPath());
                dur = String.valueOf(((TIMVideoElem) e).getVideoInfo().getDuration());
                break;
            case File:
                text = "[文件]";
                url = serve(msg, ((TIMFileElem) e).getPath());
                break;
            case Face:
                text = "[表情]";
                break;
            case Location:
                text = "[位置]" + ((TIMLocationElem) e).getDesc();
                break;
            case Custom:
                text = "[自定义消息]";
                break;
            default:
                return null;
        }
        Person q = byIm(msg.getSender());
        return m("MsgTime", String.valueOf(msg.timestamp()), "MsgSeq", String.valueOf(msg.getSeq()), "MsgContent", text,
                "FileUrl", url, "FileDuration", dur, "FileThumbUrl", thumb, "GroupId", gid, "Account", msg.getSender(),
                "nickname", q == null ? msg.getSenderNickname() : q.name, "face", q == null ? "" : q.face);
    }

    /** Puts a file of an IM message under uploadFile/IM/ (read from the sender's path, in this JVM). */
    private String serve(TIMMessage msg, String path) {
        File f = new File(path == null ? "" : path);
        String key = "uploadFile/IM/" + msg.getSeq() + "_" + safe(f.getName());
        try {
            return files.containsKey(key.toLowerCase(Locale.ROOT)) ? key : f.isFile() ? save(key, Files.readAllBytes(f.toPath())) : "";
        } catch (IOException ex) {
            return "";
        }
    }

    // ---- helpers ----

    private void imUser(Person u) {
        IMStandInAdmin.userSig(im(u));
        IMStandInAdmin.setProfile(im(u), u.name, u.face);
    }

    private static String im(Person u) {
        return u.userId.isEmpty() ? u.userName : u.userId;
    }

    private Person byLogin(String id) {
        for (Person q : seed.persons) {
            if (!id.isEmpty() && (id.equals(q.userName) || id.equals(im(q)))) return q;
        }
        return null;
    }

    /** By PersonUUID, or by user name (the app sends the user name as PersonUUID after a password login). */
    private Person find(String id) {
        for (Person q : seed.persons) {
            if (!id.isEmpty() && id.equals(q.uuid)) return q;
        }
        return byLogin(id);
    }

    private Person byIm(String id) {
        for (Person q : seed.persons) {
            if (id != null && !id.isEmpty() && id.equals(im(q))) return q;
        }
        return null;
    }

    private int byImCount(String id) {
        int n = 0;
        for (Person q : seed.persons) {
            if (id.equals(im(q))) n++;
        }
        return n;
    }

    private Person child(Person u) {
        for (Person q : seed.persons) {
            if ("8".equals(u.typeId) && "0".equals(q.typeId) && q.accountNo.equals(u.child)) return q;
        }
        return null;
    }

    private Clazz clazz(String code) {
        for (Clazz c : seed.classes) {
            if (c.code.equalsIgnoreCase(code)) return c;
        }
        return null;
    }

    private Clazz cls(Person u) {
        Person child = child(u);
        Clazz c = clazz(u.classCode.isEmpty() && child != null ? child.classCode : u.classCode);
        return c == null ? new Clazz() : c;
    }

    private Group group(String id) {
        for (Group g : seed.groups) {
            if (g.id.equals(id)) return g;
        }
        return null;
    }

    private String accountNo(Person u) {
        return "8".equals(u.typeId) ? u.child : u.accountNo;
    }

    private String studentName(Person u) {
        Person child = u == null ? null : child(u);
        return child != null ? child.name : u != null && "0".equals(u.typeId) ? u.name : "";
    }

    private static String name(String id, Person u) {
        return u == null ? id : u.name;
    }

    private Map<String, Object> memberRow(String id, Person u) {
        return m("StudentName", studentName(u), "nickname", name(id, u), "face", u == null ? "" : u.face, "nameCard", "",
                "PersonPhone", id, "PhoneNumber", u == null || u.userName.isEmpty() ? id : u.userName);
    }

    private static int done(Item it) {
        int n = 0;
        for (long t : it.users.values()) {
            if (t > 0) n++;
        }
        return n;
    }

    private String save(String path, byte[] data) {
        String ext = path.substring(path.lastIndexOf('.') + 1);
        String type = ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
                : Arrays.asList("amr", "wav", "m4a", "mp3", "aac").contains(ext) ? "audio/" + ext : "application/octet-stream";
        files.put(path.toLowerCase(Locale.ROOT), new Object[]{type, data});
        return path;
    }

    private static byte[] upload(Map<String, String> p, Map<String, byte[]> parts) {
        byte[] data = base64(v(p, "Base64Image"));
        return data.length > 0 || parts.isEmpty() ? data : parts.values().iterator().next();
    }

    private static byte[] base64(String s) {
        s = s.replaceFirst("^data:[^,]*,", "");
        return s.isEmpty() ? new byte[0] : Base64.getMimeDecoder().decode(s);
    }

    private static String audioType(byte[] a) {
        String head = new String(a, 0, Math.min(12, a.length), StandardCharsets.ISO_8859_1);
        return head.startsWith("#!AMR") ? "amr" : head.startsWith("RIFF") ? "wav" : head.startsWith("ID3") ? "mp3"
                : head.startsWith("ftyp", 4) ? "m4a" : "aac";
    }

    /** Whole seconds (at least 1) of a WAV, AMR-NB or MP4/M4A recording; "0" for other formats. */
    static String duration(byte[] a) {
        double s = 0;
        String type = audioType(a), text = new String(a, StandardCharsets.ISO_8859_1);
        int k = text.indexOf("mvhd");
        if (type.equals("wav") && a.length > 44 && le32(a, 28) > 0) {
            s = (a.length - 44) / (double) le32(a, 28);
        } else if (type.equals("amr")) {
            int[] size = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
            for (int i = 6; i < a.length; i += size[(a[i] >> 3) & 15]) s += 0.02;
        } else if (k > 0 && a.length > k + 36) {
            boolean v1 = a[k + 4] == 1;
            long scale = be(a, k + (v1 ? 24 : 16), 4), len = be(a, k + (v1 ? 28 : 20), v1 ? 8 : 4);
            s = scale > 0 ? len / (double) scale : 0;
        } else {
            return "0";
        }
        return String.valueOf(Math.max(1, Math.round(s)));
    }

    private static long le32(byte[] a, int i) {
        return (a[i] & 0xff) | (a[i + 1] & 0xff) << 8 | (a[i + 2] & 0xff) << 16 | (long) (a[i + 3] & 0xff) << 24;
    }

    private static long be(byte[] a, int i, int n) {
        long v = 0;
        for (int j = 0; j < n; j++) v = v << 8 | (a[i + j] & 0xff);
        return v;
    }

    private static String unescape(String s) {
        Matcher mt = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(s);
        StringBuffer out = new StringBuffer();
        while (mt.find()) mt.appendReplacement(out, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(mt.group(1), 16))));
        return mt.appendTail(out).toString();
    }

    private static List<String> ids(String json) {
        try {
            List<String> ids = GSON.fromJson(json, new TypeToken<List<String>>() { }.getType());
            return ids == null ? new ArrayList<>() : new ArrayList<>(new LinkedHashSet<>(ids));
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    private static List<Object> page(List<Object> rows, Map<String, String> p) {
        int page = Math.max(1, num(v(p, "page"), 1)), size = Math.max(1, num(v(p, "pageSize"), rows.size() + 1));
        return new ArrayList<>(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size)));
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static String code() {
        return String.valueOf(100000 + new java.util.Random().nextInt(900000));
    }

    private static String safe(String s) {
        return s.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String now() {
        return time(System.currentTimeMillis());
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    /** A request value; missing, "" and "null" are all "". */
    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null || s.equals("null") ? "" : s;
    }

    private static Map<String, Object> r(Object code, String msg, Object... kv) {
        Map<String, Object> m = m(kv);
        Map<String, Object> out = m("resultCode", code, "resultMsg", msg);
        out.putAll(m);
        return out;
    }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static List<Object> list(Object... rows) {
        return new ArrayList<>(Arrays.asList(rows));
    }
}
