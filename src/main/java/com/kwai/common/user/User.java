package com.kwai.common.user;

/**
 * The logged-in user's info as the server knows it. A new User is empty.
 */
public class User {
    public String gameId = "";
    public int uid;
    public String userName = "";
    public String userGender = "";
    public String userCity = "";
    public String userBigHeader = "";
    public boolean anonymous;
    public boolean certificated;
    public boolean adult;
    public String ksOpenId = "";
}
