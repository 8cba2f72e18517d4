// Stand-in for the vivo push client's state callback (0 = success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
