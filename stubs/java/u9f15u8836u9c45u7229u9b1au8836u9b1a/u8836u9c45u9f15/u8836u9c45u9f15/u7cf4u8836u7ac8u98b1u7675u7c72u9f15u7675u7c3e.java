/*
 * Replacement for the image compressor that PictureHcQTBaseActivity.initD drives (no package reachable
 * here serves it), under the names that code uses. Written from that caller: a source file goes in, a
 * smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package u9f15u8836u9c45u7229u9b1au8836u9b1a.u8836u9c45u9f15.u8836u9c45u9f15;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** On subscribe: tells the listener the job started. */
public class u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e implements Consumer<Disposable> {
    private final u9dd9u9f98_2 listener;

    public u7cf4u8836u7ac8u98b1u7675u7c72u9f15u7675u7c3e(u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2 job, u9dd9u9f98_2 listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Disposable disposable) {
        listener.onStart();
    }
}
