/*
 * Base class for ad handlers that validates a show request, reports it, watches the activity
 * lifecycle and then hands the actual display to a subclass. show() checks the app context, the
 * main activity, the channel and the slot, and reports a call-to-show event with the ad's fields.
 * It then registers a lifecycle listener keyed by slot id and posts the subclass's showImpl to
 * ADApi's main handler. Both constructors copy the same five fields, but only the ADCell one keeps
 * the cell, so handlers built from raw values never fire the close callback.
 */
package com.kwai.allin.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.kwai.allin.ad.base.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class ADHandler {
    protected String mSlotId;
    protected String mChannel;
    protected int mFrom;
    protected int mType;
    protected String mSeq;

    public ADHandler(ADCell cell){
        mSlotId=cell.slotId;
        mChannel=cell.channel;
        mFrom=cell.callFrom;
        mType=cell.type;
        mSeq=cell.seq;
        this.cell=cell;
    }

    public ADHandler(String slotId,String channel,int from,int type,String seq){
        mSlotId=slotId;
        mChannel=channel;
        mFrom=from;
        mType=type;
        mSeq=seq;
    }

    /**
     * Returns true when show must abort. A missing app context or main activity always aborts.
     * After that, the "guaranteed" channel passes without slot or channel checks. Any other
     * handler needs a non-empty slot and channel, and ADApi must report that channel as
     * initialised.
     */
    private boolean isIllegal(){
        if(LifeUtil.getInstance().getAppContext()==null){
            Log.e("show","IllegalState: Context is null");
            return true;
        }
        if(ADApi.getApi().getMainActivity()==null){
            Log.e("show","IllegalState: Activity is null");
            return true;
        }
        if("guaranteed".equals(mChannel))
            return false;
        if(TextUtils.isEmpty(mSlotId)||TextUtils.isEmpty(mChannel)) {
            Log.e("show","IllegalState: params is error");
            return true;
        }
        if(!ADApi.isChannelInit(mChannel)){
            Log.e("show","IllegalState: ad channel ");
            return true;
        }

        return false;
    }

    protected abstract void showImpl(Activity activity, Map<String,String> params);

    /**
     * Returns false with no report or registration when isIllegal is true. Otherwise it returns
     * true once showImpl is queued, before the ad is shown, and the subclass gets an empty params
     * map.
     */
    public final boolean show(final Activity activity){
        if(isIllegal())
            return false;
        // The listener below captures this same map, so foreground and background events carry
        // these fields too. Because seq is concatenated, a null seq is reported as "null".
        final Map map=new HashMap();
        map.put("ad_product",mChannel);
        map.put("ad_slot",mSlotId);
        map.put("ad_source",""+mFrom);
        map.put("ad_type",""+mType);
        map.put("seq",""+mSeq);
        Log.report("allin_sdk_ad_call_to_show",map);
        // Registration happens synchronously, before showImpl runs. On root activity resume, only
        // types 1, 2 and 3 reach onAdDidClose.
        LifeUtil.getInstance().register(this.mSlotId, new LifeUtil.LifeListener(activity) {
            @Override
            public void onForeground() {
                Log.report("allin_sdk_ad_show_foreground",map);
            }

            @Override
            public void onBackground() {
                Log.report("allin_sdk_ad_show_background",map);
            }

            @Override
            public void onRootActivityResume() {
                Log.d("LifeUtil", "call close with life ");
                if (cell != null && cell.listener != null) {
                    if (1 == mType
                            || 3 == mType
                            || 2 == mType) {
                        Log.d("handler", "call listener");
                        cell.listener.onAdDidClose(mType, mFrom, mChannel,mSlotId);
                    }
                }
            }
        });

        // showImpl runs later on the main handler's thread, not inside this call.
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showImpl(activity,new HashMap<String, String>());
            }
        });

        return true;
    }

    /**
     * Same flow as show(Activity), except the caller's map is passed to showImpl by reference, so
     * changes made to it before the posted task runs are seen there.
     */
    public final boolean show(final Activity activity, final Map<String,String> params){
        if(isIllegal())
            return false;
        final Map temp=new HashMap();
        temp.put("ad_product",mChannel);
        temp.put("ad_slot",mSlotId);
        temp.put("ad_source",""+mFrom);
        temp.put("ad_type",""+mType);
        temp.put("seq",""+mSeq);
        Log.report("allin_sdk_ad_call_to_show",temp);
        LifeUtil.getInstance().register(this.mSlotId, new LifeUtil.LifeListener(activity) {
            @Override
            public void onForeground() {
                Log.report("allin_sdk_ad_show_foreground",temp);
            }

            @Override
            public void onBackground() {
                Log.report("allin_sdk_ad_show_background",temp);
            }

            @Override
            public void onRootActivityResume() {
                Log.d("LifeUtil", "call close with life ");
                if (cell != null && cell.listener != null) {
                    if (1 == mType
                            || 3 == mType
                            || 2 == mType) {
                        Log.d("handler", "call listener");
                        cell.listener.onAdDidClose(mType, mFrom, mChannel,mSlotId);
                    }
                }
            }
        });
        ADApi.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                showImpl(activity,params);
            }
        });
        return true;
    }

    /**
     * Default reports hidden; subclasses can override this together with setHidden and dismiss.
     */
    public boolean isHidden() {
        return true;
    }

    public void dismiss(){

    }

    public void setHidden(boolean hidden) {
    }

    public String getSlotId() {
        return mSlotId;
    }

    public int getType() {
        return mType;
    }

    /**
     * Null when the raw-value constructor is used; both close callbacks check for this before
     * calling the listener.
     */
    protected ADCell cell;
}
