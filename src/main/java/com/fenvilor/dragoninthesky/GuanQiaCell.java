/*
 * Draws one level tile as three full-size children stacked in add order: an image button, the
 * level number over it, and a faint lock image on top. changeGuanQia binds a GuanQiaModel: it
 * shows the level, enables the button only when the level is unlocked, and shows the lock only
 * when it is locked. Tapping the button opens GameActivity for that level with request code 111,
 * which GuanQiaActivity uses to rebind the tiles.
 */
package com.fenvilor.dragoninthesky;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenvilor.dragoninthesky.models.GuanQiaModel;

public class GuanQiaCell extends ConstraintLayout {


    public TextView textView;

    public ImageButton button;

    public ImageView lockImage;


    /**
     * Null until changeGuanQia runs. The click handler reads it, but only changeGuanQia can enable
     * the button, so no click arrives before a model is set.
     */
    private GuanQiaModel model;

    public GuanQiaCell(Context context) {
        super(context);
        createUI();
    }


    public void changeGuanQia(GuanQiaModel model){
        this.model = model;
        textView.setText(String.valueOf(model.level));
        button.setEnabled(!model.isLock());
        this.lockImage.setVisibility(model.isLock() ? VISIBLE : INVISIBLE);
    }


    public void createUI(){
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
        );
        lp.leftToLeft = LayoutParams.PARENT_ID;
        lp.rightToRight = LayoutParams.PARENT_ID;
        lp.topToTop = LayoutParams.PARENT_ID;
        lp.bottomToBottom = LayoutParams.PARENT_ID;
        // Margins are in pixels, giving a 4 px inset around the button inside the tile.
        lp.setMargins(4,4,4,4);

        button = new ImageButton(getContext());
        button.setLayoutParams(lp);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setBackgroundResource(R.drawable.guanqia_button_state);
        button.setEnabled(false);

        addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the tile to be created with an Activity context; the result
                // returns to that Activity's onActivityResult under 111.
                Intent intent = new Intent(getContext(), GameActivity.class);
                intent.putExtra("level", model.level);
                ((Activity)getContext()).startActivityForResult(intent, 111, null);
            }
        });
        LayoutParams lp1 = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        lp1.leftToLeft = LayoutParams.PARENT_ID;
        lp1.rightToRight = LayoutParams.PARENT_ID;
        lp1.topToTop = LayoutParams.PARENT_ID;
        lp1.bottomToBottom = LayoutParams.PARENT_ID;

        textView = new TextView(getContext());
        textView.setLayoutParams(lp1);
        textView.setText("1");
        textView.setTextSize(15);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.TRANSPARENT);
        // Added after the button, so it draws on top. Neither overlay is made clickable, so taps
        // fall through to the button.
        addView(textView);

        LayoutParams lp2 = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        lp2.leftToLeft = LayoutParams.PARENT_ID;
        lp2.rightToRight = LayoutParams.PARENT_ID;
        lp2.topToTop = LayoutParams.PARENT_ID;
        lp2.bottomToBottom = LayoutParams.PARENT_ID;
        lockImage = new ImageView(getContext().getApplicationContext());
        lockImage.setLayoutParams(lp2);
        lockImage.setImageResource(R.drawable.guanqia_lock);
        lockImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The lock image is added last and drawn at 0.2 alpha, so it dims the tile when visible.
        lockImage.setAlpha(0.2f);
        addView(lockImage);
    }


}
