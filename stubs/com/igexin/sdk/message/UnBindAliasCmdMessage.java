// Stand-in for the Getui push SDK (not served here; the push service is not rebuilt). With no push
// server nothing arrives by itself: the service's callbacks are what the push service would call.
package com.igexin.sdk.message;

public class UnBindAliasCmdMessage extends SnCodeCmdMessage {
    public UnBindAliasCmdMessage(String sn, String code) {
        super(10011, sn, code);
    }
}
