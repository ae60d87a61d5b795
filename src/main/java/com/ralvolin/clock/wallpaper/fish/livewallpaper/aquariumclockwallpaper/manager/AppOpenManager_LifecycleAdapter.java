/*
 * Forwards process lifecycle events to AppOpenManager. Only ON_START reaches onStart, and only
 * when no logger is passed or the logger approves the call.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.manager;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {

    final AppOpenManager manager;

    AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
        this.manager = manager;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {

        boolean hasLogger = logger != null;
        // Any-event dispatches are skipped because the manager has no handler for them.
        if (onAny) return;
        if (event == Lifecycle.Event.ON_START && (!hasLogger || logger.approveCall("onStart", 1))) manager.onStart();
    }
}
