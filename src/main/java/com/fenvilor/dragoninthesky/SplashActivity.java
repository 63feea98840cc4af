package com.fenvilor.dragoninthesky;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.bz.simplesdk.adviewdomestic.AdViewDomestic;

public class SplashActivity extends AppCompatActivity {

    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        AdViewDomestic.run(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        long delayTime = 5000;
        // After 5 s, opens MainActivity. finish() then removes the splash screen from the back
        // stack. Leaving this screen earlier removes the callback (see onDestroy).
        handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run() {

                launchFinished();

            }
        }, delayTime );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }




    public void launchFinished(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }


}
