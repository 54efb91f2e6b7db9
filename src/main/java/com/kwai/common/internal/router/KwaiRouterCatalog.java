/*
 * Lists the destinations the router can open, each with an authority, a short path and a fully
 * qualified class name. KwaiRouter switches on the authority, KwaiRouterLibrarian loads the target
 * class, and uri() joins the scheme, authority value and path into one string.
 */
package com.kwai.common.internal.router;

import java.io.File;

public enum KwaiRouterCatalog {
    VIEW_LOGIN(Authority.VIEW, "login", "com.kwai.opensdk.kwaigame.client.login.KwaiLoginView"),
    VIEW_BIND(Authority.VIEW, "bind", "com.kwai.opensdk.bind.KwaiBindView"),
    VIEW_H5_LOGIN(Authority.VIEW, "H5Login", "com.kwai.common.login.KwaiH5LoginView"),
    ACTIVITY_WEB(Authority.ACTIVITY, "web", "com.kwai.common.internal.web.KwaiWebViewActivity"),
    VIEW_LIVE(Authority.VIEW, "live", "com.kwai.opensdk.kwaigame.client.live.KwaiLiveView"),
    VIEW_ACCOUNT_MANAGER(Authority.VIEW, "account", "com.kwai.opensdk.view.AccountManagerView"),
    VIEW_PHONE_BIND(Authority.VIEW, "phoneBind", "com.kwai.opensdk.view.BlackTagPhoneBindView"),
    VIEW_CERTIFICATION(Authority.VIEW, "certification", "com.kwai.opensdk.kwaigame.client.certification.UserCertificationView"),
    VIEW_CHANGE_PHONE(Authority.VIEW, "changePhone", "com.kwai.opensdk.view.ChangePhoneView"),
    VIEW_SMS_INPUT(Authority.VIEW, "smsInput", "com.kwai.opensdk.view.SMSCodeInputView"),
    VIEW_ANTI(Authority.VIEW, "anti", "com.kwai.opensdk.kwaigame.client.certification.antiaddiction.AntiAddictionView");

    private Authority authority;
    /**
     * Used only when building uri().
     */
    private String path;
    /**
     * Class name for reflection: set as the Intent class for ACTIVITY entries and loaded with
     * Class.forName for VIEW entries.
     */
    private String target;

    public enum Authority {
        /**
         *  三种类型
         */
        VIEW("view"),
        SERVICE("service"),
        ACTIVITY("activity");

        /**
         * Lowercase segment that uri() puts between the scheme and the path.
         */
        private String value;

        Authority(String value) {
            this.value = value;
        }

        public String value() {
            return value;
        }
    }

    KwaiRouterCatalog(Authority authority, String path, String target) {
        this.authority = authority;
        this.path = path;
        this.target = target;
    }

    public Authority authority() {
        return authority;
    }

    public String target() {
        return target;
    }

    /**
     * File.separator is "/" on Android, so VIEW_LOGIN gives "All_/view/login".
     */
    public String uri() {
        return KwaiRouter.SCHEME + File.separator + authority.value + File.separator + path;
    }
}
