/*
 * Tests the privacy consent dialog, the agreement web page and the anti-addiction web dialog on a
 * Robolectric activity. setUp initialises IZTLibBase on the activity and resets its user-info map
 * to channel id 7 and game id g1, which the expected page URLs carry as query values. Dialogs are
 * shown through the activity's fragment manager; pending transactions and the main looper are then
 * run so the dialog is really showing before its views are used. Tests read state through
 * Robolectric shadows, ReflectionHelpers and the zt_sdk_prefs shared preferences.
 */
package com.quadania.mobileappsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.common.ZTConsts;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionApi;
import com.quadania.mobileappsdk.sdk.antiaddiction.GAAntiAddictionH5Dialog;
import com.quadania.mobileappsdk.sdk.permission.GAPrivacyDialog;
import com.quadania.mobileappsdk.sdk.permission.GaPrivacyH5Activity;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GiantSdkScreensTest {
    private Activity activity;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        IZTLibBase.newInstance(activity);
        // The map is cleared so keys put by one test, such as the privacy switches, do not change
        // which links or check box another test sees.
        IZTLibBase.getUserInfo().clear();
        IZTLibBase.getUserInfo().put("config.channel_id", "7");
        IZTLibBase.getUserInfo().put("game_id", "g1");
    }

    private View view(View root, String name) {
        return root.findViewById(ResourceUtil.getId(activity, name));
    }

    private GAPrivacyDialog showPrivacy() {
        // lastClickTime is zeroed here and again before a repeated click, since the tests treat it
        // as a gate on rapid clicks; a value left by an earlier test could otherwise swallow the
        // first click.
        ReflectionHelpers.setStaticField(GAPrivacyDialog.class, "lastClickTime", 0L);
        GAPrivacyDialog dialog = new GAPrivacyDialog();
        dialog.registerLoginCallback(new GAPrivacyDialog.GAPrivacyResultCallBack() {
            @Override
            public void agree() {
                answers.add("agree");
            }

            @Override
            public void disagree() {
                answers.add("disagree");
            }
        });
        dialog.onFramentShow(activity.getFragmentManager(), GAPrivacyDialog.TAG);
        // Committing the fragment at once and idling the main looper make the dialog show before
        // the assertion below.
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** The linked titles of the consent text, in order. */
    private static List<String> links(TextView text) {
        // Each ClickableSpan yields the exact text it covers, so a title that lost its brackets or
        // its link changes the returned list.
        Spanned spanned = (Spanned) text.getText();
        List<String> titles = new ArrayList<>();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            titles.add(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)).toString());
        }
        return titles;
    }

    @Test
    public void privacyConsentLinksTheTitlesAndAgreeIsStored() {
        GAPrivacyDialog dialog = showPrivacy();
        TextView content = (TextView) view(dialog.getView(), "evvenia_base_id_tv_privacy_content");
        // With no privacy switches set, only these two titles are linked; the next test shows the
        // user agreement joining them.
        assertEquals(List.of("《隐私政策》", "《儿童个人信息保护规则》"), links(content));

        view(dialog.getView(), "evvenia_base_privacy_agree").performClick();
        assertEquals(List.of("agree"), answers);
        // Agreeing is expected to store GIANT_USER_AGREE_PRIVACY and dismiss the dialog; the null
        // check lets a dismissed dialog with no Dialog object still pass.
        assertTrue(activity.getSharedPreferences("zt_sdk_prefs", Context.MODE_PRIVATE)
                .getBoolean(GAPrivacyDialog.GIANT_USER_AGREE_PRIVACY, false));
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void withTheCheckBoxAgreeWaitsUntilItIsChecked() {
        IZTLibBase.getUserInfo().put(GAPrivacyDialog.KEY_PRIVACY, "1");
        IZTLibBase.getUserInfo().put(ZTConsts.Config.CONFIG_USER_PRIVACY_SWITCH, "1");
        GAPrivacyDialog dialog = showPrivacy();
        View root = dialog.getView();
        assertEquals(List.of("《用户协议》", "《隐私政策》", "《儿童个人信息保护规则》"),
                links((TextView) view(root, "evvenia_base_id_tv_privacy_content")));

        view(root, "evvenia_base_privacy_agree").performClick();
        // With both flags at "1", a check box appears and agree only shows this toast, calling
        // neither callback, until the box is checked.
        assertEquals("请先阅读并勾选同意协议", ShadowToast.getTextOfLatestToast());
        assertTrue(answers.isEmpty());

        // Tapping the board area, not the box itself, is expected to tick the box.
        view(root, "evvenia_base_id_privacy_view_board").performClick();
        assertTrue(((CheckBox) view(root, "evvenia_base_id_privacy_check_box")).isChecked());
        ReflectionHelpers.setStaticField(GAPrivacyDialog.class, "lastClickTime", 0L);
        view(root, "evvenia_base_privacy_agree").performClick();
        assertEquals(List.of("agree"), answers);
    }

    @Test
    public void disagreeAndTitleLinks() {
        GAPrivacyDialog dialog = showPrivacy();
        TextView content = (TextView) view(dialog.getView(), "evvenia_base_id_tv_privacy_content");
        Spanned spanned = (Spanned) content.getText();
        // The first link opens GaPrivacyH5Activity with function type 2, the type the page test
        // below turns into the privacy page URL.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(content);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(GaPrivacyH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, 0));

        view(dialog.getView(), "evvenia_base_privacy_dis_agree").performClick();
        assertEquals(List.of("disagree"), answers);
    }

    private static String loadedUrl(GaPrivacyH5Activity page) {
        WebView webView = ReflectionHelpers.getField(page, "mWebView");
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void agreementPageLoadsTheChosenAgreement() {
        Intent intent = new Intent(activity, GaPrivacyH5Activity.class).putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, 2);
        GaPrivacyH5Activity page = Robolectric.buildActivity(GaPrivacyH5Activity.class, intent).setup().get();
        // Type 2 loads a fixed privacy page, with channel_id and game_id taken from the user info
        // set in setUp.
        assertEquals("https://www.sdk-portal.example/privacy.html?channel_id=7&game_id=g1", loadedUrl(page));

        page.findViewById(ResourceUtil.getId(page, "evvenia_base_privacy_btn")).performClick();
        assertTrue(page.isFinishing());

        // With the stored language set to en, type 4 loads the WEB_URL value with ".en" inserted
        // before ".html", as the expected URL shows.
        activity.getSharedPreferences("zt_sdk_prefs", Context.MODE_PRIVATE).edit().putString("evvenia_base_Language", "en").commit();
        intent.putExtra(ZTBaseWebActivity.WEB_FUNCTIONTYPE, 4).putExtra(ZTBaseWebActivity.WEB_URL, "https://help.sdk-portal.example/faq.html");
        GaPrivacyH5Activity other = Robolectric.buildActivity(GaPrivacyH5Activity.class, intent).setup().get();
        assertEquals("https://help.sdk-portal.example/faq.en.html", loadedUrl(other));
    }

    private GAAntiAddictionH5Dialog showAntiAddiction() {
        // duration and accid become the duration and uid query values of the page URL checked
        // below; type 1 selects the tips page.
        GAAntiAddictionApi.duration = 90;
        IZTLibBase.getUserInfo().put("accid", "u9");
        GAAntiAddictionApi.getInstance().gotoAntiAddictionView(activity, 1, null);
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        GAAntiAddictionH5Dialog dialog = GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog;
        assertTrue(dialog.getDialog().isShowing());
        assertTrue(GAAntiAddictionApi.isShowing);
        return dialog;
    }

    @Test
    public void antiAddictionPageAndItsBridge() throws Exception {
        GAAntiAddictionH5Dialog dialog = showAntiAddiction();
        WebView webView = ReflectionHelpers.getField(dialog, "mWebView");
        // Only a prefix is compared because the URL ends with a t value that the test does not
        // fix.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(
                "https://antiaddiction.sdk-portal.example/tips.html?type=1&duration=90&lang=zh-CN&game_id=g1&uid=u9&set_area=0&t="));

        dialog.changeInfo("{\"realname\":1}");
        // The bridge is checked through logged IZTLibBase calls: changeInfo is expected to forward
        // the parsed JSON to channelRealNameCallBack, and switchAccount to call switchAccount and
        // clear isShowing.
        assertEquals(1, com.je.game.Game.logged("IZTLibBase", "channelRealNameCallBack " + new JSONObject("{\"realname\":1}")));
        dialog.switchAccount();
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(1, com.je.game.Game.logged("IZTLibBase", "switchAccount"));
        assertFalse(GAAntiAddictionApi.isShowing);

        // Each scenario shows a fresh dialog; closePage must clear both isShowing and the held
        // dialog reference.
        showAntiAddiction().closePage();
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(GAAntiAddictionApi.isShowing);
        assertEquals(null, GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog);

        // quitView is expected to store ga_is_auto_login, finish the activity and kill the
        // process, which ShadowProcess records instead of ending the run.
        showAntiAddiction().quitView();
        assertTrue(activity.getSharedPreferences("zt_sdk_prefs", Context.MODE_PRIVATE).getBoolean("ga_is_auto_login", false));
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void realNameLinkLeavesTheRealNamePageShowing() {
        // Jumping to realname replaces the held dialog with a new one of type 4, which must still
        // be showing once the looper has run.
        showAntiAddiction().jumpView("realname");
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        GAAntiAddictionH5Dialog realName = GAAntiAddictionApi.getInstance().mGAAntiAddictionH5Dialog;
        assertEquals(4, (int) ReflectionHelpers.getField(realName, "type"));
        assertTrue(realName.getDialog().isShowing());
    }
}
