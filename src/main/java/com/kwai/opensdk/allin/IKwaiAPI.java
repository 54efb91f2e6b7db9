package com.kwai.opensdk.allin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.cash.ICashListener;
import com.kwai.common.live.ILiveListener;
import com.kwai.common.live.IWatchLiveListener;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.pay.model.PayParams;
import com.kwai.opensdk.allin.client.certificaiton.CertificationCallback;
import com.kwai.opensdk.allin.client.certificaiton.GameAntiAddictListener;
import com.kwai.opensdk.allin.client.floatview.FloatViewInitLocation;
import com.kwai.opensdk.allin.internal.CoreRequest;
import com.kwai.opensdk.allin.internal.bind.IBindListener;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.opensdk.allin.pay.IPayListener;

/**
 * KwaiAPI
 */
public interface IKwaiAPI {

    /**
     * 初始化存活在SDK和IKwaiAPI直接链接的生命周期函数都由Activity触发
     *
     * @param activity
     */
    void init(final Context activity);

    /**
     * SDK所有请求的入口
     *
     * @param activity
     * @param request
     */
    boolean sendRequest(Activity activity, CoreRequest request);

    /**
     * 处理Response
     *
     * @param intent   带Response的INTENT
     * @param activity 相应的回调监听器
     * @return
     */
    boolean handleResponse(Intent intent, Activity activity);

    /**
     * Turns custom UI on or off. The interface sets no default and does not say which screens this
     * affects; that is left to the implementation.
     */
    void enableCustomUI(boolean isEnable);

    /**
     * 设置防沉迷回包
     */
    void setAntiAddictResponseIfTakeOver(AddictionInfo addictionInfo);

    /**
     * SDK 版本号
     *
     * @return
     */
    String getSdkVersion();

    /**
     * Kwai APP 支持API的版本
     *
     * @return
     */
    int getKwaiAppSupportAPILevel();

    /**
     * 判断当前设备是否支持IKwaiAPI
     *
     * @return 当前设备只要安装了KwaiAPP且KwaiAPP所支持的API的版本 >= IKwaiAPI支持的API版本，返回true
     */
    boolean isKwaiAppSupportAPI();

    /**
     * 保存防沉迷回调监听
     */
    void registerGameAntiAddictListener(GameAntiAddictListener listener);

    /**
     * 认证,需要处理认证回调
     *
     * @param activity
     * @param callback callback 4个基本错误码不能修改：（-100 没登录，-101 用户取消认证，-102 网络访问错误，-103 游客登录不支持实名认证）
     *                 认证流程结束之后回传 flag (实名认证标志：1-已认证，2-未认证，3-未知(本次认证失败)， 成年标志: 1-成年，2-未成年，3-未认证,【flag:401】)
     */
    void startUserCertification(Activity activity, CertificationCallback callback);

    /**
     * 查询成人
     */
    void queryAdult();

    /**
     * 获取快手APP安装情况
     */
    boolean isKwaiAppInstalled();

    /**
     * 注册登录回调监听
     *
     * @param listener
     */
    void registerLoginListener(ILoginListener listener);

    /**
     * 注销登录回调监听
     *
     * @param listener
     */
    void unRegisterLoginListener(ILoginListener listener);

    /**
     * 登录接口，登录采用Authorization Code 授权
     *
     * @param activity
     * @param kwaiLoginType (登录方式优先级：快手android app，手机验证码，qq，wechat）
     */
    void login(Activity activity, KwaiLoginType kwaiLoginType);

    /**
     * Overload without a KwaiLoginType; which login method is used is left to the implementation.
     */
    void login(Activity activity);


    /**
     * 使用第三方授权登录,以code 换 unionAccessToken
     *
     * @param platform [wechat]
     * @param extra    额外加的字段（对应的value是JSON格式的String）{"appid":"XXXX","code":"XXXXX"} (wechat:appid).
     */
    void thirdLogin(String platform, Bundle extra);

    /**
     * 切换账号，登录采用Authorization Code 授权（不会注销当前登录）
     *
     * @param activity
     * @param kwaiLoginType
     */
    void switchLogin(Activity activity, KwaiLoginType kwaiLoginType);

    /**
     * Overload of switchLogin without a KwaiLoginType; which login method is used is left to the
     * implementation.
     */
    void switchLogin(Activity activity);


