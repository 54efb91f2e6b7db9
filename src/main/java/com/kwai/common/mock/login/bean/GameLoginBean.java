/*
 * Holds the login server's answer, which KwaiMockLogin builds with Gson from the login response
 * data and stores as the current login. Its game id and token feed the certification view, and the
 * nested beans carry the anti-addiction state and its remind type.
 */
package com.kwai.common.mock.login.bean;

/**
 * The login server's answer: the game id and token of the account, and its anti-addiction state.
 * result 1 is success.
 */
public class GameLoginBean {
    /**
     * Only 1 counts as success in isSuccess; any other value fails, including the 0 Gson leaves
     * when the key is absent.
     */
    private int result;
    /**
     * The snake_case field names are the JSON keys Gson matches by name, so renaming a field stops
     * it from being filled.
     */
    private String game_id;
    private String game_token;
    private String token_sign;
    private boolean new_user;
    /**
     * Null when the answer has no addiction object, so callers must check it before reading the
     * state.
     */
    private AddictionBean addiction;

    public boolean isSuccess() {
        return result == 1;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_token() {
        return game_token;
    }

    public String getToken_sign() {
        return token_sign;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public AddictionBean getAddiction() {
        return addiction;
    }

    public static class AddictionBean {
        private boolean anonymous;
        private boolean canClose;
        private int gameTimeLeft;
        private int interval;
        private String message;
        private int remind_status;
        private RemindWayBean remind_way;
        private int status;

        public boolean isAnonymous() {
            return anonymous;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public int getGameTimeLeft() {
            return gameTimeLeft;
        }

        public int getInterval() {
            return interval;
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

        public int getStatus() {
            return status;
        }

        public static class RemindWayBean {
            private int type;

            public int getType() {
                return type;
            }
        }
    }
}
