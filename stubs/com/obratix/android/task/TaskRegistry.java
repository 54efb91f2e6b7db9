// Stand-in for the channel SDK's (com.obratix) registry of its background sign-in retries: at most one runs,
// a new one stops the others.
package com.obratix.android.task;

import com.obratix.android.api.PasswordLoginThread;
import com.obratix.android.api.TouristLoginThread;
import com.obratix.android.api.UserLoginThread;

public class TaskRegistry {
    public static UserLoginThread userLoginThread;
    public static TouristLoginThread touristLoginThread;
    public static PasswordLoginThread passwordLoginThread;

    public static synchronized void stopAll() {
        if (userLoginThread != null) {
            userLoginThread.interrupt();
            userLoginThread = null;
        }
        if (touristLoginThread != null) {
            touristLoginThread.interrupt();
            touristLoginThread = null;
        }
        if (passwordLoginThread != null) {
            passwordLoginThread.interrupt();
            passwordLoginThread = null;
        }
    }
}
