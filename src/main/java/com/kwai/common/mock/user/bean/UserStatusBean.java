/*
 * Holds the response of the user status request made by MockUserModel.requestUserStatus: a result
 * code, an interval value and a tree of actions. ActionsBean groups the anonymous and canClose
 * flags with addiction, upload-log and remind-way sub-objects, and AddictionBean carries its own
 * remind-way object. Callers check isSuccess first, then walk down through getActions. Only some
 * nested objects are created up front, so code that reads deeper levels must handle null for the
 * rest.
 */
package com.kwai.common.mock.user.bean;

import com.kwai.common.antiaddict.CertificationInfo;

public class UserStatusBean {

    /**
     * Defaults to 0, so isSuccess is false until the result is set to 1.
     */
    private int result;
    /**
     * Created up front, so getActions returns non-null unless setActions stores null.
     */
    private ActionsBean actions = new ActionsBean();
    /**
     * Kept as the raw integer; no unit or range is applied here.
     */
    private int interval;

    /**
     * True only when result is exactly 1; any other value, including the default 0, gives false.
     */
    public boolean isSuccess(){
        return result == 1;
    }

    public ActionsBean getActions() {
        return actions;
    }

    public int getInterval() {
        return interval;
    }

    public int getResult() {
        return result;
    }

    public void setActions(ActionsBean actions) {
        this.actions = actions;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Apart from the two booleans, its object fields have no initializer. getAddiction,
     * getUpload_log and getRemind_way return null until their setters are called.
     */
    public static class ActionsBean {

        private boolean anonymous;
        private CertificationInfo certification;
        private AddictionBean addiction;
        private UploadLogBean upload_log;
        private RemindWayBeanX remind_way;
        /**
         * Independent of AddictionBean.canClose; each flag is stored and read separately.
         */
        private boolean canClose;

        public AddictionBean getAddiction() {
            return addiction;
        }

        public RemindWayBeanX getRemind_way() {
            return remind_way;
        }

        public UploadLogBean getUpload_log() {
            return upload_log;
        }

        public boolean isAnonymous() {
            return anonymous;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public void setAddiction(AddictionBean addiction) {
            this.addiction = addiction;
        }

        public void setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
        }

        public void setCanClose(boolean canClose) {
            this.canClose = canClose;
        }

        public void setRemind_way(RemindWayBeanX remind_way) {
            this.remind_way = remind_way;
        }

        public void setUpload_log(UploadLogBean upload_log) {
            this.upload_log = upload_log;
        }

        /**
         * Addiction state: status, gameTimeLeft, reportType and remind_status are plain ints with
         * no range checks, and message starts as the empty string.
         */
        public static class AddictionBean {

            private int status;
            private int gameTimeLeft;
            private boolean canClose;
            private int reportType;
            private String message = "";
            private int remind_status;
            /**
             * Created up front, so getRemind_way on this bean is non-null by default, unlike the
             * remind_way of ActionsBean.
             */
            private RemindWayBean remind_way = new RemindWayBean();
            private boolean anonymous;
            private boolean certificated;

            public int getGameTimeLeft() {
                return gameTimeLeft;
            }

            public String getMessage() {
                return message;
            }

            public int getRemind_status() {
                return remind_status;
            }

            public RemindWayBean getRemind_way() {
                return remind_way;
            }

            public int getReportType() {
                return reportType;
            }

            public int getStatus() {
                return status;
            }

            public boolean isAnonymous() {
                return anonymous;
            }

            public boolean isCanClose() {
                return canClose;
            }

            public boolean isCertificated() {
                return certificated;
            }

            public void setAnonymous(boolean anonymous) {
                this.anonymous = anonymous;
            }

            public void setCanClose(boolean canClose) {
                this.canClose = canClose;
            }

            public void setCertificated(boolean certificated) {
                this.certificated = certificated;
            }

            public void setGameTimeLeft(int gameTimeLeft) {
                this.gameTimeLeft = gameTimeLeft;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public void setRemind_status(int remind_status) {
                this.remind_status = remind_status;
            }

            public void setRemind_way(RemindWayBean remind_way) {
                this.remind_way = remind_way;
            }

            public void setReportType(int reportType) {
                this.reportType = reportType;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            /**
             * Holds a single int type that starts at 0; this class is the type of
             * AddictionBean.remind_way.
             */
            public static class RemindWayBean {

                private int type;

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }
            }
        }

        /**
         * Two independent flags, both false until set.
         */
        public static class UploadLogBean {

            private boolean force_upload;
            private boolean need_upload;

            public boolean isForce_upload() {
                return force_upload;
            }

            public boolean isNeed_upload() {
                return need_upload;
            }

            public void setForce_upload(boolean force_upload) {
                this.force_upload = force_upload;
            }

            public void setNeed_upload(boolean need_upload) {
                this.need_upload = need_upload;
            }
        }

        /**
         * Same shape as RemindWayBean but a separate class, used only for ActionsBean.remind_way.
         * An object of one class cannot be passed to the other's setter.
         */
        public static class RemindWayBeanX {

            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
