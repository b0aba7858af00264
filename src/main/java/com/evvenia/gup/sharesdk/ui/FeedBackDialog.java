/*
 * Shows a full-screen feedback form over a copy of the shared image and uploads the typed text
 * together with that copy. The constructor copies the GAShareParams file into the NetHelper save
 * directory. onCreate wires the preview, the character counter and the close and commit buttons,
 * and onStart hides the system bars. Back presses and outside touches are ignored, so only the
 * close button or an accepted server reply closes the dialog.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.http.httpservice.callback.ZTDefaultAsynCallback;
import com.quadania.mobileappsdk.http.httpservice.response.ZTHttpBaseBean;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ToastUtils;

import java.io.File;

import org.json.JSONObject;

public class FeedBackDialog extends Dialog {

	public static final String TAG = "FeedBackDialog";
	private Context context;
	private ImageView feedImg;
	private EditText et;
	/**
	 * Local copy with the shared file's name under NetHelper's save directory; it is both
	 * previewed and uploaded.
	 */
	private File file;

	public FeedBackDialog(Context context, GAShareParams params) {
		super(context);
		this.context = context;

		file = new File(NetHelper.getSaveDirectory(context) + "/" + params.getFile().getName());
		GiantSDKLog.getInstance().d("GSHARE:FeedBackDialog-" + file.getAbsolutePath());

		// The copy is made in the constructor, before onCreate decodes it for the preview. The
		// replace listener answers false every time it is asked.
		FileUtils.copyFile(params.getFile(), file, new FileUtils.OnReplaceListener() {

			@Override
			public boolean onReplace() {
				return false;
			}
		});

		setCancelable(false);// 设置点击返回键不消失
		setCanceledOnTouchOutside(false);// 设置点击屏幕不消失
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(context,"evvenia_shareplugin_socialize_feedback"));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置窗口背景为透明
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		feedImg = (ImageView) this.findViewById(ResourceUtil.getId(context,"evvenia_shareplugin_id_feedback_img"));
		et = (EditText) this.findViewById(ResourceUtil.getId(context,"evvenia_shareplugin_id_feedback_et"));
		final TextView tv = (TextView) this.findViewById(ResourceUtil.getId(context,"evvenia_shareplugin_id_feedback_font_count"));
		et.setHint(ResourceUtil.getStringIdForSDKLanguage(context,"evvenia_shareplugin_string_feedback_hint"));
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int currentLen = s.length();
				// For example, 37 characters show as "37/200".
				tv.setText(currentLen + "/" + 200);
			}
		});

		feedImg.setImageBitmap(ImageUtils.getBitmap(file));

		this.findViewById(ResourceUtil.getId(context,"evvenia_shareplugin_id_feedback_iv_close")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FeedBackDialog.this.dismiss();
			}
		});
		
		Button btnCommit = (Button) this.findViewById(ResourceUtil.getId(context,"evvenia_shareplugin_id_feedback_commit"));
		btnCommit.setText(ResourceUtil.getStringIdForSDKLanguage(context,"evvenia_record_commit"));//提交
		btnCommit.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				// Sends the current text, the local copy and the fixed argument "1" through
				// NetHelper.feedback on each tap.
				NetHelper.feedback(et.getText().toString(), file, "1",
					
						new ZTDefaultAsynCallback() {

								@Override
								public void onSuccess(ZTHttpBaseBean result) {
									delUploadFile(); 
									// The dialog closes with a success toast only when errorCode
									// is 200 and the raw response parses as JSON with code 0. Any
									// other reply leaves the form open for another attempt, and
									// the empty catch swallows parse errors the same way.
									int errorCode = result.errorCode;
									String resultMessage = result.rawResponse;
									if (200 == errorCode) {
										try {
											JSONObject feedbackJO = new JSONObject(resultMessage);
											if (feedbackJO.has("code")) {
												int code = feedbackJO.optInt("code");
												if(code==0){
													ToastUtils.showToast(FeedBackDialog.this.context,ResourceUtil.getStringIdForSDKLanguage(FeedBackDialog.this.context, "evvenia_shareplugin_string_feedback_success"), Toast.LENGTH_SHORT);
													FeedBackDialog.this.dismiss();
												}
											}
										} catch (Throwable e) {
										}
									}
								}

								@Override
								public void onServerFailure(int serverResponseCode,String resultMsg) {
									// Failures run the default callback behaviour first and leave
									// the dialog open.
									super.onServerFailure(serverResponseCode, resultMsg);
									delUploadFile();
								}

								@Override
								public void onNetFailure(Throwable failureCause) {
									super.onNetFailure(failureCause);
									delUploadFile();
								}
								
								private void delUploadFile() {
								}
						}
				);
			}
		});
	}

	// 全屏沉浸模式，隐藏状态栏和导航栏
	@Override
	protected void onStart() {
		super.onStart();
		final View decorView = this.getWindow().getDecorView();
		// Applied in onStart, so the navigation and status bars are hidden again each time the
		// dialog becomes visible. IMMERSIVE keeps the bars hidden until the user swipes from an
		// edge. The LAYOUT flags lay the content out as if the bars were absent.
		final int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN // 隐藏状态栏
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE;
		decorView.setSystemUiVisibility(flag);
	}
}
