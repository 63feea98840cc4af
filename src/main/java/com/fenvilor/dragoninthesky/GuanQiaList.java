/*
 * Lays out 25 GuanQiaCell tiles in a 5 by 5 grid and rebinds them from one page of level models.
 */
package com.fenvilor.dragoninthesky;

import android.content.Context;
import android.view.View;
import android.widget.GridLayout;

import com.fenvilor.dragoninthesky.models.GuanQiaModel;

import java.util.ArrayList;

public class GuanQiaList extends GridLayout {

    public ArrayList dataList;

    public GuanQiaList(Context context) {
        super(context);
        createUI();
    }


    public void changeData(ArrayList dataList){
        this.dataList = dataList;

        // Items are matched to children by index. getChildAt returns null past the 25 cells, and
        // instanceof is false for null, so extra items are skipped. A shorter list leaves the
        // remaining cells showing their earlier data.
        for(int i = 0 ; i < dataList.size(); i ++) {
            View v = getChildAt(i);
            if (v instanceof GuanQiaCell) {

                GuanQiaCell guanQiaCell = (GuanQiaCell)v;
                guanQiaCell.changeGuanQia((GuanQiaModel)dataList.get(i));
            }
        }

    }







    public void createUI(){
        setOrientation(GridLayout.HORIZONTAL);
        setColumnCount(5);
        setRowCount(5);

        int total = 25;
        for (int i = 0 ; i < total ; i ++){
            GuanQiaCell cell = new GuanQiaCell(getContext());
            GridLayout.LayoutParams lp = new LayoutParams();
            // 50 px is only the starting size; FILL alignment with weight 1 on both specs shares
            // the spare space equally, so the cells stretch to fill the grid.
            lp.width = 50;
            lp.height = 50;
            lp.columnSpec  = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1);
            lp.rowSpec  = GridLayout.spec(GridLayout.UNDEFINED, GridLayout.FILL, 1);
            cell.setLayoutParams(lp);
            addView(cell);
        }
    }

}
