package com.sj.baselibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.sj.baselibrary.remote.model.UserBean;
import com.valdelix.baselibrary.utils.AppUtils;

/**
 * The signed-in user, kept as Gson JSON in SharedPreferences. AppUtils.init must have run.
 */
public class UserSPUtils {

    //SP文件的名字
    private static final String SP_NAME = "user_info";
    private static final String USER_BEAN = "user_bean";

    private final SharedPreferences sharedPreferences;

    public UserSPUtils() {
        sharedPreferences = AppUtils.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when no user is stored.
     */
    public UserBean getUserBean() {
        String json = sharedPreferences.getString(USER_BEAN, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, UserBean.class);
    }
}
