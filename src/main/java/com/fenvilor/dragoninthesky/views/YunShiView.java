/*
 * Shows a MoveView whose content is one image stretched to fill it. Construction is delegated to
 * MoveView, and createUI runs the parent's setup before adding an ImageView that shows the
 * yunshi_002 drawable.
 */
package com.fenvilor.dragoninthesky.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.R;

public class YunShiView extends MoveView {
    public YunShiView(@NonNull Context context, ViewGroup gameView) {
        super(context, gameView);
    }

    public YunShiView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public YunShiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public YunShiView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void createUI() {
        super.createUI();
        ImageView imageView = new ImageView(getContext());
        // Matches the parent in both dimensions, with top, right, start and end constraints tied
        // to the parent.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.yunshi_002);
        addView(imageView);
        // FIT_XY scales the drawable to exactly the view bounds, distorting it rather than
        // preserving aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
    }
}
