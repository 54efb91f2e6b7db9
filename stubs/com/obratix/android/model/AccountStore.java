// Stand-in for the channel SDK's (com.obratix) account store on the device (a SharedPreferences file): every
// account signed in here by name, the current one and the tourist account of this install.
package com.obratix.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Random;

public final class AccountStore {
    private static final String PREFS = "obratix_accounts";
    private static final String USERS = "users";
    private static final String CURRENT = "current";
    private static final String TOURIST = "tourist";

    private AccountStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONObject users(Context context) {
        try {
            return new JSONObject(prefs(context).getString(USERS, "{}"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static <T extends UserParcelable> T read(JSONObject json, T user) {
        user.fill(json);
        return user;
    }

    public static synchronized UserParcelable get(Context context, String username) {
        JSONObject json = users(context).optJSONObject(username);
        return json == null ? null : read(json, new UserParcelable());
    }

    public static synchronized UserParcelable findByAccessKey(Context context, String accessKey) {
        JSONObject users = users(context);
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            JSONObject json = users.optJSONObject(it.next());
            if (json != null && accessKey != null && accessKey.equals(json.optString("access_key"))) {
                return read(json, new UserParcelable());
            }
        }
        return null;
    }

    /** Saves the account and makes it the current one. */
    public static synchronized void save(Context context, UserParcelable user) {
        JSONObject users = users(context);
        try {
            users.put(user.username, user.toJSON());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        prefs(context).edit().putString(USERS, users.toString()).putString(CURRENT, user.username).apply();
    }

    public static synchronized UserinfoCache all(Context context) {
        UserinfoCache cache = new UserinfoCache();
        JSONObject users = users(context);
        for (Iterator<String> it = users.keys(); it.hasNext(); ) {
            String name = it.next();
            cache.mUserinfoList.put(name, read(users.optJSONObject(name), new UserParcelable()));
        }
        return cache;
    }

    public static synchronized String currentName(Context context) {
        return prefs(context).getString(CURRENT, null);
    }

    public static synchronized void clearCurrent(Context context) {
        prefs(context).edit().remove(CURRENT).apply();
    }

    /** The tourist account's name of this install, made on first use. */
    public static synchronized String touristName(Context context) {
        String name = prefs(context).getString(TOURIST, null);
        if (name == null) {
            name = "tourist_" + (10000000 + new Random().nextInt(90000000));
            prefs(context).edit().putString(TOURIST, name).apply();
        }
        return name;
    }

    public static synchronized TouristUserParceable tourist(Context context) {
        String name = prefs(context).getString(TOURIST, null);
        JSONObject json = name == null ? null : users(context).optJSONObject(name);
        return json == null ? null : read(json, new TouristUserParceable());
    }
}
