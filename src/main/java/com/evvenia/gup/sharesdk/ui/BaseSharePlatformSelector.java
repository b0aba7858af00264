/*
 * Builds the list of share platforms to offer and turns it into a GridView for subclasses that
 * present the actual panel. The constructor reads the screen size and keeps the activity and both
 * listeners. It then filters the platform list from MPlatformReflect into ShareTarget entries, and
 * each entry resolves its own title and icon resources. createShareGridView binds those entries
 * through an ArrayAdapter and sizes the grid against the screen width read earlier. Subclasses
 * supply show and dismiss, and release clears the activity and listener references so the getters
 * return null afterwards.
 */
package com.evvenia.gup.sharesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.DipUtils;

import java.util.ArrayList;

public abstract class BaseSharePlatformSelector {

	private final static String TAG = "GiantSDKShareUI";

	private static final String CLASSTAG = BaseSharePlatformSelector.class
			.getSimpleName();

	/**
	 * 分享面板中显示的平台信息
	 */
	public static class ShareTarget {
		/**
		 * Platform id from the platform config; the constructor's switch picks this entry's
		 * resources by it.
		 */
		public int type;
		public int titleId;
		public String name;
		public int iconId;

		/**
		 * Resolves the localized title string id and the icon drawable id through ResourceUtil
		 * with the IZTLibBase context, so that context must exist when targets are built. A type
		 * with no case, such as 6, leaves titleId and iconId at 0. The name is stored, but the
		 * grid item shows titleId, not name.
		 */
		public ShareTarget(int type,
				String name) { // 根据平台类型设置名字和图标
			this.type = type;
			this.name = name;

			switch (type) {
			case 0:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_feedback");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_feedback");
				break;
			case 3:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_qq");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_qq");
				break;
			case 4:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_qqzone");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_qzone");
				break;
			case 1:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_wx");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_wechat");
				break;
			case 2:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_wxline");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_wxcircle");
				break;
			case 5:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_weibo");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_weibo");
				break;
			case 7:
				titleId = ResourceUtil.getStringIdForSDKLanguage( IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_facebook");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_facebook");
				break;
			case 8:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_line");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_line");
				break;
			case 10:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_twitter");
				iconId = ResourceUtil.getDrawableId(
						IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_twitter");
				break;
			case 14:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_douyin");
				iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_douyin");
				break;
			case 21:
				titleId = ResourceUtil.getStringIdForSDKLanguage(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_string_login_fanbook");
				iconId = ResourceUtil.getDrawableId(IZTLibBase.getInstance().getContext(),"evvenia_shareplugin_fanbook");
				break;
			default:
				break;
			}
		}

		private void init(int titleId, int iconId) {
			this.titleId = titleId;
			this.iconId = iconId;
		}
	}

	/**
	 * Pixel size of the default display, read once here; createShareGridView compares the grid's
	 * one-row width against screenwidth.
	 */
	protected int screenheight;
	protected int screenwidth;
	private AdapterView.OnItemClickListener mItemClickListener;
	private OnShareSelectorDismissListener mDismissListener;
	protected Activity mContext;

	public interface OnShareSelectorDismissListener {
		public void onDismiss();
	}

	/**
	 * If MPlatformReflect returns null, the constructor returns early. shareTargets then stays the
	 * empty list from its field initializer, which runs before this body, so the grid shows only
	 * what createShareGridView adds to it.
	 */
	public BaseSharePlatformSelector(
			Activity mContext,
			OnShareSelectorDismissListener dismissListener,
			AdapterView.OnItemClickListener clickListener, int shareType) {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);

		screenheight = dm.heightPixels;
		screenwidth = dm.widthPixels;
		this.mContext = mContext;
		mDismissListener = dismissListener;
		mItemClickListener = clickListener;

		MPlatform[] platlist = MPlatformReflect.getPlatformList();
		if (platlist == null) {
			GiantSDKLog
					.getInstance()
					.i(TAG,
							"BaseSharePlatformSelector:BaseSharePlatformSelector -- arrayList null");
			return;
		}
		// Replaces the initializer's list, so collection always starts from empty.
		shareTargets = new ArrayList<ShareTarget>();
		try {
			// An empty screenshot switch counts as enabled, so that platform appears in screenshot
			// shares too. For example, a platform with an App ID and switch "1" appears for every
			// other share type but not for a screenshot share.
			for (MPlatform plat : platlist) {


				// 截图分享时跳过开关为"1"的平台；获取到App_ID就表示支持
				if ((shareType != GAShareType.GAShareTypeScreenshot || TextUtils
						.isEmpty(plat.getmPlatformValue()
								.getmMShotSharingSwitch()) || !"1".equals(plat
						.getmPlatformValue().getmMShotSharingSwitch()))
						&& !TextUtils.isEmpty(plat.getmPlatformValue()
						.getmAppID_Share())) {

					// 该机型过滤掉QQ和QQ空间
					String modelName = Build.MODEL;
					Log.d(TAG, "BaseSharePlatformSelector: " + modelName);
					// On this device model, platform ids 3 and 4 are skipped. continue drops only
					// that entry.
					if ("V1824BA".equals(modelName)) {
						int platformId = plat.getmPlatformValue().getmId();
						if (platformId == 3 || platformId == 4) {
							continue;
						}
					}
					// Targets keep the order of the platform list.
					shareTargets.add(new ShareTarget(plat.getmPlatformValue()
							.getmId(), plat.getmPlatformValue().getmName()));
				}
			}
		} catch (Exception e) {
			// An exception from any platform ends the whole loop, and the targets added before it
			// stay in the list.
			GiantSDKLog
					.getInstance()
					.i(TAG,
							"BaseSharePlatformSelector:BaseSharePlatformSelector exception "
									+ e.getMessage());
		}
	}

	/**
	 * The constructor and createShareGridView share this list, and the grid's adapter is backed by
	 * this same object.
	 */
	private ArrayList<ShareTarget> shareTargets = new ArrayList<>();

	/**
	 * Each call for a screenshot share appends another feedback target to the shared list.
	 * Calling it twice therefore shows the entry twice.
	 */
	protected GridView createShareGridView(final Context context,
			AdapterView.OnItemClickListener clickListener, int shareType) {
		GridView gridview = new GridView(context);

		if (GAShareType.GAShareTypeScreenshot == shareType) {
			shareTargets
					.add(new ShareTarget(0, "Feedback"));
		}

		// Wraps shareTargets itself, so the grid includes any feedback entry just appended.
		// Resource id 0 is enough here because the overridden getView inflates its own layout.
		final ArrayAdapter<ShareTarget> adapt = new ArrayAdapter<ShareTarget>(
				context, 0, shareTargets) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				convertView = LayoutInflater.from(parent.getContext()).inflate(ResourceUtil.getLayoutId(context,"evvenia_shareplugin_socialize_shareboard_item"), parent,
						false);

				convertView.setBackgroundDrawable(null);
				ImageView icon = (ImageView) convertView.findViewById(ResourceUtil.getId(context,"evvenia_shareplugin_shareboard_image"));
				TextView title = (TextView) convertView
						.findViewById(ResourceUtil.getId(context,"evvenia_shareplugin_shareboard_pltform_name"));

				// A titleId of 0 makes setText throw a resource-not-found exception. The exception
				// is logged, and the row is still returned with whatever was set before the
				// failure.
				try {
					ShareTarget item = getItem(position);
					icon.setImageResource(item.iconId);
					title.setText(item.titleId);
				}
				catch (Exception e) {
					GiantSDKLog
							.getInstance()
							.i(TAG,
									"BaseSharePlatformSelector:createShareGridView exception "
											+ e.getMessage());
				}

				return convertView;
			}
		};

		// The number of columns follows from the column width set below.
		gridview.setNumColumns(GridView.AUTO_FIT);
		gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		int displayWidth = context.getResources().getConfiguration().smallestScreenWidthDp;

		// Sets the columns per row. A smallest width of 400 dp or less gives 4 columns; wider
		// screens get one column per 100 dp, rounded down, so 600 dp gives 6 and 480 dp gives 4.
		int gridViewCount = 4;
		if (displayWidth > 400)
			gridViewCount = displayWidth / 100;

		// Each column gets an equal share of the pixel value DipUtils.dip2px returns for the
		// smallest width. For example, 1440 px over 4 columns makes each column 360 px.
		int columnWidth = DipUtils.dip2px(
				displayWidth,
				context) / gridViewCount;
		gridview.setColumnWidth(columnWidth);

		// Width the grid would need if every target sat in one row; for example, 3 targets at 360
		// px need 1080 px.
		int width = columnWidth * shareTargets.size();

		// When one row fits on the screen, the grid is sized to exactly that width, so
		// STRETCH_COLUMN_WIDTH has no spare space to widen columns. Otherwise the grid fills its
		// parent, and AUTO_FIT moves the remaining items onto further rows.
		if (width <= screenwidth) {
			gridview.setLayoutParams(new ViewGroup.LayoutParams(
					width,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			gridview.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		// item 被点击时的selector
		gridview.setSelector(ResourceUtil.getDrawableId(context,"evvenia_shareplugin_shareboard_item_background"));
		gridview.setAdapter(adapt);
		// Clicks go to the listener passed to this method, which can differ from the one stored by
		// the constructor.
		gridview.setOnItemClickListener(clickListener);

		return gridview;
	}

	/**
	 * This class never calls show or dismiss itself, nor the stored dismiss listener; subclasses
	 * decide when each runs.
	 */
	public abstract void show();

	public abstract void dismiss();

	public Activity getContext() {
		return mContext;
	}

	public OnShareSelectorDismissListener getDismissListener() {
		return mDismissListener;
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return mItemClickListener;
	}

	/**
	 * Affects only what getItemClickListener returns; a grid already built keeps the listener it
	 * was given.
	 */
	public void setmItemClickListener(
			AdapterView.OnItemClickListener mItemClickListener) {
		this.mItemClickListener = mItemClickListener;
	}

	/**
	 * shareTargets and any grid already built are left untouched.
	 */
	public void release() {
		mContext = null;
		mDismissListener = null;
		mItemClickListener = null;

	}
}
