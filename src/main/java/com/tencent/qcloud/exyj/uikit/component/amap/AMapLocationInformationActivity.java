package com.tencent.qcloud.exyj.uikit.component.amap;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.qcloud.exyj.uikit.R;
import com.tencent.qcloud.exyj.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.exyj.uikit.component.TitleBarLayout;

/**
 * Shows the point of a location message (extras "latitude" and "longitude", Double) and hands it
 * to a map app on request. No map engine is bundled, so the point is shown as its coordinates.
 */
public class AMapLocationInformationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uikit_location_activity);
        TitleBarLayout titleBar = findViewById(R.id.uikit_location_title);
        titleBar.setTitle(getString(R.string.uikit_location_title), ITitleBarLayout.POSITION.MIDDLE);
        titleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final double latitude = getIntent().getDoubleExtra("latitude", 0);
        final double longitude = getIntent().getDoubleExtra("longitude", 0);
        TextView point = findViewById(R.id.uikit_location_point);
        point.setText(getString(R.string.uikit_location_point, String.valueOf(latitude), String.valueOf(longitude)));
        final Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude));
        View open = findViewById(R.id.uikit_location_open);
        open.setVisibility(map.resolveActivity(getPackageManager()) != null ? View.VISIBLE : View.GONE);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(map);
            }
        });
    }
}
