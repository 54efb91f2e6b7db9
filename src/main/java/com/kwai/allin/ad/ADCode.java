/*
 * Maps the SDK's integer ad result codes to English messages. Positive codes and 0 describe
 * single-request outcomes, and -2000xx codes describe channel, config and frequency limits.
 * Statistics uses code 109 for timeout reports.
 */
package com.kwai.allin.ad;

/**
 * Messages of the SDK's own ad result codes, as sent to the game with the code.
 */
public class ADCode {

    /**
     * Any code not listed falls to default and gets "unknown error". For example, code2msg(109)
     * gives "ad load timeout", while 105 and -200002 both give "unknown error".
     */
    public static String code2msg(int code) {
        switch (code) {
            case 0:
                return "success";
            case 102:
                return "ad params error";
            case 104:
                return "ad skipped";
            case 106:
                return "ad is loading";
            case 107:
                return "no ad can be played";
            case 108:
                return "ad closed without show";
            case 109:
                return "ad load timeout";
            case -200003:
                return "no slot id for the channel";
            case -200004:
                return "no ad channel available";
            case -200005:
                return "ad channel not initialized or ad config missing";
            case -200006:
                return "ad position not registered";
            case -200007:
                return "local ad play limit reached";
            case -200008:
                return "reward video closed without show too often";
            case -200009:
                return "ad reached the daily exposure limit";
            case -200010:
                return "ad shown too recently";
            default:
                return "unknown error";
        }
    }
}
