/*
 * Replacement for the image compressor that PictureHcQTBaseActivity.initD drives (no package reachable
 * here serves it), under the names that code uses. Written from that caller: a source file goes in, a
 * smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9c45u9f15;

import java.io.File;

import io.reactivex.functions.Consumer;

/** On the compressed file: hands it to the listener. */
public class u8836u9c45u9f15 implements Consumer<File> {
    private final u9dd9u9f98_2 listener;

    public u8836u9c45u9f15(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2 job, u9dd9u9f98_2 listener) {
        this.listener = listener;
    }

    @Override
    public void accept(File file) {
        listener.onSuccess(file);
    }
}
