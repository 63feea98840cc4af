/*
 * Process-wide user settings, the mute flag and the highest passed level. They are loaded lazily
 * from SharedPreferences as one JSON string on the first getInstance call and written back by
 * save. toJSON and parseJSONString form the round trip, and a missing or unparsable stored value
 * falls back to defaults.
 */
package com.fenvilor.dragoninthesky.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvilor.dragoninthesky.AndroidApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile UserModel instance = null;
    private static String path = "";

    public  boolean isMute = false;
    public  int successLevel = 0;

    private UserModel(){}

    public static UserModel getInstance() {
        if (instance == null) {
            synchronized (UserModel.class) {
                if (instance == null) {
                    // Only the first caller reads storage; later changes live in memory until save
                    // is called.
                    instance = loadUsrModel();
                }
            }
        }
        return instance;
    }

    private static UserModel loadUsrModel(){
        AndroidApplication application = AndroidApplication.getInstance();

        // save() uses the same file name and key.
        SharedPreferences sp = application.getSharedPreferences("dragonInTheSky_Setting", Context.MODE_PRIVATE);
        sp.edit();

        String  userModelStr = sp.getString("userModel", null);
        // Nothing stored yet, as on first launch: sound on and successLevel 0.
        if (userModelStr == null){
            return  new UserModel();
        }

        try{
            return parseJSONString(userModelStr);
        }
        catch (JSONException e){

            e.printStackTrace();
        }

        // Corrupt JSON or a missing key ends up here and also yields defaults.
        return  new UserModel();
    }

    public  void  save(){
        AndroidApplication application = AndroidApplication.getInstance();

        SharedPreferences sp = application.getSharedPreferences("dragonInTheSky_Setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        try {
            editor.putString("userModel",this.toJSON().toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit writes synchronously; if toJSON threw, the editor has no change, so the
        // previously stored string stays.
        editor.commit();
    }

    public JSONObject toJSON() throws JSONException {

        JSONObject json = new JSONObject();
        // Values are stored as strings; getBoolean and getInt in parseJSONString convert them
        // back.
        json.put("isMute", String.valueOf(this.isMute));
        json.put("successLevel", String.valueOf(this.successLevel));

        return json;
    }


    private static UserModel parseJSONString(String json) throws JSONException {

        JSONObject jsonObject = new JSONObject(json);
        boolean isMute = jsonObject.getBoolean("isMute");
        int successLevel = jsonObject.getInt("successLevel");

        UserModel user = new UserModel();
        user.isMute = isMute;
        user.successLevel = successLevel;

        return user;
    }

}
