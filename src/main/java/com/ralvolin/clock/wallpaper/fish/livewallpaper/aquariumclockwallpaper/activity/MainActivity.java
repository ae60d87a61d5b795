/*
 * Home screen of the app, where each of its three buttons starts another activity and nothing is
 * kept between clicks. The wallpaper button sends the system's live-wallpaper change request and
 * names this app's wallpaper service as its component, so the system's preview opens on this
 * wallpaper. The other two buttons open the settings screen and the privacy-policy screen with
 * explicit intents.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.R;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.MyWallpaperService;

/**
 * Opened by the splash; sets the live wallpaper and opens the settings and privacy-policy screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.btnSetWallpaper).setOnClickListener(v -> {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The extra carries the component to preview; the request is read back as a parcelable
            // ComponentName and compared with this service.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(this, MyWallpaperService.class));
            startActivity(intent);
        });
        findViewById(R.id.btnSettings).setOnClickListener(v -> startActivity(new Intent(this, WallPaperSettingActivity.class)));
        findViewById(R.id.btnPrivacyPolicy).setOnClickListener(v -> startActivity(new Intent(this, PrivacyPolicyActivity.class)));
    }
}
