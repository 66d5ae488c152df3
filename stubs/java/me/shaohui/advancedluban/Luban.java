/*
 * Replacement for AdvancedLuban, the image compressor that PictureHcQTBaseActivity.initD drives (no
 * package reachable here serves it), with the members that code uses. Written from that caller: a
 * source file goes in, a smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package me.shaohui.advancedluban;

import java.io.File;

/** One compression job: the source file and its options; results go to the given cache dir. */
public class Luban {
    public File mFile;
    public final LubanBuilder mBuilder = new LubanBuilder();

    public Luban(File cacheDir) {
        mBuilder.cacheDir = cacheDir;
    }
}
