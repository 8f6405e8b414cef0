/*
 * A bottom-sliding dialog, as wide as the screen, with three score buttons. All three share one
 * ScoreButtonClickListener, which reads the package-visible scoreListener when a button is
 * clicked. The show and dismiss hooks do nothing in this class.
 */
package com.yy.android.oralpractice.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yy.android.educommon.util.DensityUtils;
import com.yy.android.oralpractice.R;
import com.yy.android.oralpractice.handler.dialog.ArrowDialog;

/**
 * 上传成绩对话框
 */
public class UploadScoreDialog extends ArrowDialog {

    private Button betterButton;
    private Button equalButton;
    private Button worseButton;

    /**
     * Package-private so ScoreButtonClickListener can read it at click time; while it is null,
     * clicks are ignored.
     */
    OnScoreSelectedListener scoreListener;

    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * buttons are wired.
     */
    private View.OnClickListener clickListener = new ScoreButtonClickListener(this);

    public UploadScoreDialog(Context context) {
        super(context, R.style.PopMenu);

        // 加载成绩列表弹窗视图
        setContentView(R.layout.dialog_upload_score);
        setAnimationStyle(R.style.BottomDialogAnimation);

        // 设置菜单弹窗大小
        LinearLayout contentView = (LinearLayout)findViewById(R.id.root_view);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Width is set to the full screen width in pixels.
        params.width = DensityUtils.getScreenWidth(context);
        contentView.setLayoutParams(params);

        // 成绩按钮初始化
        betterButton = (Button) findViewById(R.id.better_btn);
        equalButton = (Button) findViewById(R.id.equal_btn);
        worseButton = (Button) findViewById(R.id.worse_btn);
        betterButton.setOnClickListener(clickListener);
        equalButton.setOnClickListener(clickListener);
        worseButton.setOnClickListener(clickListener);
    }


    public void setOnScoreSelectedListener(OnScoreSelectedListener scoreListener) {
        this.scoreListener = scoreListener;
    }

    @Override
    protected void prepareShow() {

    }

    @Override
    protected void prepareDismiss() {

    }
}
