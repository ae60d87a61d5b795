package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Waits for work from other threads (HTTP callbacks) that lands on the paused main looper.
 */
public class Looping {

    public static void idleUntil(BooleanSupplier done) {
        // At most 200 rounds of 50 ms, about 10 seconds; then it returns without failing and the
        // caller's assert reports it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            // Idle before sleeping, so work already posted runs first.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The port of the config host that @string/app_main_frame names.
     */
    public static int configPort(Context context) {
        String host = context.getString(R.string.app_main_frame);
        // Takes everything after the first colon: "host:8080" gives 8080; with no colon the whole
        // string is parsed.
        return Integer.parseInt(host.substring(host.indexOf(':') + 1));
    }
}
