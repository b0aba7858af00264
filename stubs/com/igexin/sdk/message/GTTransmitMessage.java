// Stand-in for the Getui push SDK (not served here; the push service is not rebuilt). With no push
// server nothing arrives by itself: the service's callbacks are what the push service would call.
package com.igexin.sdk.message;

/** A pass-through message: the payload is the app's own data. */
public class GTTransmitMessage {
    private final String appid;
    private final String taskId;
    private final String messageId;
    private final byte[] payload;
    private final String pkgName;
    private final String clientId;

    public GTTransmitMessage(String appid, String taskId, String messageId, byte[] payload, String pkgName, String clientId) {
        this.appid = appid;
        this.taskId = taskId;
        this.messageId = messageId;
        this.payload = payload;
        this.pkgName = pkgName;
        this.clientId = clientId;
    }

    public String getAppid() { return appid; }

    public String getTaskId() { return taskId; }

    public String getMessageId() { return messageId; }

    public byte[] getPayload() { return payload; }

    public String getPkgName() { return pkgName; }

    public String getClientId() { return clientId; }
}
