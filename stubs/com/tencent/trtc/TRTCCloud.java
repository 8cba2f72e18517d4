// Stand-in for the video-call engine's room (the engine cannot be had here): no camera, codec or network. It keeps who
// is in which room in this JVM and tells each listener, on the main thread, when another user enters or leaves its room.
package com.tencent.trtc;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

public class TRTCCloud {
    private static final Map<Integer, Map<String, TRTCCloud>> ROOMS = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private TRTCCloudListener listener;
    private TRTCCloudDef.TRTCParams params;

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int appScene) {
        exitRoom();
        this.params = params;
        Map<String, TRTCCloud> room = ROOMS.computeIfAbsent(params.roomId, id -> new LinkedHashMap<>());
        for (TRTCCloud other : room.values()) {
            other.tell(l -> l.onRemoteUserEnterRoom(params.userId));
            tell(l -> l.onRemoteUserEnterRoom(other.params.userId));
        }
        room.put(params.userId, this);
    }

    public void exitRoom() {
        if (params == null) return;
        Map<String, TRTCCloud> room = ROOMS.get(params.roomId);
        String userId = params.userId;
        room.remove(userId, this);
        for (TRTCCloud other : room.values()) other.tell(l -> l.onRemoteUserLeaveRoom(userId, 0));
        if (room.isEmpty()) ROOMS.remove(params.roomId);
        params = null;
    }

    private void tell(Consumer<TRTCCloudListener> event) {
        main.post(() -> {
            if (listener != null) event.accept(listener);
        });
    }
}
