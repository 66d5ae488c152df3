/*
 * Replacement for AdvancedLuban, the image compressor that PictureHcQTBaseActivity.initD drives (no
 * package reachable here serves it), with the members that code uses. Written from that caller: a
 * source file goes in, a smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package me.shaohui.advancedluban;

import java.io.File;

/** Listener of one compression job. */
public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
