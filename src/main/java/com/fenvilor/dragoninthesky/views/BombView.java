/*
 * A bomb sprite that moves and bounces like any MoveView, and only supplies its picture. The
 * MoveView constructors call createUI(), which this class overrides to fill the view with a single
 * bomb image. Movement, timing and bouncing all come from MoveView.
 */
package com.fenvilor.dragoninthesky.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.R;

public class BombView extends MoveView {

    public BombView(Context context, ViewGroup view) {
        super(context, view);
    }

    public BombView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BombView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BombView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void createUI() {
        // MoveView.createUI() adds nothing, but calling it keeps any base setup in place.
        super.createUI();
        /**
         * imageview
         */
        ImageView imageView = new ImageView(getContext());
        // This runs inside MoveView's constructor, through init, so no field of this subclass
        // would be initialised yet. The image is sized to match the parent in both directions.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(lp);
        imageView.setImageResource(R.drawable.bomb_002);
        addView(imageView);
        // FIT_CENTER keeps the drawable's aspect ratio and centres it, so a view that is not
        // square still shows the whole bomb.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
