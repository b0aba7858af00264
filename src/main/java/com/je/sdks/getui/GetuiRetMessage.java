/*
 * Holds one push message parsed from JSON by Gson, mapping keys such as "attach_info", "taskid"
 * and "messageid" onto the fields, and logs it for debugging. Every field starts as "", so a key
 * missing from the JSON leaves an empty string, while an explicit JSON null stores null. After
 * parsing, only the task id and message id can be changed.
 */
package com.je.sdks.getui;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class GetuiRetMessage {

    @SerializedName("title")
    private String title = "";

    @SerializedName("message")
    private String message = "";

    @SerializedName("endtime")
    private String endtime = "";

    @SerializedName("type")
    private String type = "";

    @SerializedName("value")
    private String value = "";

    @SerializedName("attach_info")
    private String attach_info = "";

    @SerializedName("taskid")
    private String taskId = "";

    @SerializedName("messageid")
    private String messageId = "";


    public String getAttach_info() {
        return attach_info;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    /**
     * Writes all eight fields to the "Unity" log as one entry, then adds a second line when
     * attach_info is null or empty.
     */
    public void print() {  //格式化输出消息体
        Log.d("Unity", String.format("ParseReceiveMessage \n type = %s\n " +
                        "value = %s\n attach_info = %s\n title = %s\n message = %s\n endtime = %s\n taskid = " +
                        "%s\n messageid = %s", type, value, attach_info, title, message, endtime,  taskId,
                messageId));

        if (TextUtils.isEmpty(attach_info)) {
            Log.d("Unity", "ParseReceiveMessage " + "attach_info = " +
                    "empty.");
        }
    }
}
