/*
 * Exercises GAGupInputDialog inside a Robolectric activity and finds its views by resource name
 * through ResourceUtil.getId. The listener set in setUp appends every onInput and onConfirm call
 * to events as text. Each test clears events at the point it begins observing, then compares the
 * recorded sequence. The dialog is shown either from a source EditText, whose text and hint appear
 * in the dialog's own field, or from a text, hint, input type and optional length limit.
 */
package com.quadania.mobileappsdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.sdk.view.GAGupInputDialog;
import com.quadania.mobileappsdk.sdk.view.InputDialogListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatInputDialogTest {
    private Activity activity;
    private GAGupInputDialog dialog;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        dialog = new GAGupInputDialog(activity);
        dialog.setmInputDialogListener(new InputDialogListener() {
            @Override
            public void onConfirm(int type) {
                events.add("confirm " + type);
            }

            @Override
            public void onInput(EditText editText, String text) {
                events.add("input " + text);
            }
        });
    }

    private View view(String name) {
        return dialog.findViewById(ResourceUtil.getId(activity, name));
    }

    /**
     * Builds the field that show(EditText, ...) mirrors; its hint is later expected on the
     * dialog's field.
     */
    private EditText source(String text) {
        EditText source = new EditText(activity);
        source.setText(text);
        source.setHint("账号");
        source.setInputType(InputType.TYPE_CLASS_TEXT);
        return source;
    }

    @Test
    public void typedTextIsPassedOnAndTheButtonConfirms() {
        dialog.show(source("abc"), "下一步");
        assertTrue(dialog.isShowing());
        EditText input = (EditText) view("evvenia_base_id_ipdialog_input_edit");
        assertEquals("abc", input.getText().toString());
        assertEquals("账号", input.getHint().toString());
        assertEquals("下一步", ((Button) view("evvenia_base_id_ipdialog_input_btn")).getText().toString());
        assertEquals(View.GONE, view("evvenia_base_id_ipdialog_input_eyes").getVisibility());
        assertEquals(View.VISIBLE, view("evvenia_base_id_ipdialog_input_del").getVisibility());

        // Clearing here drops any onInput events fired while show filled the field, so only the
        // typed "d" is observed.
        events.clear();
        input.append("d");
        // onInput reports the whole text after the change, abcd, not only the appended character.
        assertEquals(List.of("input abcd"), events);
        view("evvenia_base_id_ipdialog_input_del").performClick();
        assertEquals("", input.getText().toString());
        // Emptying the field with the delete button is expected to hide that button.
        assertEquals(View.GONE, view("evvenia_base_id_ipdialog_input_del").getVisibility());

        view("evvenia_base_id_ipdialog_input_btn").performClick();
        // The button confirms with type 1 and dismisses; only the last event is checked because
        // the delete step may have added input events first.
        assertEquals("confirm 1", events.get(events.size() - 1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void keyboardActionConfirms() {
        dialog.show("", "昵称", InputType.TYPE_CLASS_TEXT, 8);
        EditText input = (EditText) view("evvenia_base_id_ipdialog_input_edit");
        events.clear();
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The keyboard's done action confirms with type 0, distinct from the button's 1, and
        // records nothing else.
        assertEquals(List.of("confirm 0"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aLimitFromAnEarlierShowCutsLaterContent() {
        // The limit of 4 set here outlives this call: the next show passes no limit, yet its
        // 8-character text is cut to abcd.
        dialog.show("ab", "昵称", InputType.TYPE_CLASS_TEXT, 4);
        dialog.show("abcdefgh", "昵称", InputType.TYPE_CLASS_TEXT);
        assertEquals("abcd", ((EditText) view("evvenia_base_id_ipdialog_input_edit")).getText().toString());
    }

    @Test
    public void theEyeTogglesMasking() {
        dialog.show(source("secret"), "登录", true);
        EditText input = (EditText) view("evvenia_base_id_ipdialog_input_edit");
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals(View.VISIBLE, view("evvenia_base_id_ipdialog_input_eyes").getVisibility());

        events.clear();
        view("evvenia_base_id_ipdialog_input_eyes").performClick();
        assertFalse(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        view("evvenia_base_id_ipdialog_input_eyes").performClick();
        assertTrue(input.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Toggling the mask may fire onInput, so input events are dropped first; the first click
        // unmasks and confirms with 3, and the second masks again and confirms with 2.
        events.removeIf(event -> event.startsWith("input"));
        assertEquals(List.of("confirm 3", "confirm 2"), events);
    }
}
