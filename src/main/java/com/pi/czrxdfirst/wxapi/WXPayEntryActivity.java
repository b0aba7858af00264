/*
 * Adds nothing; all behaviour comes from WXPayEntryBaseActivity.
 */
package com.pi.czrxdfirst.wxapi;

import com.evvenia.gup.payment.wxapi.WXPayEntryBaseActivity;

public class WXPayEntryActivity extends WXPayEntryBaseActivity {

}
