// Replacement for the clip picker's EventBus event: the clipped image file and the showType the picker was started with.
package com.iwf.photopicker.event;

public class MessageEventClipBitmap {
    public final int showtype;
    public final String path;

    public MessageEventClipBitmap(int showtype, String path) {
        this.showtype = showtype;
        this.path = path;
    }
}
