/*
 * Replacement for AdvancedLuban, the image compressor that PictureHcQTBaseActivity.initD drives (no
 * package reachable here serves it), with the members that code uses. Written from that caller: a
 * source file goes in, a smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package me.shaohui.advancedluban;

import java.io.File;
import java.util.concurrent.Callable;

/** The task that runs the compressor on one file (the caller runs it on a worker scheduler). */
public class CompressTask implements Callable<File> {
    private final LubanCompresser compressor;
    private final File file;

    public CompressTask(LubanCompresser compressor, File file) {
        this.compressor = compressor;
        this.file = file;
    }

    @Override
    public File call() throws Exception {
        return compressor.compress(file);
    }
}
