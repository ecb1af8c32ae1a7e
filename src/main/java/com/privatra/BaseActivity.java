/*
 * Base for a tabbed main screen built on ActivityGroup. A subclass passes parallel arrays of tab
 * names, activity classes and icons, then calls initLayout from its own onCreate. Selecting a tab
 * starts that tab's activity through the LocalActivityManager and puts its window's decor view
 * into the container, sliding the old and new views when asked. Grid children exist only after
 * layout, so tab switches are driven by a delayed MSG_SWITCH_TAB message to DelayHandler and are
 * reposted while the children are missing. A tab whose class is OnlineActivity instead closes this
 * group and starts that activity normally.
 */
package com.privatra;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.dialog.ConfirmDialog;

import java.util.List;

/**
 * 主页面基类
 * 
 */
public abstract class BaseActivity extends ActivityGroup {

	/**
	 * Message code for DelayHandler, posted with an 80 ms delay at start-up and again whenever
	 * switchTab finds the grid not yet laid out.
	 */
	private static final int MSG_SWITCH_TAB = 0x100;

	private static final String START_ACTIVITY_INDEX_KEY = "start_activity_index";

	private static final int START_ACTIVITY_INDEX_VALUE = 24;

	private static final String OUTSIDE_START_TYPE_KEY = "from_out_side_start_type";
	private static final String OUTSIDE_KEY = "from_out_side";

	private static final String APPSTORE_PACKAGE = "com.qihoo.appstore";

	private static final int TAB_BUTTON_HEIGHT = 120;

	/**
	 * 标签信息
	 */
	public static int[] tabIcons;

	/**
	 * tabNames, tabClasses and the static tabIcons are indexed by tab position; tabNames.length
	 * sets the grid's column count and the valid index range.
	 */
	public String[] tabNames;
	public Class[] tabClasses;

	public Context context;

	/**
	 * 标签的GridView
	 */
	public GridView tabGrid;

	/**
	 * 标签对应的Container
	 */
	public LinearLayout container;

	/**
	 * 当前标签的标识
	 */
	public int currentIndex;

	/**
	 * 从Intent中读取的初始标签标识
	 */
	int initialIndex = 0;

	TextView titleView;

	public TabAdapter tabAdapter;

	Handler handler;

	/**
	 * 切换标签方向为right时，已选定标签显示的动画
	 */
	private Animation slideInFromRight = slide(1f, 0f);

	/**
	 * 切换标签方向为right时，未选定标签消失的动画
	 */
	private Animation slideOutToLeft = slide(0f, -1f);

	/**
	 * 切换标签方向为left时，已选定标签显示的动画
	 */
	private Animation slideInFromLeft = slide(-1f, 0f);

	/**
	 * 切换标签方向为left时，未选定标签消失的动画
	 */
	private Animation slideOutToRight = slide(0f, 1f);

	public GlobalDATA globalData;

