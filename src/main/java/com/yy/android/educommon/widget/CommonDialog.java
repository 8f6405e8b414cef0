/*
 * A dialog with a title, a message, an optional custom view and up to two buttons, whose values
 * can be set before or after the dialog is built. Each setter stores its value in a field and,
 * once the views exist, also updates the view. onCreate inflates the layout, and initViews reads
 * those fields and hides every section whose value is empty. Button presses go through
 * LeftButtonClickListener and RightButtonClickListener, which dismiss the dialog and then call the
 * listener held in leftClickListener or rightClickListener.
 */
package com.yy.android.educommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yy.android.educommon.LayoutIds;
import com.yy.android.educommon.StyleIds;
import com.yy.android.educommon.ViewIds;

public class CommonDialog extends Dialog {

    private CharSequence title;
    private CharSequence message;
    private CharSequence leftButtonText;
    private CharSequence rightButtonText;

    private View customView;

    private TextView titleView;
    private LinearLayout contentPanel;
    private TextView messageView;
    private FrameLayout customPanel;
    private FrameLayout customContainer;
    private View divider;
    protected Button leftButton;
    protected Button rightButton;

    /**
     * Package-private so that the button click classes can read them; they are read on each click,
     * so a listener set after show still takes effect.
     */
    OnDialogButtonClickListener leftClickListener;
    OnDialogButtonClickListener rightClickListener;



    public CommonDialog(Context context) {
        super(context, StyleIds.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.common_dialog);
        initViews();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // leftButton is assigned in initViews, so this depends on onCreate having run before
        // onStart.
        leftButton.requestFocus();
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    /**
     * Unlike the other setters, this only stores the view; initViews adds it to the layout, so it
     * must be set before the dialog is first created.
     */
    public void setCustomView(View customView) {
        this.customView = customView;
    }

    /**
     * Text can change after creation, but a button hidden in initViews stays hidden and has no
     * click handler.
     */
    public void setLeftButtonText(CharSequence s) {
        this.leftButtonText = s;
        if (leftButton != null) {
            leftButton.setText(this.leftButtonText);
        }
    }

    public void setRightButtonText(CharSequence s) {
        this.rightButtonText = s;
        if (rightButton != null) {
            rightButton.setText(s);
        }
    }

    public void setOnLeftButtonClickListener(OnDialogButtonClickListener listener) {
        leftClickListener = listener;
    }

    public void setOnRightButtonClickListener(OnDialogButtonClickListener listener) {
        rightClickListener = listener;
    }

    private void initViews() {
        //初始化标题的TextView
        titleView = (TextView) findViewById(ViewIds.common_dialog_tv_title);
        // A null or empty title hides the title view.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }

        //初始化消息的TextView
        messageView = (TextView) findViewById(ViewIds.common_dialog_tv_message);
        contentPanel = (LinearLayout) findViewById(ViewIds.common_dialog_content_panel);
        // An empty message hides the whole content panel, not only the message view.
        if (TextUtils.isEmpty(message)) {
            contentPanel.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }

        //初始化customPanel、customContainer
        customPanel = (FrameLayout) findViewById(ViewIds.common_dialog_custom_panel);
        customContainer = (FrameLayout) findViewById(ViewIds.common_dialog_custom);
        if (customView == null) {
            customPanel.setVisibility(View.GONE);
        } else {
            // The custom view is stretched to fill the container.
            customContainer.addView(customView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        //初始化分割线divider、leftButton、rightButton
        divider = findViewById(ViewIds.common_dialog_divider);
        leftButton = (Button) findViewById(ViewIds.comment_dialog_left_button);
        rightButton = (Button) findViewById(ViewIds.comment_dialog_right_button);
        // The divider starts hidden and is shown once either button has text, so it appears only
        // when at least one button is visible.
        divider.setVisibility(View.GONE);

        if (TextUtils.isEmpty(leftButtonText)) {
            leftButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            leftButton.setText(leftButtonText);
            // A click handler is attached only to a button that has text.
            leftButton.setOnClickListener(new LeftButtonClickListener(this));
        }
        if (TextUtils.isEmpty(rightButtonText)) {
            rightButton.setVisibility(View.GONE);
        } else {
            divider.setVisibility(View.VISIBLE);
            rightButton.setText(rightButtonText);
            rightButton.setOnClickListener(new RightButtonClickListener(this));
        }
    }

}
