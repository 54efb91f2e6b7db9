/*
 * Holds fixed log message texts as string constants in a class that cannot be instantiated. Texts
 * ending in a space or colon are prefixes meant to have a value appended, while the rest are
 * logged alone. Matching them in logs needs the exact text, spacing included.
 */
package com.kuaishou.dfp.core;

public class LogStrings {
    /**
     * Private, so the class serves only as a namespace for its constants.
     */
    private LogStrings() {
    }

    /**
     * These are compile-time constant strings, so classes that use them get the text inlined at
     * compile time; changing one requires recompiling those users.
     */
    public static final String DFP_INIT_LOG = "dfp init";
    public static final String INIT_LIMIT_MAIN_PROCESS = "init limit in main process!";
    public static final String EGID_CALLBACK_LOG = "getEGidByCallback";
    public static final String EGID_NULL_LOG = "getEGidByNULL";
    public static final String REPORT_START_LOG = "rp start";
    public static final String REPORT_CLOSED_LOG = "rp closed!";
    public static final String DFP_CLOSED_LOG = "DFP closed";
    public static final String DFP_INIT_END_LOG = "dfp init end";
    public static final String REQUEST_POLICY_LOG = "requestPolicy";
    public static final String NO_NET_REQUEST_POLICY = "no net for requestPolicy";
    public static final String POLICY_DATA_EMPTY = "policy data is empty return!";
    public static final String RESULT_NOT_ONE = "result != 1";
    public static final String NOW_CCCCCCCC_LOG = "now cccccccc";
    public static final String FOUND_EMPTY_LOG = "Found empty ";
    public static final String CAN_NOT_FIND_LOG = "Can not found ";
    public static final String GET_EGID_FROM_CACHE_LOG = "get eGid from cache ";
    public static final String GET_FROM_DB_LOG = "get from db ";
    /**
     * Has two spaces between from and db, so it does not match the text of GET_FROM_DB_LOG.
     */
    public static final String GET_EGID_FROM_DB_LOG = "get eGid from  db ";
    /**
     * Same text as GET_FROM_DB_LOG, so log lines from the two cannot be told apart by text.
     */
    public static final String GET_FROM_DB_ALT_LOG = "get from db ";
    public static final String INSERT_DATA_PUT_SE_FAILED = "insertData put se failed";
    public static final String CALLBACK_REQUEST_FAILED_LOG = "DFPCallBackImpl Request Failed ";
    public static final String CALLBACK_ON_SUCCESS_LOG = "DFPCallBackImpl onSuccess ";
    public static final String SUCCESS_LOG = "success ";
    /**
     * Identical to ERROR_FORMAT further down.
     */
    public static final String ERROR_FORMAT_ALT = "Error Format";
    public static final String DOWNLOAD_POLICY_LOG = "downloadPolicy ";
    public static final String BQP_LOG = "bqp: ";
    /**
     * These four are labels placed before a value; two of them put a space before the colon.
     */
    public static final String SOUND_ID_PREFIX = "Sound Id ";
    public static final String BLUETOOTH_NAME_LABEL = "BlueToothN :";
    public static final String BLUETOOTH_LABEL = "BlueTooth :";
    public static final String SERIAL_NUMBER_LABEL = "serialN :";
    /**
     * The escape here and the one in PRODUCT_LOG are the full-width exclamation mark and
     * full-width colon, not their ASCII forms.
     */
    public static final String FCOLLECTION_COMPLETED = "FCollection Collect Commpleted\uff01";
    public static final String FCOLLECTION_ERROR = "FCollection Collect Error";
    public static final String LAST_OUT_ID_LOG = "last OutId is ";
    public static final String MMCC_LOG = "mmcc ";
    public static final String SD_SE_EMPTY = "sd se is empty";
    public static final String SD_SD_HAS_PERMISSION = "sd sd has per";
    public static final String SD_SD_NOT_EMPTY = "sd sd not empty";
    public static final String SD_IN_SE_OR_HAS_VALUE = "sd in se or sd has value!";
    public static final String GET_SIM_SERIAL_LOG = "getsimserialnumber ";
    public static final String THREAD_POOL_SIZE_LOG = "ThreadPool size ";
    /**
     * Differs from SUCCESS_LOG only by the missing trailing space.
     */
    public static final String SUCCESS = "success";
    public static final String ERROR_FORMAT = "Error Format";
    public static final String ON_SUCCESS_EXCEPTION_LOG = "OnSuccess exception ";
    public static final String SUCCESS_RETURN_LOG = "success return ";
    public static final String GOT_EMPTY_FINAL = "Got empty final";
    public static final String GET_TARGET_PKGS_LOG = "gettargetPkgs ";
    public static final String PROXY_APP_LOG = "proxy app:";
    public static final String TTKZ_LOG = "ttkz ";
    public static final String MALICE_TOOLS_PKGS_EMPTY = "getMaliceToolsPkgs is empty";
    public static final String VIRTUAL_CLICK_APP_LOG = "virtual click app:";
    public static final String VPN_APP_LOG = "vpn app:";
    public static final String SEND_EVENT_UDC_CLOSED = "sendEventUDCImpl closed";
    public static final String REPORT_SERVICE_CLOSED = "Report service closed";
    public static final String ACTION_REPORT_TRIGGER_LOG = "ACTION_REPORT_TRIGGER ";
    public static final String UPLOAD_NUMBER_CONDITION_MET = "getUploadNumberCondition satified!";
    public static final String REPORT_DELAY_CONDITION = "trigger report delay condition!";
    public static final String ENV_TO_REPORT_LOG = "Env to rp:";
    public static final String UPLOAD_CONTENTS_ERROR_LOG = "uploadContents error ";
    public static final String SEND_EVENT_UDC_LOG = "sendEventUDCImpl ";
    public static final String NTP_TIME_SUCCESS_LOG = "NTP time successed ";
    public static final String PRODUCT_LOG = "product \uff1a";
    public static final String UPLOAD_CONTENTS_URL_LOG = "uploadContents URL ";
    /**
     * RetryInterceptor in HttpClientHolder builds the same text from its own literal, so editing
     * this constant does not change that log line.
     */
    public static final String RETRY_NUM_PREFIX = "retryNum=";
    public static final String FORCE_REPORT_LOG = "forceReport: ";
    public static final String IS_SCANNING_LOG = "is scanning: ";
    public static final String KSKZ_LOG = "kskz ";
    public static final String ENV_OFFLINE = "Env offline!";
    public static final String RISK_OFFLINE = "Risk offline!";
    public static final String ENVS_TIMES_REACHED = "envs times reach";
    public static final String GET_IMEI_LOG = "getIMEI ";
    public static final String HAS_ICC_CARD_LOG = "hasIccCard ";
    public static final String APPLIST_EMPTY = "applist get empty here";
    public static final String APP_CLOSED = "app closed";
    public static final String START_COLLECT_APPLIST_TRY = "startCollectAppList try";
    public static final String START_COLLECT_APPLIST_ALARM = "startCollectAppList alarm";
    public static final String CHECK_IS_CAN_FALSE = "checkIsCan = false";
    public static final String REJECTED = "Rejected!!!!";
    public static final String SEND_LOG = "Send: ";
    public static final String SEND_SUCCESS_LOG = "Send succ ";
    public static final String RESPONSE_LOG = "response: ";
    public static final String HANDLE_PUSH_RP_WORK = "handlePushRpWork";
    public static final String ACTION_LOG = "action :";
    public static final String TRY_REPORT_LOG = "try to report ";
    public static final String SR_MAY_FAILED = "sr may failed. break!";
}
