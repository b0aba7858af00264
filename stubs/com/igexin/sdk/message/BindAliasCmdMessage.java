// Stand-in for the Getui push SDK (not served here; the push service is not rebuilt). With no push
// server nothing arrives by itself: the service's callbacks are what the push service would call.
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends SnCodeCmdMessage {
    public BindAliasCmdMessage(String sn, String code) {
        super(10010, sn, code);
    }
}
