/*
 * Main menu screen that wires three buttons to one click handler, which opens the game, the level
 * picker or the settings screen.
 */
package com.fenvilor.dragoninthesky;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu: start a game at level 1, pick a level, or open the settings.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_start).setOnClickListener(this);
        findViewById(R.id.btn_guanQia).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The game is the default target, so btn_start and any view not matched below open
        // GameActivity, and no level extra is put on the intent.
        Class<?> target = GameActivity.class;
        if (view.getId() == R.id.btn_guanQia) {
            target = GuanQiaActivity.class;
        } else if (view.getId() == R.id.btn_setting) {
            target = SettingActivity.class;
        }
        startActivity(new Intent(this, target));
    }
}
