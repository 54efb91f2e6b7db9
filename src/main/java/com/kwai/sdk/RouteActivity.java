/*
 * Activity with no members; all of its behavior comes from BaseWXEntryActivity.
 */
package com.kwai.sdk;

import com.obratix.android.activity.BaseWXEntryActivity;

public class RouteActivity extends BaseWXEntryActivity {


}
