// Stand-in for the video-call engine's definitions: the scene and resolution constants and the room parameters the app names.
package com.tencent.trtc;

public class TRTCCloudDef {
    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;
    public static final int TRTC_VIDEO_RESOLUTION_160_160 = 1, TRTC_VIDEO_RESOLUTION_320_180 = 2,
            TRTC_VIDEO_RESOLUTION_320_240 = 3, TRTC_VIDEO_RESOLUTION_480_480 = 4, TRTC_VIDEO_RESOLUTION_640_360 = 5,
            TRTC_VIDEO_RESOLUTION_640_480 = 6, TRTC_VIDEO_RESOLUTION_960_540 = 7, TRTC_VIDEO_RESOLUTION_1280_720 = 8;

    /**
     * Only the six constructor fields exist here; the SDK's TRTCParams also carries others, such
     * as role.
     */
    public static class TRTCParams {
        public int sdkAppId, roomId;
        public String userId, userSig, privateMapKey, businessInfo;

        public TRTCParams(int sdkAppId, String userId, String userSig, int roomId, String privateMapKey, String businessInfo) {
            this.sdkAppId = sdkAppId;
            this.userId = userId;
            this.userSig = userSig;
            this.roomId = roomId;
            this.privateMapKey = privateMapKey;
            this.businessInfo = businessInfo;
        }
    }
}
