// Part of the in-process IM stand-in (replaces the IM SDK, which cannot be had here).
package com.tencent.imsdk;

import java.io.IOException;

public abstract class TIMElem {
    public abstract TIMElemType getType();

    void upload() throws IOException {
    }
}
