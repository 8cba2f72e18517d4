/*
 * Supplies video-call settings and the credentials needed to join a TRTC room, taken from local
 * configuration and shared preferences. The video settings are fixed at 15 fps, a bitrate of 400
 * and 640x360, and the QoS values can be changed only inside the class. The init block reads the
 * stored signature and fills a bitrate table with one row per resolution.
 */
package com.zenrovel.exyj.videocall.repo

import android.content.Context
import android.preference.PreferenceManager
import com.tencent.liteav.demo.trtc.TRTCGetUserIDAndUserSig
import com.tencent.trtc.TRTCCloudDef
import javax.inject.Inject

class CloudRepository @Inject constructor(private val context: Context) {
  val userInfoLoader: TRTCGetUserIDAndUserSig = TRTCGetUserIDAndUserSig(context)
  val cloudUserSig: String?
  var isVideoVertical = false
  var enableSmall = false
  var priorSmall = false
  var qosMode = 1
    private set
  var qosPreference = 2
    private set
  /**
   * Rows run from 160x160 to 1280x720. The 640x360 row has a default of 600, a range of 200 to
   * 1000 and a step of 10, while videoBitrate returns 400.
   */
  private val paramArray = ArrayList<TRTCSettingBitrateTable>()
  val videoBitrate: Int
    get() = BITRATE
  val videoFps: Int
    get() = DEFAULT_FPS
  val resolution: Int
    get() = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360

  data class TRTCSettingBitrateTable(
    var resolution: Int,
    var defaultBitrate: Int,
    var minBitrate: Int,
    var maxBitrate: Int,
    var step: Int
  )

  /**
   * Reads the named preferences file, not the default preferences behind cloudUserSig, and yields
   * an empty string when the key is absent.
   */
  fun getCloudSig(): String {
    val sharedPreferences = context.getSharedPreferences("tencent.tls.ui.TLS_SETTING", Context.MODE_PRIVATE)
    return sharedPreferences.getString("trtcusersign", "") ?: ""
  }

  /**
   * Takes the first user id and the first signature from the loader, so it throws if either array
   * is empty; 999 and the two empty strings are fixed values.
   */
  fun createTRTCParams(): TRTCCloudDef.TRTCParams {
    return TRTCCloudDef.TRTCParams(
      userInfoLoader.getSdkAppIdFromConfig(),
      userInfoLoader.getUserIdFromConfig()[0],
      userInfoLoader.getUserSigFromConfig()[0],
      999,
      "",
      ""
    )
  }

  companion object {
    private const val APP_SCENE = TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL
    private const val DEFAULT_FPS = 15
    private const val BITRATE = 400
  }

  init {
    cloudUserSig = PreferenceManager.getDefaultSharedPreferences(context).getString("trtcusersign", null)
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_160_160, 250, 40, 300, 10))
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_180, 350, 80, 350, 10))
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_320_240, 400, 100, 400, 10))
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_480_480, 500, 200, 1000, 10))
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_360, 600, 200, 1000, 10))
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_640_480, 700, 250, 1000, 50))
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_960_540, 900, 400, 1600, 50))
    paramArray.add(TRTCSettingBitrateTable(TRTCCloudDef.TRTC_VIDEO_RESOLUTION_1280_720, 1250, 500, 2000, 50))
  }
}
