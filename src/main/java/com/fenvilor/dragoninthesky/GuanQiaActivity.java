/*
 * Shows the level picker: a back button that closes the screen and a non-looping banner whose four
 * pages each hold 25 levels, 100 in all. Each page is a list of GuanQiaModel passed to
 * GuanQiaAdapter. When a level's game screen returns, the adapter is set again so every cell is
 * rebound.
 */
package com.fenvilor.dragoninthesky;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvilor.dragoninthesky.models.GuanQiaModel;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;

public class GuanQiaActivity extends AppCompatActivity{

    private Banner banner;
    private ArrayList list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guan_qia);
        Button backBtn = findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        createBanner();
    }


    public void createBanner(){

        banner = findViewById(R.id.banner);
        list = new ArrayList<>();
        int num = 4;
        int per = 25;
        for (int i = 0; i < num; i ++){
            ArrayList subList = new ArrayList();
            for (int j = 0; j < per; j ++){
                // Levels run from 1 to 100 across the pages; for example, page i = 2 and slot j =
                // 4 give 2*25 + 4 + 1 = 55. per must match the 25 cells that GuanQiaList builds
                // per page.
                int level = i*per + j + 1;
                subList.add(new GuanQiaModel(level));
            }

            list.add(subList);
        }

        //必须实现LifecycleOwner接口

        banner.addBannerLifecycleObserver(this);
        banner.setAdapter(new GuanQiaAdapter(list));
        //设置banner样式（显示圆形指示器）

        CircleIndicator circleIndicator = new CircleIndicator(this);
        circleIndicator.getIndicatorConfig().setMargins(new IndicatorConfig.Margins(0,0,0,-20));
        banner.setIndicator(circleIndicator);
        banner.isAutoLoop(false);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code GuanQiaCell uses to start GameActivity. Any result for it
        // rebinds the same models, so each cell calls isLock() again.
        if (requestCode == 111 || resultCode == 222) {
            banner.setAdapter(new GuanQiaAdapter(list));
        }
    }
}
