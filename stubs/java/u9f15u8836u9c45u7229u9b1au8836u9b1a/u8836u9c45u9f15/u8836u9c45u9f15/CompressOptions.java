/*
 * Replacement for the image compressor that PictureHcQTBaseActivity.initD drives (no package reachable
 * here serves it), under the names that code uses. Written from that caller: a source file goes in, a
 * smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9c45u9f15;

import java.io.File;

/** Settings of one compression: 竈爩 is the strength (higher gives a lower JPEG quality). */
public class CompressOptions {
    public int 竈爩 = 3;
    public File cacheDir;
    public int maxSide = 1280;
}
