package com.fenvilor.dragoninthesky.views;

import android.content.Context;
import android.widget.ImageView;

import com.fenvilor.dragoninthesky.R;
import com.fenvilor.dragoninthesky.models.MoveModel;

/**
 * One body segment of the dragon; RoleBody keeps its point and heading in moveModel.
 */
public class RoleNode extends ImageView {

    public MoveModel moveModel;

    public RoleNode(Context context) {
        super(context);
        setImageResource(R.drawable.dragon_1_skin);
        setScaleType(ScaleType.FIT_XY);
    }
}
