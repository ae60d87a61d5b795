/*
 * Shows the privacy policy in a WebView. It loads a remote page when ConnectivityHelper reports a
 * connection and a bundled asset page otherwise. A cancelable progress dialog covers the load and
 * closes when the page finishes or when loadUrl throws. Load errors appear as a short toast with
 * the WebView's error description.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.R;

import network.ConnectivityHelper;

public class PrivacyPolicyActivity extends Activity {

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);

        // Kept in a field because onPageFinished and onDestroy both dismiss this same instance.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(true);
        WebView webView = findViewById(R.id.webView1);

        findViewById(R.id.ivbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);
        final Activity activity = this;
        // With a client set, links load inside this WebView, and onPageFinished closes the dialog
        // after a load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressDialog.dismiss();
                super.onPageFinished(view, url);
            }
        });
        boolean status = ConnectivityHelper.isConnected();

        // Shown before the branch so both the remote load and the asset load are covered.
        progressDialog.show();
        if (status) {
            try {
                webView.loadUrl("https://policy-host.example/2018/12/privacy-policy.html");
            } catch (Exception e) {
                progressDialog.dismiss();
            }
        } else {

            try {
                webView.loadUrl("file:///android_asset/Privacypolicy.html");

            } catch (Exception e) {
                progressDialog.dismiss();
            }
            // The toast follows the asset load, so the offline notice appears over the bundled
            // copy.
            Toast.makeText(getApplicationContext(), "Please connect to internet! ", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // A page still loading leaves the dialog up; it goes with the screen.
        progressDialog.dismiss();
        super.onDestroy();
    }

}
