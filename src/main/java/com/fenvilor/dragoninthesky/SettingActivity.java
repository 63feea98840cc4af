/*
 * Settings screen whose back button closes it and whose switch mirrors UserModel's isMute flag.
 * The switch is first set from the model, and each later toggle writes the new value into the
 * model and calls save().
 */
package com.fenvilor.dragoninthesky;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvilor.dragoninthesky.models.UserModel;

/**
 * Settings: switch_setting turns mute on and off and saves the choice.
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        CompoundButton muteSwitch = findViewById(R.id.switch_setting);
        // The initial state is set before the listener is attached, so showing the stored value
        // does not fire a save.
        muteSwitch.setChecked(UserModel.getInstance().isMute);
        muteSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UserModel.getInstance().isMute = isChecked;
                // save() runs on every toggle, not only when the screen is left.
                UserModel.getInstance().save();
            }
        });
    }
}
