/*
 * Message dialog without animations: the inflated layout supplies a title, a message and an OK
 * button wired to the constructor's click listener. setContentView(int) must be called before
 * showMessage, which fills both texts and then shows the dialog.
 */
package com.unity3d.player.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.resources.R;

public class DialogHandler extends Dialog {
    protected Context context;

    private View contentView;
    View.OnClickListener clickListener;

    @Override
    public void setContentView(int layoutResID) {
        contentView = View.inflate(context, layoutResID, null);
        // Binding runs on the inflated view before it is installed, which works because
        // findViewById is called on contentView directly.
        bindOkButton();
        setContentView(contentView);
    }

    private void bindOkButton() {
        if (clickListener != null) {
            final View btnOk = contentView.findViewById(R.id.dialog_txt_ok);
            btnOk.setOnClickListener(clickListener);
        }
    }

    public void showMessage(String caption, String message) {
        TextView textTitle = (TextView)contentView.findViewById(R.id.dialog_txt_title);
        textTitle.setText(caption);

        TextView textMessage = (TextView)contentView.findViewById(R.id.dialog_txt_content);
        textMessage.setText(message);

        // Repeated calls reuse the same views, replacing the previous title and message.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public DialogHandler(Context context, View.OnClickListener clickListener) {
        super(context);

        this.context = context;
        this.clickListener = clickListener;

        initWindow();
    }

    private void initWindow() {
        // Called from the constructor so the no-title feature is set before any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
}
