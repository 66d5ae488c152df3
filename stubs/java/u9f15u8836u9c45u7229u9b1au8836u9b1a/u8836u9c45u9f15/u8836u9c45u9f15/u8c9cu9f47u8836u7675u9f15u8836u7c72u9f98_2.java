/*
 * Replacement for the image compressor that PictureHcQTBaseActivity.initD drives (no package reachable
 * here serves it), under the names that code uses. Written from that caller: a source file goes in, a
 * smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9c45u9f15;

import java.io.File;

/** One compression job: the source file and its options; results go to the given cache dir. */
public class u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2 {
    public File 蠶鱅鼕;
    public final CompressOptions 鬚鬚鷙貜籲 = new CompressOptions();

    public u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2(File cacheDir) {
        鬚鬚鷙貜籲.cacheDir = cacheDir;
    }
}
