// Stand-in for the video-call engine's room events (see TRTCCloud).
package com.tencent.trtc;

public interface TRTCCloudListener {
    void onRemoteUserEnterRoom(String userId);

    void onRemoteUserLeaveRoom(String userId, int reason);
}
