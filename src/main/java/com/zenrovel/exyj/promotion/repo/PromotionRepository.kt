/*
 * Builds the URL of the promotion web page from login data kept in a private preferences file.
 * Every value is read once when the repository is constructed, so getPromotionUrl does not see
 * later changes to that file. The host is the stored ipaddress. The path picks a directory from
 * userType, and the page comes from either the stored menuurl or a fixed page, depending on the
 * username's length.
 */
package com.zenrovel.exyj.promotion.repo

import android.content.Context
import android.net.Uri
import android.util.Log
import com.tencent.qcloud.exyj.login.UserInfo
import com.tencent.qcloud.exyj.promote.PromoteFragment
import javax.inject.Inject

class PromotionRepository @Inject constructor(appContext: Context){

    private val userInfo: UserInfo = UserInfo.getInstance()
    private val sharedPreferences = appContext.getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE)
    private val personName = sharedPreferences.getString("personname","")
    private val accountNo = sharedPreferences.getString("accountno","").trim()
    private val userType = sharedPreferences.getString("tencent.tls.ui.LOGIN_USERTYPE","")
    private val ipAddress = sharedPreferences.getString("ipaddress","")
    private val menuurl = sharedPreferences.getString("menuurl","")
    private val username = sharedPreferences.getString("tencent.tls.ui.LOGIN_NAME","")
    private val personuuid = sharedPreferences.getString("personuuid","")
    private val uuid = sharedPreferences.getString("uuid","")

    /**
     * Each branch logs the URL it builds, then yields Uri.parse of the same concatenated string,
     * converted back to a String.
     */
    public fun getPromotionUrl():String{
        Log.i(TAG, "loadWebView: $userType  $username")
        val loadUrl:String
        // A 12-character username takes this branch and uses the stored menuurl page with
        // PersonUUID from personuuid; usernames of 11 characters or fewer use the fixed-page
        // branch below, where PersonUUID comes from uuid.
        if(username.length > 11) {
            // userType is compared ignoring case. 教师 selects dzbpjs, 家长 selects dzbpjz and adds
            // PersonUUID, and any other value, including empty, falls to dzbpxs without
            // PersonUUID.
            loadUrl = if (userType.equals("教师", true)) {
                Log.i(TAG, "url: http://$ipAddress/app/webview/newschool/dzbpjs/$menuurl?accountno=$accountNo")
                Uri.parse("http://" + ipAddress + "/app/webview/newschool/dzbpjs/" + menuurl + "?accountno=" + accountNo).toString()
            } else if (userType.equals("家长", true)) {
                Log.i(TAG, "url: http://$ipAddress/app/webview/newschool/dzbpjz/$menuurl?accountno=$accountNo&PersonUUID=$personuuid")
                Uri.parse("http://" + ipAddress + "/app/webview/newschool/dzbpjz/" + menuurl + "?accountno=" + accountNo + "&PersonUUID=" + personuuid).toString()
            } else {
                Log.i(TAG, "url: http://$ipAddress/app/webview/newschool/dzbpxs/$menuurl?accountno=$accountNo")
                Uri.parse("http://" + ipAddress + "/app/webview/newschool/dzbpxs/" + menuurl + "?accountno=" + accountNo).toString()
            }
        }else{
            // Same three-way split by userType, but each URL names a fixed HTML page and always
            // carries PersonUUID taken from uuid.
            loadUrl = if (userType.equals("教师", true)) {
                Log.i(TAG, "url: http://$ipAddress/app/webview/newschool/dzbpjs/universityteacher.html?accountno=$accountNo&PersonUUID=$uuid")
                Uri.parse("http://" + ipAddress + "/app/webview/newschool/dzbpjs/universityteacher.html?accountno=" + accountNo + "&PersonUUID=" + uuid).toString()
            } else if (userType.equals("家长", true)) {
                Log.i(TAG, "url: http://$ipAddress/app/webview/newschool/dzbpjz/jiazhang.html?accountno=$accountNo&PersonUUID=$uuid")
                Uri.parse("http://" + ipAddress + "/app/webview/newschool/dzbpjz/jiazhang.html?accountno=" + accountNo + "&PersonUUID=" + uuid).toString()
            } else {
                Log.i(TAG, "url: http://$ipAddress/app/webview/newschool/dzbpxs/universitystudent.html?accountno=$accountNo&PersonUUID=$uuid")
                Uri.parse("http://" + ipAddress + "/app/webview/newschool/dzbpxs/universitystudent.html?accountno=" + accountNo + "&PersonUUID=" + uuid).toString()
            }
        }

        return loadUrl
    }

    /** Encodes every character of [str] as a backslash-prefixed octal escape. */
    private fun toOctalEscapes(str:String):String{
        val chars = str.toCharArray()
        var escaped = ""
        for(i in chars.indices){
            escaped += "\\" + Integer.toOctalString(chars[i].toInt())
        }
        return escaped
    }

    companion object {
        /**
         * Log entries are tagged with PromoteFragment's simple class name rather than this class's
         * name.
         */
        private val TAG = PromoteFragment::class.java.simpleName
    }

}
