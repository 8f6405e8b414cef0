/*
 * A title bar built in code from four children: a centred single-line title, a left TextView, a
 * right TextView and a right container for a custom view. The constructor creates and positions
 * them, then reads the TitleBar styled attributes for texts, colours, sizes and drawables. Clicks
 * on any of them reach onClick, which passes them to the left, title or right listener; with no
 * left listener set, a left click finishes the hosting Activity. The setters change the child
 * views directly and keep no other state.
 */
package com.yy.android.educommon.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.android.educommon.StyleableIds;
import com.yy.android.educommon.util.DisplayUtils;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private TextView leftView;
    private TextView rightView;
    private FrameLayout rightCustomContainer;
    private TextView titleView;
    private OnTitleBarLeftClickListener leftClickListener;
    private OnTitleBarRightClickListener rightClickListener;
    private OnTitleBarTitleClickListener titleClickListener;


    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // The title spans the width with 50 dp side margins, leaving that room at each side for
        // the left and right views; it is added first, so the later views are drawn over it.
        titleView = new TextView(context);
        FrameLayout.LayoutParams titleViewLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        int titleviewSideMargin = DisplayUtils.dip2px(context, 50);
        titleViewLp.setMargins(titleviewSideMargin, 0, titleviewSideMargin, 0);
        titleView.setLayoutParams(titleViewLp);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView);

        leftView = new TextView(context);
        FrameLayout.LayoutParams leftViewLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int leftViewMarginLeft = DisplayUtils.dip2px(context, 10);
        leftViewLp.setMargins(leftViewMarginLeft, 0, 0, 0);
        leftView.setLayoutParams(leftViewLp);
        // The 30 dp right padding is part of the view, so it widens the left view's tap area
        // beyond its text.
        int leftPaddingRight = DisplayUtils.dip2px(context, 30);
        leftView.setPadding(0, 0, leftPaddingRight, 0);
        leftView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(leftView);

        rightCustomContainer = new FrameLayout(context);
        FrameLayout.LayoutParams rightCustomViewLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int rightCustomViewMarginRight = DisplayUtils.dip2px(context, 10);
        // The top, bottom and left margins are 10 raw pixels; only the right margin is converted
        // from dp.
        rightCustomViewLp.setMargins(10, 10, rightCustomViewMarginRight, 10);
        rightCustomContainer.setLayoutParams(rightCustomViewLp);
        // Hidden until setRightCustomView puts a view in it.
        rightCustomContainer.setVisibility(GONE);
        addView(rightCustomContainer);


        rightView = new TextView(context);
        FrameLayout.LayoutParams rightViewLp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        int rightViewRightMargin = DisplayUtils.dip2px(context, 12);
        rightViewLp.setMargins(0, 0, rightViewRightMargin, 0);
        rightView.setLayoutParams(rightViewLp);
        rightView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Added last, so it is drawn topmost and is offered a touch before the custom container
        // under it.
        addView(rightView, rightViewLp);


        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.TitleBar);
        // Sizes come back in pixels, 14 px by default, and are turned into sp because
        // setTextSize(float) takes sp.
        float titleTextSize = typedArray.getDimensionPixelSize(StyleableIds.TitleBar_title_text_size, 14);
        float rightViewTextSize = typedArray.getDimensionPixelSize(StyleableIds.TitleBar_right_text_size, 14);

        String leftText = typedArray.getString(StyleableIds.TitleBar_left_text);
        Drawable leftTextDrawable = typedArray.getDrawable(StyleableIds.TitleBar_left_text_drawable);
        int leftTextColor = typedArray.getColor(StyleableIds.TitleBar_left_text_color, 0);
        // This choice is overridden further down: the showLeftText attribute sets the left view's
        // visibility last.
        if (TextUtils.isEmpty(leftText) && leftTextDrawable == null) {
            leftView.setVisibility(GONE);
        } else {
            leftView.setVisibility(VISIBLE);
            leftView.setText(leftText);
            leftView.setCompoundDrawablesWithIntrinsicBounds(leftTextDrawable, null, null, null);
        }
        leftView.setTextSize(DisplayUtils.px2sp(context, rightViewTextSize));
        // With no left_text_color attribute the colour is 0, which is fully transparent; the same
        // holds for the title colour.
        leftView.setTextColor(leftTextColor);

        String titleText = typedArray.getString(StyleableIds.TitleBar_title_text);


        int titleTextColor = typedArray.getColor(StyleableIds.TitleBar_title_text_color, 0);
        titleView.setTextColor(titleTextColor);
        titleView.setText(titleText);
        titleView.setTextSize(DisplayUtils.px2sp(context, titleTextSize));

        String rightText = typedArray.getString(StyleableIds.TitleBar_right_text);
        // A colour state list, when given, wins over the plain colour, so the right text can
        // change colour by state, such as pressed or disabled.
        ColorStateList rightTextColorStateList = typedArray.getColorStateList(StyleableIds.TitleBar_right_text_color);
        int rightTextColor = typedArray.getColor(StyleableIds.TitleBar_right_text_color, 0);
        Drawable rightTextDrawable = typedArray.getDrawable(StyleableIds.TitleBar_right_drawable);
        if (rightTextColorStateList != null) {
            rightView.setTextColor(rightTextColorStateList);
        } else {
            rightView.setTextColor(rightTextColor);
        }
        // A right drawable becomes the view's background, and the right_text attribute is then not
        // applied.
        if (rightTextDrawable != null) {
            rightTextDrawable.setBounds(0,0, rightTextDrawable.getIntrinsicWidth(), rightTextDrawable.getIntrinsicHeight());
            rightView.setBackgroundDrawable(rightTextDrawable);
        } else {
            rightView.setText(rightText);
        }
        rightView.setTextSize(DisplayUtils.px2sp(context, rightViewTextSize));
        // The right view is always made visible, even with neither text nor drawable.
        rightView.setVisibility(View.VISIBLE);

        //是否显示返回上一页的文字,默认是显示的
        boolean showLeftText = typedArray.getBoolean(StyleableIds.TitleBar_showLeftText, true);
        leftView.setVisibility(showLeftText ? VISIBLE : GONE);

        // Recycled once every attribute is read; no read may come after this.
        typedArray.recycle();

        // The custom container shares this handler with the right text view, so both reach the
        // right listener.
        leftView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        rightCustomContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the four children.
        if (v == leftView) {
            if (leftClickListener != null) {
                leftClickListener.onLeftClick(v, this);
            } else {
                // Needs the bar to be created with an Activity as its context when no left
                // listener is set; any other context makes this cast throw ClassCastException.
                Activity a = (Activity) getContext();
                if (a != null) {
                    a.finish();
                }
            }
        } else if (v == titleView) {
            if (titleClickListener != null) {
                titleClickListener.onTitleClick(v, this);
            }
        } else if (v == rightView || v == rightCustomContainer) {
            if (rightClickListener != null) {
                rightClickListener.onRightClick(v, this);
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }


    /**
     * Returns the title TextView's current text, including text that came from the title_text
     * attribute.
     */
    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setRightText(CharSequence rightText) {
        rightView.setText(rightText);
    }

    public void setRightTextBackground(int textBackgroundId) {
        rightView.setBackgroundResource(textBackgroundId);
    }
    

    public void setRightText(int rightTextId) {
        rightView.setText(rightTextId);
    }


    public void setRightTextColor(int rightTextColor) {
        rightView.setTextColor(rightTextColor);
    }


    public void setLeftText(CharSequence leftText) {
    }

    public void setLeftText(int leftTextId) {
    }

    /**
     * Puts the drawable at the left of the left view's text, at its intrinsic size; the view's
     * background is left unchanged.
     */
    public void setLeftTextBackground(int resId) {
        leftView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(resId), null, null, null);
    }


    /**
     * Hides the right text view; calling this again stacks another view in the container instead
     * of replacing the first.
     */
    public void setRightCustomView(View customView) {
        rightView.setVisibility(GONE);
        rightCustomContainer.addView(customView);
        rightCustomContainer.setVisibility(VISIBLE);
    }

    public void setRightButtonEnable(boolean enable) {
        // Disables only the right text view; the custom container still delivers clicks.
        rightView.setEnabled(enable);

    }

    /**
     * Overrides the visibility that the constructor set from the showLeftText attribute.
     */
    public void setLeftVisibility(int v) {
        leftView.setVisibility(v);
    }


    /**
     * Acts on both right views, so making them visible after setRightCustomView also shows the
     * right text view again.
     */
    public void setRightVisibility(int v) {
        rightView.setVisibility(v);
        rightCustomContainer.setVisibility(v);
    }

    public void setOnTitleClickListener(OnTitleBarTitleClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    public void setOnRightClickListener(OnTitleBarRightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setOnLeftClickListener(OnTitleBarLeftClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }
}
