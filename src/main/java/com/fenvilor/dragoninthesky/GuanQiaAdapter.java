/*
 * Adapts the banner's page list: each page becomes a full-size GuanQiaList grid. Binding passes
 * that page's list of GuanQiaModel to changeData, so the grid's reused cells show that page's
 * levels.
 */
package com.fenvilor.dragoninthesky;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuanQiaAdapter extends BannerAdapter {


    public GuanQiaAdapter(List data) {
        super(data);
    }

    @Override
    public Object onCreateHolder(ViewGroup parent, int viewType) {
         //注意，必须设置为match_parent，这个是viewpager2强制要求的
        GuanQiaList view = new GuanQiaList(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new GuanQiaAdapter.BannerViewHolder(view);
    }

    @Override
    public void onBindView(Object holder, Object data, int position, int size) {
        GuanQiaAdapter.BannerViewHolder bannerViewHolder = (GuanQiaAdapter.BannerViewHolder) holder;
        // mDatas holds the page list given to the constructor; each entry must be an ArrayList of
        // GuanQiaModel or the casts fail.
        bannerViewHolder.guanQiaList.changeData((ArrayList)mDatas.get(position));
    }
    class BannerViewHolder extends RecyclerView.ViewHolder {
        GuanQiaList guanQiaList;

        public BannerViewHolder(GuanQiaList view) {
            super(view);
            this.guanQiaList = view;
        }
    }
}
