/*
 * Replacement for the image compressor that PictureHcQTBaseActivity.initD drives (no package reachable
 * here serves it), under the names that code uses. Written from that caller: a source file goes in, a
 * smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9c45u9f15;

import java.io.File;
import java.util.concurrent.Callable;

/** The task that runs the compressor on one file (the caller runs it on a worker scheduler). */
public class u7ac8u7229_2 implements Callable<File> {
    private final u9f98u9c45u7c72u7cf4u8c9cu9c45_2 compressor;
    private final File file;

    public u7ac8u7229_2(u9f98u9c45u7c72u7cf4u8c9cu9c45_2 compressor, File file) {
        this.compressor = compressor;
        this.file = file;
    }

    @Override
    public File call() throws Exception {
        return compressor.compress(file);
    }
}
