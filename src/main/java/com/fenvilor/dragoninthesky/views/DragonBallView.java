/*
 * View for one dragon ball that inherits its motion from MoveView and adds an image chosen at
 * random from the dragonballs array.
 */
package com.fenvilor.dragoninthesky.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.R;

import java.util.Random;

public class DragonBallView extends MoveView {

    public DragonBallView(Context context, ViewGroup view) {
        super(context, view);
    }

    /**
     * Shows one of the dragonballs images, picked at random.
     */
    @Override
    public void createUI() {
        super.createUI();
        ImageView imageView = new ImageView(getContext());
        // Fills the parent and pins to its top and start, so the image covers the whole view.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);
        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        imageView.setLayoutParams(lp);
        TypedArray images = getResources().obtainTypedArray(R.array.dragonballs);
        // nextInt(length) gives an index from 0 to length - 1, so any entry of the array can be
        // chosen; the fallback id is 0 if an entry is not a resource.
        imageView.setImageResource(images.getResourceId(new Random().nextInt(images.length()), 0));
        // The TypedArray is recycled only after the id has been read from it.
        images.recycle();
        addView(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
