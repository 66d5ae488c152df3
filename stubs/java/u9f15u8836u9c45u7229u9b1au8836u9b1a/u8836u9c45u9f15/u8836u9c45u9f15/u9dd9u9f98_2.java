/*
 * Replacement for the image compressor that PictureHcQTBaseActivity.initD drives (no package reachable
 * here serves it), under the names that code uses. Written from that caller: a source file goes in, a
 * smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9c45u9f15;

import java.io.File;

/** Listener of one compression job. */
public interface u9dd9u9f98_2 {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
