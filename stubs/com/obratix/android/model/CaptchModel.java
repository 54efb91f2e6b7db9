// Stand-in for the channel SDK's (com.obratix) captcha answer that a sign-in may carry; the stand-in's
// sign-in service asks for no captcha.
package com.obratix.android.model;

import java.io.Serializable;

public class CaptchModel implements Serializable {
}
