/*
 * Replacement for AdvancedLuban, the image compressor that PictureHcQTBaseActivity.initD drives (no
 * package reachable here serves it), with the members that code uses. Written from that caller: a
 * source file goes in, a smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package me.shaohui.advancedluban;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/** On subscribe: tells the listener the job started. */
public class StartConsumer implements Consumer<Disposable> {
    private final OnCompressListener listener;

    public StartConsumer(Luban job, OnCompressListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Disposable disposable) {
        listener.onStart();
    }
}
