/*
 * Renders a chat message whose first element is a location, showing its address and a map
 * screenshot and opening a map screen for its coordinates when tapped. The base holder inflates
 * the layout from getVariableLayout, calls initVariableViews to find the two views, then calls
 * layoutVariableViews for each bound message. Because of that order, the view fields are set
 * before any binding reads them.
 */
package com.tencent.qcloud.exyj.uikit.modules.chat.layout.message.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.TUIKit;
import com.tencent.qcloud.exyj.uikit.component.amap.AMapLocationInformationActivity;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.net.AccountBean.LocationDescData;

public class MessageLocationHolder extends MessageContentHolder {
    private static final String TAG = MessageLocationHolder.class.getSimpleName();


    private ImageView iv_map_screenshot;
    private TextView tv_address;
    public MessageLocationHolder(View itemView) {
        super(itemView);


    }

    @Override
    public int getVariableLayout() {
        return R.layout.message_adapter_content_location;
    }

    @Override
    public void initVariableViews() {
        tv_address = rootView.findViewById(R.id.tv_address);
        iv_map_screenshot = rootView.findViewById(R.id.iv_map_screenshot);
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, final int position) {
        TIMMessage message = msg.getTIMMessage();
        // Element 0 is expected to be a location element.
        TIMLocationElem locationElem = (TIMLocationElem) message.getElement(0);
        final Double latitude=  locationElem.getLatitude();
        final Double longitude=  locationElem.getLongitude();
        String desc_location= locationElem.getDesc();
        Gson gson = new Gson();
        // The element's description carries JSON with the address and the screenshot path; Gson
        // returns null for a null description. A plain-text description is the address itself.
        LocationDescData locationDescData = null;
        try {
            locationDescData = gson.fromJson(desc_location, LocationDescData.class);
        } catch (JsonSyntaxException e) {
            tv_address.setText(desc_location);
        }
       // This stays null when parsing failed, so the plain-text address set above is kept and no
       // screenshot is loaded.
       if(locationDescData != null){
            tv_address.setText(locationDescData.getAddress());
           // The load uses the application context, so it isn't tied to any activity's lifecycle.
           Glide.with(TUIKit.getAppContext())
                   .load(locationDescData.getShotpath())
                   .into(iv_map_screenshot);
       }

       //点击跳转
       msgContentFrame.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(TUIKit.getAppContext(), AMapLocationInformationActivity.class);
               // This flag is needed because the activity is started from the application context
               // rather than from an activity.
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               // latitude and longitude are boxed Double values, so these calls pick the
               // Serializable overload of putExtra.
               intent.putExtra("latitude",latitude);
               intent.putExtra("longitude",longitude);
               TUIKit.getAppContext().startActivity(intent);
           }
       });

    }
}
