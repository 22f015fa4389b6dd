/*
 * Holds a response with a status, a message and a nested record carrying an access token string.
 * There is no logic beyond accessors and toString. The record is an inner, non-static class, so
 * each record instance is tied to an enclosing response instance.
 */
package com.lorvevia.m3456.data;

public class IqiyiAccessToken {

    /**
     * 状态
     */
    private String status;
    /**
     * 说明
     */
    private String message;
    /**
     *  accessToken
     */
    private IqiyiAccessTokenRecord record;

    public IqiyiAccessToken() {
    }

    public IqiyiAccessToken(String status, String message, IqiyiAccessTokenRecord record) {
        this.status = status;
        this.message = message;
        this.record = record;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public IqiyiAccessTokenRecord getRecord() {
        return record;
    }

    public void setRecord(IqiyiAccessTokenRecord record) {
        this.record = record;
    }

    /**
     * Its accessors are named getIqiyiAccessToken and setIqiyiAccessToken, while the field itself
     * is accessToken.
     */
    public class IqiyiAccessTokenRecord {
        private String accessToken;

        public IqiyiAccessTokenRecord() {
        }

        public IqiyiAccessTokenRecord(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getIqiyiAccessToken() {
            return accessToken;
        }

        public void setIqiyiAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }

        /**
         * Prints the token value in full, and the outer toString includes this text through
         * record.
         */
        @Override
        public String toString() {
            return "IqiyiAccessTokenRecord{" +
                    "iqiyiAccessToken='" + accessToken + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "IqiyiAccessToken{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                ", record=" + record +
                '}';
    }
}
