/*
 * Lets the user type an id and press Enter to look up that user, then opens AddFriendActivity with
 * the id and whether the two are already friends. onKey chooses the path from the stored login
 * name. When it is longer than 11 characters, getUserByPhone first resolves the input to an
 * account through the GetUserByPhone server action and then hands that account to
 * searchFriendById. Otherwise the input goes to searchFriendById directly. searchFriendById asks
 * the IM SDK for the friendship state and routes on the first result.
 */
package com.tencent.qcloud.exyj.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMCheckFriendResult;
import com.tencent.imsdk.friendship.TIMFriendCheckInfo;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.net.AccountBean.UserByPhoneBean;
import com.tencent.qcloud.exyj.net.AccountBean.UserByPhoneData;
import com.tencent.qcloud.exyj.net.ApiAccount;
import com.tencent.qcloud.exyj.net.RequestCallBack;
import com.tencent.qcloud.exyj.uikit.utils.ToastUtil;
import com.tencent.qcloud.exyj.utils.IsFastClick;
import com.tencent.qcloud.exyj.utils.StatusBarFontHelper;

import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchFriendActivity extends Activity implements View.OnKeyListener {

    private static final String TAG = "SearchFriendActivity";

    private EditText mSearchInput;
    private TextView tvNoResult;
    /**
     * Host part of the server URL built in getUserByPhone, read from preferences when the activity
     * is created.
     */
    private String ipaddress;
    /**
     * Stored login name; only its length is used, to choose between the server lookup and the
     * direct id check.
     */
    private String username;
    private ImageView tv_back;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addnew);
        StatusBarFontHelper.setLightMode(this, R.color.white);
        SharedPreferences preferences = getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE);
        ipaddress = preferences.getString("ipaddress", "");
        username = preferences.getString("tencent.tls.ui.LOGIN_NAME", "");
        mSearchInput = findViewById(R.id.inputSearch);
        tvNoResult = findViewById(R.id.noResult);
        tv_back=findViewById(R.id.tv_back);
        tv_back.setOnClickListener(v -> finish());
        mSearchInput.setOnKeyListener(this);
        mSearchInput.setFocusable(true);
        mSearchInput.setText("");
        mSearchInput.setFocusableInTouchMode(true);
        mSearchInput.requestFocus();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up events trigger a search, so one Enter press runs one lookup; key-down events
        // return false and keep their default handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            //如果按下的是回车键
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                String id = mSearchInput.getText().toString();
                // Empty input is consumed without sending any request.
                if (id.equals("")) return true;
                // Repeats that IsFastClick rejects are also consumed, so they neither search nor
                // reach default handling.
                if (!IsFastClick.isClickAllowed()) {
                    return true;
                }
                // A login name over 11 characters, e.g. 12, sends the input through the server
                // lookup first; 11 or fewer treats the input as the account id itself.
                if (username.length() > 11) {
                    getUserByPhone(id);
                } else {
                    searchFriendById(id);
                }
                return true;
            } else {
                return super.onKeyUp(keyCode, event);
            }
        }
        return false;
    }


    /**
     * Resolves the input through the GetUserByPhone action on the stored server. On success it
     * chains into searchFriendById with the first matching row's account and ignores any further
     * rows.
     */
    private void getUserByPhone(String phoneNum) {
        String url = "http://" + ipaddress + "/ashx/DZBP/SGroupChatManager.ashx";
        ApiAccount.getUserByPhone(url, "GetUserByPhone", phoneNum, new RequestCallBack<UserByPhoneData>() {
            @Override
            public void onSuccess(Call call, Response response, UserByPhoneData userByPhoneData) {
                // Result code 0 continues to the rows; any other code shows the server's message
                // and stops there.
                if (userByPhoneData.getResultCode() == 0) {
                    List<UserByPhoneBean> userPhoneBeanList = userByPhoneData.getRows();
                    if (userPhoneBeanList != null && !userPhoneBeanList.isEmpty()) {
                        searchFriendById(userPhoneBeanList.get(0).getAccount());
                    } else {
                        // When no rows match, the no-result label is shown and no screen is
                        // opened.
                        tvNoResult.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.toastShortMessage(userByPhoneData.getResultMsg());
                }
            }

            @Override
            public void onEror(Call call, int statusCode, Exception error) {
                // Request failures show a fixed toast and leave the no-result label unchanged.
                ToastUtil.toastShortMessage("服务器异常，请稍后再试");
            }
        });
    }


    /**
     * Checks the friendship between the signed-in user and a single account id and opens
     * AddFriendActivity for it. Because only one id is sent, only the first entry of the result
     * list is read.
     */
    public void searchFriendById(final String id) {
        TIMFriendCheckInfo info = new TIMFriendCheckInfo();
        info.setUsers(Collections.singletonList(id));
        // 双向好友关系检查
        info.setCheckType(2);
        TIMFriendshipManager.getInstance().checkFriends(info, new TIMValueCallBack<List<TIMCheckFriendResult>>() {
            @Override
            public void onError(int code, String desc) {
                Log.i(TAG, "onError: 111111111");
                // Any SDK failure is reported to the user only through the no-result label.
                tvNoResult.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(List<TIMCheckFriendResult> timCheckFriendResults) {
                Log.i(TAG, "onError: " + timCheckFriendResults.get(0).getResultType());
                tvNoResult.setVisibility(View.GONE);
                if (timCheckFriendResults != null) {
                    // Result types 0 and 2 are passed on as isfriend "no", and 1 and 3 as "yes".
                    // Any other value leaves the user on this screen with the label hidden.
                    if (timCheckFriendResults.get(0).getResultType() == 0) {
                        Intent intent = new Intent(SearchFriendActivity.this, AddFriendActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("isfriend", "no");
                        startActivity(intent);
                    } else if (timCheckFriendResults.get(0).getResultType() == 1) {
                        Intent intent = new Intent(SearchFriendActivity.this, AddFriendActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("isfriend", "yes");
                        startActivity(intent);
                    } else if (timCheckFriendResults.get(0).getResultType() == 2) {
                        Intent intent = new Intent(SearchFriendActivity.this, AddFriendActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("isfriend", "no");
                        startActivity(intent);
                    } else if (timCheckFriendResults.get(0).getResultType() == 3) {
                        Intent intent = new Intent(SearchFriendActivity.this, AddFriendActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("isfriend", "yes");
                        startActivity(intent);
                    }
                }
            }

        });
    }

}
