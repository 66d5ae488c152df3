/*
 * Replacement for AdvancedLuban, the image compressor that PictureHcQTBaseActivity.initD drives (no
 * package reachable here serves it), with the members that code uses. Written from that caller: a
 * source file goes in, a smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package me.shaohui.advancedluban;

import java.io.File;

import io.reactivex.functions.Consumer;

/** On the compressed file: hands it to the listener. */
public class SuccessConsumer implements Consumer<File> {
    private final OnCompressListener listener;

    public SuccessConsumer(Luban job, OnCompressListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(File file) {
        listener.onSuccess(file);
    }
}
