// Stand-in for the channel SDK's (com.obratix) cache of the accounts signed in on this device, by name.
package com.obratix.android.model;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserinfoCache {
    public final Map<String, UserParcelable> mUserinfoList = new LinkedHashMap<>();
}