    /**
     * 刷新token.建议本地token 失效的时候才进行调用,会回调onComplete.
     *
     * @param activity
     */
    void refreshToken(Activity activity);

    /**
     * 注销用户，不会触发拉起快手android app
     */
    void logoff();

    /**
     * 开启存储权限弹窗
     * @param activity
     * @param scope
     */
    void bind(Activity activity,String scope);

    /**
     * 开启存储权限弹窗
     * @param activity
     * @param kwaiLoginType
     */
    void bind(Activity activity,KwaiLoginType kwaiLoginType);

    /**
     * 开启存储权限弹窗
     * @param activity
     */
    void bind(Activity activity);

    /**
     * 重新updateauthorize
     * @param activity
     * @param kwaiOAuthType
     */
    void requestNewAuthorize(Activity activity,KwaiLoginType kwaiOAuthType);

    /**
     * 注册绑定监听
     *
     * @param listener
     */
    void registerBindListener(IBindListener listener);

    /**
     * 取消绑定监听
     *
     * @param listener
     */
    void unReigsterBindListener(IBindListener listener);

    /**
     * 是否支持快手android app OpenAPI
     *
     * @param kwaiLoginType
     * @return
     */
    boolean isSupportAPI(KwaiLoginType kwaiLoginType);

    /**
     * 唤起个人主页
     */
    void showUserCenter(Activity activity);

    /**
     * 注册充值回调监听
     *
     * @param iPayListener
     */
    void registerPayListener(IPayListener iPayListener);

    /**
     * 注销充值回调监听
     *
     * @param iPayListener
     */
    void unRegisterPayListener(IPayListener iPayListener);

    /**
     * 充值接口，游戏必须保存好订单号，客户端返回充值回调时，如果充值成功，游戏需要自行对充值订单号进行校验。
     *
     * @param activity
     * @param payParams
     */
    void pay(Activity activity, PayParams payParams);

    /**
     * 注册游戏提现监听
     *
     * @param iCashListener
     */
    void registerCashListener(ICashListener iCashListener);

    /**
     * 取消游戏提现监听
     *
     * @param iCashListener
     */
    void unRegisterCashListener(ICashListener iCashListener);

    /**
     * 用于唤起余额选择页面，需要开发者提供不同的rewardSceneType
     *
     * @param activity
     * @param rewardSceneType
     */
    void cash(Activity activity, String rewardSceneType, int pageSource);

    /**
     * 用于唤起我的金币页面，这里无法进行提现，只能查看金币花费积累等
     *
     * @param activity
     * @param rewardSceneType
     */
    void showCashList(Activity activity, String rewardSceneType);

    /**
     * 注册PK直播监听
     *
     * @param iWatchLiveListener
     */
    void registerWatchLiveListener(IWatchLiveListener iWatchLiveListener);

    /**
     * 取消PK直播监听
     *
     * @param iWatchLiveListener
     */
    void unRegisterWatchLiveListener(IWatchLiveListener iWatchLiveListener);

    /**
     * 注册游戏直播监听
     *
     * @param iLiveListener
     */
    void registerLiveListener(ILiveListener iLiveListener);

    /**
     * 取消游戏直播监听
     *
     * @param iLiveListener
     */
    void unRegisterLiveListener(ILiveListener iLiveListener);

    /**
     * 设置快手大厅点击图标的红点
     *
     * @param isShow
     */
    void setFloatViewRedIconStatus(boolean isShow);

    /**
     * 是否在Float View 右侧显示
     *
     * @param floatViewInitLocation
     */
    void setFloatViewInitLocation(FloatViewInitLocation floatViewInitLocation);

    /**
     * 显示快手大厅，默认右侧半透
     * 会触发 floatView 的回调
     *
     * @param activity
     */
    boolean showFloatView(Activity activity);

    /**
     * 隐藏快手大厅，默认右侧半透.
     * 会触发 floatView 的回调
     *
     * @param activity
     */
    boolean hideFloatView(Activity activity);

    /**
     * 查询未成年用户每日可以登录的时长
     */
    void syncAntiAddictStatus();

    /**
     * 打开防沉迷接管开关
     * <p>
     * true, 注册防沉迷监听，sdk只触发监听，不再有界面弹出
     * false, 默认，当触发防沉迷时，sdk会触发回调并有界面展示
     *
     * @param isTakeOver
     */
    void takeOverAntiAddictRequest(boolean isTakeOver);
}
