/*
 * Shows a titled message in a borderless dialog with up to two optional buttons, set up through
 * chained setters after construction. The constructor inflates the layout and looks up the views,
 * so the setters work right away. Both buttons start hidden and appear only when their text is
 * set. Clicks go to the listener without closing the dialog, so the listener decides when to
 * dismiss. Back presses and outside touches are disabled, which leaves the buttons as the only way
 * out.
 */
package com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.manager;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ralvolin.clock.wallpaper.fish.livewallpaper.aquariumclockwallpaper.R;

public class MessageDialog extends Dialog {

    private TextView messageView;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;
    public ButtonListener listener;

    public MessageDialog(Context context) {
        super(context);
        initViews();
    }

    public interface ButtonListener {
        void onConfirm();
        void onCancel();
    }

    private void initViews() {
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The transparent window background drops the default dialog frame so only the layout's
        // own shape shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_message);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        titleView = findViewById(R.id.txtTitle);
        messageView = findViewById(R.id.txtMessage);
        confirmButton = findViewById(R.id.txtConfirm);
        cancelButton = findViewById(R.id.txtCancel);

        confirmButton.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);

        confirmButton.setOnClickListener(v -> onConfirmClicked(v));
        cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }

    private void onConfirmClicked(View view) {
        // With no listener set, a click does nothing at all, not even closing the dialog.
        if (listener != null) {
            listener.onConfirm();
        }
    }

    private void onCancelClicked(View view) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    /**
     * Setting a button's text is the only thing that makes that button visible.
     */
    public MessageDialog setCancelText(String cancelText) {
        cancelButton.setText(cancelText);
        cancelButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setConfirmText(String confirmText) {
        confirmButton.setText(confirmText);
        confirmButton.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setMessageText(String messageText) {
        messageView.setText(messageText);
        return this;
    }

    public MessageDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public MessageDialog setTitleText(String titleText) {
        titleView.setText(titleText);
        return this;
    }
}
