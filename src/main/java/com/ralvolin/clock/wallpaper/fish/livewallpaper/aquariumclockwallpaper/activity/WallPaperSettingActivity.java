/*
 * Settings screen that reads and writes clock options through the static Preferences helper. A
 * seek bar sets the clock size from 0 to 60, and two tappable rows toggle showing seconds and the
 * seconds animation. Each control writes to Preferences as soon as it changes, and the checkbox
 * icons are set from the stored values when the screen opens.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.R;
import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.utils.Preferences;

public class WallPaperSettingActivity extends AppCompatActivity {

    SeekBar seekBar;
    ImageView secondView, secondAnimationView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Preferences.setSettings(true);
        findViewById(R.id.ivbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        seekBar = findViewById(R.id.seekbar);
        // Progress is set while the default max of 100 applies, then setMax(60) clamps it, so a
        // stored 80 shows as 60. The listener is attached afterwards, so neither step writes back
        // to Preferences.
        seekBar.setProgress(Preferences.getClockSize());
        seekBar.setMax(60);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every change, including each step of a drag, so the size is saved as it
                // moves rather than on release.
                Preferences.setClockSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        secondView = findViewById(R.id.imgShowSecond);
        secondAnimationView = findViewById(R.id.imgSecondAnimation);
        findViewById(R.id.layoutShowSecond).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row flips the stored flag and swaps its icon to match, keeping the view and
                // Preferences in step.
                if (Preferences.isShowSecond()) {
                    Preferences.setShowSecond(false);
                    secondView.setImageResource(R.drawable.checkbox_unchecked);
                } else {
                    Preferences.setShowSecond(true);
                    secondView.setImageResource(R.drawable.checkbox_checked);
                }
            }
        });

        findViewById(R.id.layoutSecondAnimation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Preferences.isSecondAnimation()) {
                    Preferences.setSecondAnimation(false);
                    secondAnimationView.setImageResource(R.drawable.checkbox_unchecked);
                } else {
                    Preferences.setSecondAnimation(true);
                    secondAnimationView.setImageResource(R.drawable.checkbox_checked);
                }
            }
        });
        // The starting icons come from the stored flags, so the screen matches the values saved
        // earlier.
        if (Preferences.isShowSecond()) {
            secondView.setImageResource(R.drawable.checkbox_checked);
        } else {
            secondView.setImageResource(R.drawable.checkbox_unchecked);
        }
        if (Preferences.isSecondAnimation()) {
            secondAnimationView.setImageResource(R.drawable.checkbox_checked);
        } else {
            secondAnimationView.setImageResource(R.drawable.checkbox_unchecked);
        }
    }
}
