// Stand-in for Luban (top.zibin.luban.OnCompressListener), the image compressor, 1.0.x API.
// Not the real library: no artifact is served for it. The callbacks of one compression, all on the
// main thread: onStart when it begins, then onSuccess with the compressed file or onError.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
