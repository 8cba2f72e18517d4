/*
 * Device-admin receiver whose only override returns a warning that Android shows before
 * deactivation proceeds.
 */
package com.tencent.qcloud.exyj.main;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

//激活设备管理超级管理权限广播事务
public class SampleDeviceReceiver extends DeviceAdminReceiver {

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {

        return "取消激活后将导致本软件的部分功能无法正常工作，您确定要取消激活么？";
    }
}
