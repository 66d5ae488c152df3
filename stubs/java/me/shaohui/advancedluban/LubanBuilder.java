/*
 * Replacement for AdvancedLuban, the image compressor that PictureHcQTBaseActivity.initD drives (no
 * package reachable here serves it), with the members that code uses. Written from that caller: a
 * source file goes in, a smaller JPEG (scaled down, quality reduced) comes out in the cache dir.
 */
package me.shaohui.advancedluban;

import java.io.File;

/** Settings of one compression: gear is the strength (higher gives a lower JPEG quality). */
public class LubanBuilder {
    public int gear = 3;
    public File cacheDir;
    public int maxSide = 1280;
}
