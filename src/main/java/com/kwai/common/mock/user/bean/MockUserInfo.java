/*
 * Holds one user's profile and account status, as returned by the user info request. MockUserModel
 * saves and reloads it through PreferenceUtil. Its fields are plain get/set properties, and
 * isSuccess reads the result code to tell whether the response succeeded.
 */
package com.kwai.common.mock.user.bean;

import java.util.ArrayList;
import java.util.List;

public class MockUserInfo {

    /**
     * Starts at 0, so a fresh object reports isSuccess() as false until a result of 1 is set.
     */
    private int result = 0;
    /**
     * String fields default to the empty string rather than null. Reading an unset field gives ""
     * unless a setter has stored null.
     */
    private String game_id = "";
    private int uid = 0;
    private String user_name = "";
    private String user_head = "";
    private String user_gender = "";
    private String ks_openid = "";
    private String unionID = "";
    private String tx_idcard_hash = "";
    private String user_bighead = "";
    private String user_city = "";
    private String error_msg = "";
    /**
     * Unlike the fields above, these primitives have no initializer and start at 0 or false.
     */
    private int age;
    private int status;
    private int ban_status;
    private boolean adult;
    private boolean certificated;
    private boolean anonymous;
    /**
     * Both lists start empty, not null. Their getters return the stored list itself, so a caller's
     * changes to it show up in this object.
     */
    private List<String> bind_channel = new ArrayList<>();
    private List<PlatformAccountBean> platform_account = new ArrayList<>();

    /**
     * True only for result 1; the default 0 or any other code, such as 2, gives false.
     */
    public boolean isSuccess(){
        return result == 1;
    }

    public int getAge() {
        return age;
    }

    public int getBan_status() {
        return ban_status;
    }

    public List<String> getBind_channel() {
        return bind_channel;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getKs_openid() {
        return ks_openid;
    }

    public List<PlatformAccountBean> getPlatform_account() {
        return platform_account;
    }

    public int getResult() {
        return result;
    }

    public int getStatus() {
        return status;
    }

    public String getTx_idcard_hash() {
        return tx_idcard_hash;
    }

    public int getUid() {
        return uid;
    }

    public String getUnionID() {
        return unionID;
    }

    public String getUser_bighead() {
        return user_bighead;
    }

    public String getUser_city() {
        return user_city;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public String getUser_head() {
        return user_head;
    }

    public String getUser_name() {
        return user_name;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public void setBan_status(int ban_status) {
        this.ban_status = ban_status;
    }

    /**
     * Replaces the list reference outright; passing null undoes the empty-list default, and
     * getBind_channel then returns null.
     */
    public void setBind_channel(List<String> bind_channel) {
        this.bind_channel = bind_channel;
    }

    public void setCertificated(boolean certificated) {
        this.certificated = certificated;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public void setKs_openid(String ks_openid) {
        this.ks_openid = ks_openid;
    }

    /**
     * Same as setBind_channel: the caller's list is stored by reference, and null replaces the
     * empty default.
     */
    public void setPlatform_account(List<PlatformAccountBean> platform_account) {
        this.platform_account = platform_account;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTx_idcard_hash(String tx_idcard_hash) {
        this.tx_idcard_hash = tx_idcard_hash;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUnionID(String unionID) {
        this.unionID = unionID;
    }

    public void setUser_bighead(String user_bighead) {
        this.user_bighead = user_bighead;
    }

    public void setUser_city(String user_city) {
        this.user_city = user_city;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
