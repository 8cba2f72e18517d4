/*
 * Dialog for reporting a user: a two-column grid offers six fixed reasons with exactly one
 * selected, plus title and body fields. Confirm needs at least one field filled, then posts a JSON
 * complaint over OkHttp. The complaint is built from the reporter's stored id, the host profile's
 * chat id, the chosen reason text and both fields. The network result arrives on a background
 * thread and is shown as a toast on the UI thread before the dialog closes. The field current is
 * shared between the grid adapter and sendReport as the selected reason index.
 */
package com.tencent.qcloud.exyj.chat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.exyj.R;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportDialogFragmnet extends DialogFragment implements View.OnClickListener {
    private TextView mTvCancle;
    private TextView mTvConfirm;
    private EditText mEtReportTheme;
    private EditText mEtReportContent;
    private RecyclerView mRvReport;
    /**
     * Index into list of the selected reason; it starts at 0, so the first reason is preselected
     * and a report always has a type.
     */
    private int current;
    private ArrayList<String> list = new ArrayList<>();
    private OkHttpClient okHttpClient;

    @Nullable
    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable @org.jetbrains.annotations.Nullable ViewGroup container, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        return initView(inflater, container);
    }

    /**
     * Width is set in onResume because the dialog window exists by then; on a display 1080 pixels
     * wide the dialog becomes 864 wide, and the height stays whatever the window already had.
     */
    @Override
    public void onResume() {
        super.onResume();        // 返回一个Display对象
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // 拿到dialog的LayoutParams对象
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // 设置dialog的width为手机屏幕的80%
        getDialog().getWindow().setLayout((int) (display.getWidth() * 0.8), params.height);

    }

    private View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_report_dialog, container, false);
        mEtReportTheme = view.findViewById(R.id.et_report_theme);
        mEtReportContent = view.findViewById(R.id.et_report_content);
        mTvConfirm = view.findViewById(R.id.tv_confirm);
        mTvCancle = view.findViewById(R.id.tv_cancle);
        mRvReport = view.findViewById(R.id.rv_report);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        mRvReport.setLayoutManager(layoutManager);
        // list is a field that outlives view recreation, so it is cleared before refilling to
        // avoid duplicate reasons.
        list.clear();
        list.add("发布不当信息");
        list.add("存在欺诈行为");
        list.add("此账号可能被盗用");
        list.add("存在侵权行为");
        list.add("冒充他人");
        list.add("侵犯未成年人权益");
        ReportAdapter reportAdapter = new ReportAdapter();
        mRvReport.setAdapter(reportAdapter);
        setListener();
        return view;
    }

    private void setListener() {
        mTvConfirm.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);

    }

    private void sendReport() {
        okHttpClient = new OkHttpClient();
        JSONObject jsonObject = new JSONObject();
        // The reporter id comes from the app's saved settings under the personuuid key.
        SharedPreferences preferences = getContext().getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE);
        // The reported user's id is read by casting the host, so this dialog must be shown from
        // ProfileActivity. If a JSONException occurs it is only printed, and the request is still
        // sent with whatever fields were already set.
        try {
            //举报人
            jsonObject.put("Complainant", preferences.getString("personuuid", ""));
            //被举报用户
            jsonObject.put("ByComplainant", ((ProfileActivity) getActivity()).getmChatInfo().getId());
            //类型
            jsonObject.put("ComplainType", list.get(current));
            //标题
            jsonObject.put("ComplainTitle", mEtReportTheme.getText().toString());
            //内容
            jsonObject.put("ComplainText", mEtReportContent.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent with a JSON content type; each confirm builds a new OkHttpClient and request.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), String.valueOf(jsonObject));
        Request request = new Request.Builder()
                .url("http://203.0.113.39:82/app/IMComplain/GetPersonComplain")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // The activity is captured now because the callback runs later on an OkHttp worker thread,
        // when getActivity may already return null after the fragment detaches.
        final Activity activity = getActivity();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return; // 举报框已关闭
                        Toast.makeText(getContext(), "举报失败", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return; // 举报框已关闭
                        // Any HTTP status from 200 to 299 counts as success; other statuses and
                        // network failures both show the failure toast, and either way the dialog
                        // closes.
                        Toast.makeText(getContext(), response.isSuccessful() ? "举报成功" : "举报失败", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int show(@NonNull @NotNull FragmentTransaction transaction, @Nullable @org.jetbrains.annotations.Nullable String tag) {
        return super.show(transaction, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // Only rejects when both title and body are empty; filling either one is enough to
                // send.
                if (TextUtils.isEmpty(mEtReportContent.getText()) && TextUtils.isEmpty(mEtReportTheme.getText())) {
                    Toast.makeText(getContext(), "请输入正确的信息", Toast.LENGTH_SHORT).show();
                } else {
                    sendReport();
                }
                break;
            case R.id.tv_cancle:
                dismiss();
                break;
        }
    }

    private class ReportAdapter extends RecyclerView.Adapter {

        @NonNull
        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.item_report_type, parent, false);
            return new ReportHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {

            ReportHolder reportHolder = (ReportHolder) holder;
            reportHolder.cb.setText(list.get(position));
            // Single choice is kept by checking only the row at current and rebinding every row
            // after a tap.
            if (current == position) {
                reportHolder.cb.setChecked(true);
            } else {
                reportHolder.cb.setChecked(false);
            }
            reportHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured at bind time; this holds because the list is fixed and
                    // notifyDataSetChanged rebinds every row with fresh listeners.
                    current = position;
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ReportHolder extends RecyclerView.ViewHolder {
            CheckBox cb;

            public ReportHolder(@NonNull @NotNull View itemView) {
                super(itemView);
                cb = itemView.findViewById(R.id.cb_report_type);
                // The checkbox ignores touches so taps reach the itemView listener, which is what
                // updates current; the box only mirrors the state.
                cb.setClickable(false);
            }

        }
    }
}
