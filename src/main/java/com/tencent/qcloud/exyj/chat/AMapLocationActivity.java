/*
 * Asks for location permission, then listens to every enabled provider. Each fix updates the
 * coordinate and address texts and enables the send button, and send() builds the IM location
 * message from the latest fix and address. The send button stays disabled from onCreate until
 * onLocationChanged has stored a fix, so send() always finds a location. onDestroy removes the
 * updates so no fix arrives after the screen is gone.
 */
package com.tencent.qcloud.exyj.chat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.exyj.BaseActivity;
import com.tencent.qcloud.exyj.R;
import com.tencent.qcloud.exyj.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.exyj.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.exyj.uikit.modules.chat.ChatManagerKit;
import com.tencent.qcloud.exyj.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.exyj.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.exyj.uikit.net.AccountBean.LocationDescData;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Sends the device's location into the open chat as a location message (desc: JSON address and
 * screenshot path). ChatFragment opens it without extras and sends nothing itself, so the chat is
 * the one the chat kit has open, of the kind ChatFragment stored in prefs "chattype" ("0" group).
 * The map is a plain stand-in view showing the coordinates.
 */
public class AMapLocationActivity extends BaseActivity implements LocationListener {

    private LocationManager locationManager;
    private Location location;
    /**
     * Empty until the first fix. After that it holds either the geocoded address line or the
     * coordinate text, and it becomes the address in the message's JSON desc.
     */
    private String address = "";
    private TextView tv_coordinates, tv_address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_amap_location);
        setTitleText("位置");
        tv_coordinates = findViewById(R.id.tv_coordinates);
        tv_address = findViewById(R.id.tv_address);
        mRightTextButton.setText("发送");
        // Disabled until a fix exists, because send() reads location's latitude and longitude.
        mRightTextButton.setEnabled(false);
        mRightTextButton.setVisibility(View.VISIBLE);
        mRightTextButton.setOnClickListener(v -> send());
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either permission is enough. The coarse one alone still lets locate() use the providers
        // it covers.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate();
        } else {
            // Request code 1 is not checked in onRequestPermissionsResult, which acts on the
            // result of this request alone.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One granted permission out of the two is enough to start locating. If the user cancels
        // the dialog, grantResults is empty, so the loop finds nothing and the screen closes
        // below.
        for (int r : grantResults) {
            if (r == PackageManager.PERMISSION_GRANTED) {
                locate();
                return;
            }
        }
        // With no location permission nothing can be sent, so the screen shows a toast and closes.
        Toast.makeText(this, "未获得定位权限", Toast.LENGTH_SHORT).show();
        finish();
    }

    /** The freshest last-known fix at once, then live fixes from every enabled provider. */
    @SuppressLint("MissingPermission")
    private void locate() {
        // getProviders(true) returns only enabled providers. A device with none enabled gets no
        // fix, and the send button stays disabled.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the newest cached fix across providers. For example, a network fix with time
            // 900 replaces a GPS fix with time 500.
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
            // A minimum time of 0 and a distance of 0 deliver every fix the provider produces. All
            // of them go to onLocationChanged through this listener.
            locationManager.requestLocationUpdates(provider, 0, 0, this);
        }
        if (location != null) {
            onLocationChanged(location);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location newLocation) {
        location = newLocation;
        // The text has six decimals and a comma, for example 31.230416, 121.473701. Locale.CHINA
        // fixes the decimal point whatever the device's language is.
        tv_coordinates.setText(String.format(Locale.CHINA, "%.6f, %.6f", newLocation.getLatitude(), newLocation.getLongitude()));
        address = "";
        try {
            // Asks for at most one address. Without a Geocoder service, found stays null and the
            // coordinates are used instead.
            List<Address> found = Geocoder.isPresent() ? new Geocoder(this, Locale.CHINA).getFromLocation(newLocation.getLatitude(), newLocation.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // No geocoder service: the coordinates stand for the address.
        }
        // Covers a null or empty result as well as the caught exception: the address then equals
        // the coordinate text.
        if (address.isEmpty()) {
            address = tv_coordinates.getText().toString();
        }
        tv_address.setText(address);
        mRightTextButton.setEnabled(true);
    }

    private void send() {
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLatitude(location.getLatitude());
        elem.setLongitude(location.getLongitude());
        LocationDescData desc = new LocationDescData();
        desc.setAddress(address);
        desc.setShotpath("");
        elem.setDesc(new Gson().toJson(desc));
        final TIMMessage message = new TIMMessage();
        message.addElement(elem);
        MessageInfo info = new MessageInfo();
        info.setTIMMessage(message);
        info.setMsgType(MessageInfo.MSG_TYPE_LOCATION);
        info.setSelf(true);
        info.setFromUser(TIMManager.getInstance().getLoginUser());
        // Truncates to whole seconds while keeping milliseconds as the unit. For example, 12345
        // becomes 12000.
        info.setMsgTime(System.currentTimeMillis() / 1000 * 1000);
        // Any value other than "0", including a missing key (default "1"), sends through the C2C
        // kit.
        boolean group = "0".equals(getSharedPreferences("tencent.tls.ui.TLS_SETTING", MODE_PRIVATE).getString("chattype", "1"));
        final ChatManagerKit kit = group ? GroupChatManagerKit.getInstance() : C2CChatManagerKit.getInstance();
        // Disabled while the send is in flight so a second tap can't send the message twice.
        // onError enables it again.
        mRightTextButton.setEnabled(false);
        kit.sendMessage(info, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Hand the sent message to the open chat as the IM hands it arriving ones, so it shows there.
                kit.onNewMessages(Collections.singletonList(message));
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Lets the user retry with the same fix and address.
                mRightTextButton.setEnabled(true);
                Toast.makeText(AMapLocationActivity.this, "发送失败：" + errMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the updates that locate() registered for each provider.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
