/*
 * Replacement for AdvancedLuban, the image compressor that PictureHcQTBaseActivity.initD drives (no
 * package reachable here serves it), with the members that code uses. Written from that caller: a
 * source file goes in, a smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package me.shaohui.advancedluban;

import io.reactivex.functions.Consumer;

/** On a failure: hands it to the listener. */
public class ErrorConsumer implements Consumer<Throwable> {
    private final OnCompressListener listener;

    public ErrorConsumer(Luban job, OnCompressListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Throwable e) {
        listener.onError(e);
    }
}
