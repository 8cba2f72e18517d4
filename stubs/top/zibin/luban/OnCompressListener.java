// Replacement for Luban's listener: told, on the main thread, of each compression's start and its file or error.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