	/**
	 * 横向滑动动画，起止位置以标签页自身的宽度计
	 */
	private static Animation slide(float fromX, float toX) {
		// RELATIVE_TO_SELF makes the values fractions of the view's own width, so slide(1f, 0f)
		// starts one full width to the right and ends in place over 300 ms, with Y fixed at 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
				Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);
		return animation;
	}

	public BaseActivity(String[] tabs, Class[] classes, int[] icons) {
		this.tabNames = tabs;
		this.tabClasses = classes;
		// tabIcons is static, so each new instance replaces the icons seen by all instances.
		BaseActivity.tabIcons = icons;
	}

	/**
	 * Calls super.onCreate itself, so a subclass's onCreate calls this instead and passes its
	 * layout id; setContentView must come before initViews, which looks up views in that layout.
	 */
	public void initLayout(Bundle savedInstanceState, int layout) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		this.context = this;
		this.initViews();

	}

	private void initViews() {
		Bundle extras = getIntent().getExtras();
		// The starting tab comes from the "curid" extra and is 0 when that extra is absent.
		if (extras != null)
			initialIndex = extras.getInt("curid", 0);
		container = (LinearLayout) findViewById(R.id.Container);
		titleView = (TextView) findViewById(R.id.top_text2);

		tabGrid = (GridView) findViewById(R.id.bottom_tab);
		tabAdapter = new TabAdapter(this, tabIcons, tabNames);
		tabGrid.setAdapter(tabAdapter);
		tabGrid.setNumColumns(tabNames.length);
		tabGrid.setOnItemClickListener(new TabItemClickListener(this));

		// 延迟加载标签
		handler = new DelayHandler(this);
		// Grid children do not exist yet during onCreate, so the first tab switch is deferred.
		handler.sendEmptyMessageDelayed(MSG_SWITCH_TAB, 80);

		Button topbtn = (Button) findViewById(R.id.top_text1);
		topbtn.setOnClickListener(createTabClickListener());

		// -1 means no tab is selected yet, so switchTab skips clearing an old highlight and any
		// valid index passes its same-tab check.
		currentIndex = -1;
	}

	protected abstract View.OnClickListener createTabClickListener();

	protected void showExitDialog() {
		globalData = GlobalDATA.getInstance();
		globalData.getMiscDATA(context);
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage(getString(R.string.ifexit));
		dialog.setTitle(getString(R.string.prompt));
		dialog.setConfirmListener(new ExitDialogListener(this, dialog));
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, getString(R.string.main_optionsmenu_importbook));
		menu.add(0, 1, 0, getString(R.string.main_optionsmenu_setting));
		menu.add(0, 2, 0, getString(R.string.main_optionsmenu_advice));
		menu.add(0, 3, 0, getString(R.string.main_optionsmenu_downloadmgr));
		menu.add(0, 4, 0, getString(R.string.main_optionsmenu_about));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// 这里打开本地电子书列表页面
			startActivity(new Intent(this, FileList.class));
			break;
		case 1:
			// 这里打开用户设置页面
			startActivity(new Intent(this, Setting.class));
			break;
		case 2:
			// 这里打开用户建议页面;
			startActivity(new Intent(this, Advice.class));
			break;
		case 3:
			// 这里打开下载管理;
			startActivity(new Intent(this, DownloadList.class));
			break;
		case 4:
			// 这里打开关于信息页面;
			startActivity(new Intent(this, About.class));
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 选择标签
	 * 
	 * @param index
	 *            标签
	 */
	public void selectTab(int index) {
		switchTab(index, false);
	}

	/**
	 * 切换标签
	 * 
	 * @param index
	 *            标签
	 * @param needAnimation
	 *            是否播放切换动画
	 */
	public void switchTab(int index, boolean needAnimation) {
		// Out-of-range indexes and the tab that is already selected are ignored.
		if (index < 0 || index >= tabNames.length || (currentIndex == index))
			return;
		// getChildAt returns null until the grid has laid out that child, so the switch is retried
		// by reposting the message instead of going ahead.
		if (tabGrid.getChildAt(index) == null) {
			handler.sendEmptyMessageDelayed(MSG_SWITCH_TAB, 80);
			return;
		}
		if (currentIndex != -1) {
			if (tabGrid.getChildAt(currentIndex) == null) {
				handler.sendEmptyMessageDelayed(MSG_SWITCH_TAB, 80);
				return;
			}
			tabGrid.getChildAt(currentIndex).setBackgroundDrawable(null);
		}
		tabGrid.getChildAt(index).setBackgroundResource(R.drawable.bg_mainbutton);
		int previousIndex = currentIndex;
		currentIndex = index;

		Intent intent = new Intent(this, tabClasses[index]);
		// One id per tab index, so the LocalActivityManager tracks each tab's activity under its
		// own id.
		String id = index + " subactivity";

		if (tabClasses[index] == OnlineActivity.class) {

			// The group closes itself and starts OnlineActivity as a normal activity; currentIndex
			// already equals index here, so the check below tests whether this is the last tab.
			this.finish();

			if (currentIndex == tabClasses.length - 1) {
				// 切换到用户标签
				Bundle bundle = new Bundle();
				bundle.putBoolean("gotouser", true);
				intent.putExtras(bundle);
			}

			// 跳转窗口
			startActivity(intent);

		} else {
			Window window = getLocalActivityManager().startActivity(id, intent);
			// the first tab shown has no old view to slide
			if (needAnimation && container.getChildAt(0) != null) {
				View oldView = container.getChildAt(0);
				View newView = window.getDecorView();
				// Example: moving from tab 2 to tab 0 gives previousIndex 2 > 0, so the old view
				// leaves to the right and the new one enters from the left.
				if (previousIndex > index) {
					// 从左到右
					oldView.startAnimation(slideOutToRight);
					newView.startAnimation(slideInFromLeft);
				} else {
					// 从右到左
					newView.startAnimation(slideInFromRight);
					oldView.startAnimation(slideOutToLeft);
				}

			}
			// The old decor view is removed so that the container holds only the new tab's window.
			container.removeAllViews();
			titleView.setText(tabNames[index]);
			container.addView(window.getDecorView(), new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			window.getDecorView().requestFocus();
		}
	}

	/**
	 * 标签触发事件
	 * 
	 * @param event
	 *            点击行为事件
	 * @return 是否处理完标签触发事件
	 */
	public boolean onTabTouch(MotionEvent event) {
		return false;
	}

	public void openAppStore(Context context, GlobalDATA globalData) {
		// Nothing happens when the store package is not installed; 10001 is passed through
		// unchanged as the start type.
		if (isPackageInstalled(context, APPSTORE_PACKAGE)) {
			launchAppStore(context, globalData.getPackageName(), 10001);
		}
	}

	public void launchAppStore(Context context, String targetId,
			int startOutSideStyle) {

		Intent appStoreIntent = context.getPackageManager()
				.getLaunchIntentForPackage(APPSTORE_PACKAGE);
		appStoreIntent.putExtra(OUTSIDE_START_TYPE_KEY, startOutSideStyle);
		// NEW_TASK is added because the context may be any Context, not only an Activity.
		appStoreIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appStoreIntent.putExtra(OUTSIDE_KEY, targetId);
		appStoreIntent.putExtra(START_ACTIVITY_INDEX_KEY,
				START_ACTIVITY_INDEX_VALUE);
		context.startActivity(appStoreIntent);
	}

	/**
	 * Scans every installed package and compares names case-insensitively; a null list gives
	 * false.
	 */
	private boolean isPackageInstalled(Context context, String appStorePackage) {
		List<PackageInfo> packageInfos = context.getPackageManager()
				.getInstalledPackages(0);
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); i++) {
				PackageInfo packageInfo = packageInfos.get(i);
				if (appStorePackage.equalsIgnoreCase(packageInfo.packageName)) {
					return true;
				}
			}
		}

		return false;
	}

}
