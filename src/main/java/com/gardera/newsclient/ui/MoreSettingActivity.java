/*
 * Settings screen that reads and writes the shared NewsApp.isNight and NewsApp.isOffLineModule
 * flags through two toggles, and routes its buttons to other settings screens. onCreate binds the
 * views, opens NewAppDataBase and paints every control for ToolsUtil.CURRENT_SKIN. onRestart
 * repaints the controls and onResume swaps the day or night backdrop, so flag or skin values
 * changed while the screen was away are applied on return. The clear button goes through a confirm
 * dialog to clearCache, which empties the collection and image folders under SaveFileUtil.path,
 * the stored favourites and the app cache. Leaving by the back button or the back key sets
 * ToolsUtil.setComeFromBack(true) and closes the activity.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.util.SaveFileUtil;
import com.gardera.newsclient.util.ToolsUtil;
import com.gardera.newsclient.view.CacheView;

import java.io.File;

public class MoreSettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener{

	/**
	 * Night-mode toggle (toggleButton1); its background is chosen from both NewsApp.isNight and
	 * ToolsUtil.CURRENT_SKIN.
	 */
	private ToggleButton button;
	
	private RelativeLayout titltBg;
	private Button mImageViewPush;
	private Button mImageViewSWeather;
	private Button mImageViewGuide;
	private Button mImageViewClear;
	private Button mImageViewSave;
	private Button mImageViewSearch;
	private Button mImageViewMore;
	private Button mImageViewMainPage;
	/**
	 * Offline-reading toggle bound to NewsApp.isOffLineModule.
	 */
	private ToggleButton mImageOffLine;
	private Button mChangeSkin;
	private ImageView mBack;
	
    /**
     * Opened in onCreate and used by clearCache to delete the stored favourites.
     */
    private NewAppDataBase db ;
    /**
     * Held in a field so that the dialog's own button listeners can dismiss it.
     */
    private AlertDialog alertDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);                                                                           
		setContentView(R.layout.layout_setting);

		// initVew must run before initEverySkin, which dereferences the view fields that initVew
		// fills; reversing the order would throw a NullPointerException.
		initVew();
		db = new NewAppDataBase(this);
		initEverySkin();
	}

	/**
	 * 初始化控件
	 */
	private void initVew() {
		titltBg = (RelativeLayout) findViewById(R.id.layout_top);
		button = (ToggleButton) findViewById(R.id.toggleButton1);
		mImageOffLine = (ToggleButton) findViewById(R.id.more_offline);

		// The checked states are set from the flags before the listeners are attached, so these
		// setChecked calls do not run onCheckedChanged; a setChecked after this point would.
		button.setChecked(NewsApp.isNight);
		mImageOffLine.setChecked(NewsApp.isOffLineModule);
		button.setOnCheckedChangeListener(this);
		mImageOffLine.setOnCheckedChangeListener(this);
		mImageViewPush = (Button) findViewById(R.id.more_push);
		mImageViewSWeather = (Button) findViewById(R.id.more_weather);
		mBack = (ImageView) findViewById(R.id.more_setting_back);
		mImageViewClear = (Button) findViewById(R.id.more_clear);
		mImageViewSave = (Button) findViewById(R.id.setting_save);
		mChangeSkin = (Button) findViewById(R.id.more_change);
		mImageViewSearch = (Button) findViewById(R.id.more_searcher);
		mImageViewGuide = (Button) findViewById(R.id.more_guide);
		mImageViewMore = (Button) findViewById(R.id.more_gengduo);
		mImageViewMainPage = (Button) findViewById(R.id.more_main_page);

		mChangeSkin.setOnClickListener(onClickListener);
		mImageViewSWeather.setOnClickListener(onClickListener);
		mImageViewPush.setOnClickListener(onClickListener);
		mBack.setOnClickListener(onClickListener);
		mImageViewClear.setOnClickListener(onClickListener);
		mImageViewSave.setOnClickListener(onClickListener);
		mImageViewSearch.setOnClickListener(onClickListener);
		mImageViewGuide.setOnClickListener(onClickListener);
		mImageViewMore.setOnClickListener(onClickListener);
		mImageViewMainPage.setOnClickListener(onClickListener);
	}
	/**
	 * 系统设置界面复选按钮
	 * */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both toggles share this listener, so the view id picks which flag to update. The night
		// branch first sets the default-skin drawable, then initMoudleState replaces it with the
		// skin-specific one, and mode_Day redraws the backdrop from the new flag.
		int id = buttonView.getId();
		
		switch(id) {
		case R.id.toggleButton1:
			if (isChecked) {
				NewsApp.isNight = true;
				button.setBackgroundResource(R.drawable.gengduo_yejianmoshi);
				initMoudleState(true);
			} else {
				NewsApp.isNight = false;
				button.setBackgroundResource(R.drawable.gengduo_rijianmoshi);
				initMoudleState(false);
			}
			mode_Day(NewsApp.isNight);
			break;
		case R.id.more_offline:
			if (isChecked) {
				NewsApp.isOffLineModule = true;
				// The offline branch only changes the shared flag and shows a toast; nothing in
				// this screen reloads content.
				Toast.makeText(this, "离线阅读已开启", Toast.LENGTH_SHORT).show();
			} else {
				NewsApp.isOffLineModule = false;
				Toast.makeText(this, "离线阅读已关闭", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * 初始化夜间模式设置
	 */
	private void initMoudleState(boolean flag) {
		// Maps CURRENT_SKIN 0 to 3 to the plain, green, red and yellow toggle drawables, in their
		// night or day form by flag; for example, flag true with skin 2 gives
		// gengduo_yejianmoshi_red. A skin value outside 0 to 3 leaves whatever background was set
		// before the call.
		if (flag) {
			if(ToolsUtil.CURRENT_SKIN == 0) {
				button.setBackgroundResource(R.drawable.gengduo_yejianmoshi);
			} else if(ToolsUtil.CURRENT_SKIN == 1) {
				button.setBackgroundResource(R.drawable.gengduo_yejianmoshi_green);
			} else if(ToolsUtil.CURRENT_SKIN == 2) {
				button.setBackgroundResource(R.drawable.gengduo_yejianmoshi_red);
			} else if(ToolsUtil.CURRENT_SKIN == 3) {
				button.setBackgroundResource(R.drawable.gengduo_yejianmoshi_yellow);
			}
		} else {
			if (ToolsUtil.CURRENT_SKIN == 0) {	
				button.setBackgroundResource(R.drawable.gengduo_rijianmoshi);
			} else if (ToolsUtil.CURRENT_SKIN == 1) {
				button.setBackgroundResource(R.drawable.gengduo_rijianmoshi_green);
			} else if (ToolsUtil.CURRENT_SKIN == 2) {
				button.setBackgroundResource(R.drawable.gengduo_rijianmoshi_red);
			} else if (ToolsUtil.CURRENT_SKIN == 3) {
				button.setBackgroundResource(R.drawable.gengduo_rijianmoshi_yellow);
			}
		}
	}
	
	/**
	 * A single click listener serves every button in the layout and dispatches on view id; ids not
	 * listed fall through and do nothing.
	 */
	private View.OnClickListener onClickListener =new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.more_setting_back:
				// finish() only schedules the close, so the setComeFromBack call after it still
				// runs.
				finish();
				ToolsUtil.setComeFromBack(true);
				break;
				
			case R.id.more_clear:
				dialog();
				break;
				
			case R.id.more_push:
				//判断是否联网
				if (ToolsUtil.getNetState(MoreSettingActivity.this) != ToolsUtil.NETWORN_NONE) {
					intent = new Intent();
					intent.setClass(MoreSettingActivity.this, MorePushActivity.class);
					startActivity(intent);
				}
				else
				Toast.makeText(MoreSettingActivity.this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
				break;
			case R.id.more_weather:
				// Same network gate as the push entry, here opening the weather module's activity.
				if(ToolsUtil.getNetState(MoreSettingActivity.this) != ToolsUtil.NETWORN_NONE)
				{
					intent = new Intent();
					intent.setClass(MoreSettingActivity.this, com.selrelio.weather.MainActivity.class);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(MoreSettingActivity.this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.setting_save:
				intent = new Intent(MoreSettingActivity.this,MoreSettingSaveActivity.class);
				startActivity(intent);				
				break;
			case R.id.more_change:
				intent = new Intent(MoreSettingActivity.this, SettingChangeSkinActivity.class);
				startActivity(intent);
				break;
				
			case R.id.more_main_page:
				intent = new Intent();
				intent.setClass(MoreSettingActivity.this, SettingMainPageActivity.class);
				startActivity(intent);
				break;
			case R.id.more_searcher:
				intent = new Intent(MoreSettingActivity.this, MoreSearchNewsActivity.class);
				startActivity(intent);
				break;
			case R.id.more_guide:
				intent = new Intent();
				intent.setClass(MoreSettingActivity.this, MoreNaviActivity.class);
				startActivity(intent);
				break;
			case R.id.more_gengduo:
				intent = new Intent();
				intent.setClass(MoreSettingActivity.this, MoreGengduoActivity.class);
				startActivity(intent);
				break;

			}
		}
	};
	/**
	 * 清除收藏、图片及网页缓存
	 */
	
    private void clearCache() {
		// Runs only after the user confirms in dialog(). CacheView is recycled first, then each
		// folder's direct entries are deleted; File.delete returns false on a non-empty
		// subdirectory, so anything nested deeper stays on disk.
		CacheView.recycle();
		File fileSD = new File(SaveFileUtil.path+"/collection/");
		if (fileSD.exists() && fileSD != null) {
			File[] fileList = fileSD.listFiles();
			for (int temp = 0,len = fileList.length; temp < len; temp++) {
				fileList[temp].delete();
			}
		}
		File fileImage = new File(SaveFileUtil.path+"/image/");
		if (fileImage.exists() && fileImage != null) {
			File[] fileList = fileImage.listFiles();
			for (int temp = 0,len = fileList.length; temp < len; temp++) {
				fileList[temp].delete();
			}
		}
		// Removes the stored favourites from the database, then clears the app cache and WebView
		// databases through the overload below.
		db.deleteDataCol();
		clearCache("com.gardera.newsclient");
	}
    
    /**
     * Walks one level into getCacheDir(): only entries inside its subdirectories are deleted,
     * plain files lying directly in the cache folder are kept, and non-empty folders one level
     * further down stay because File.delete fails on them.
     */
    public void clearCache(String packageName) {  
    	File file = new File(getCacheDir().getPath());  
    	Log.e("TAG", "====file=======>" + file.listFiles());
    	if (file.exists() && file != null) {
    		File[] fileList = file.listFiles();
    		for (int temp = 0,len = fileList.length; temp < len; temp++) {
        		File f = fileList[temp];
    			if(f != null && f.exists() && f.isDirectory()) {
    				Log.e("TAG", "f =====>" + f.getName());
	    			for(File item : f.listFiles()) {  
	    				Log.e("TAG", "item =====>" + item.getName());
	    			    item.delete();  
	    			}  
    			}
    		}
    	}
    	  // Context.deleteDatabase removes the named database from the app's database folder and
    	  // returns false when it is absent.
    	  deleteDatabase("webview.db");
    	  deleteDatabase("webviewCache.db");
    	  Log.e("TAG", "====clearCache=======>" + getCacheDir().getPath()); 
    	}  

	/**
	 * Builds and shows a confirm dialog; only the positive button reaches clearCache, while the
	 * negative one just dismisses.
	 */
	protected void dialog() {
		alertDialog = new AlertDialog.Builder(MoreSettingActivity.this).setTitle("提示")
				.setMessage("是否要清除缓存数据？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						clearCache();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				}).create();
		alertDialog.show();
	}
    /**
     * Returns true for every key, so all key-up events are reported as handled here; only BACK
     * also marks the return through setComeFromBack and finishes.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	if (KeyEvent.KEYCODE_BACK == keyCode) {
			ToolsUtil.setComeFromBack(true);
			finish();
		}
    	return true;
    }

    @Override
	protected void onResume() {
		super.onResume();
		// 统计时长
		MobclickAgent.onPageStart("SplashScreen");
		// The page name passed to onPageStart here must match the onPageEnd name in onPause for
		// the two calls to pair up.
		MobclickAgent.onResume(this);
		// Re-applied on each resume so the backdrop follows NewsApp.isNight as it stands at that
		// moment.
		mode_Day(NewsApp.isNight);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}
	private void mode_Day(boolean isNight) {
		// The backdrop ImageView mode_night is looked up inside the mode_day layout on each call
		// and given the night or day drawable.
		RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.mode_day);
		ImageView img = (ImageView) mLayout.findViewById(R.id.mode_night);
		if (isNight) {
			img.setBackgroundResource(R.drawable.bg_night);
		} else {
			img.setBackgroundResource(R.drawable.bg_day);
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Repaints after a stop, so a CURRENT_SKIN or night value changed in the meantime is shown
		// on return; onCreate covers the first paint.
		initEverySkin();
	}
	
	private void initEverySkin() {
		// The toggle is first set from the night flag alone, and the skin branches below then
		// replace it. With a CURRENT_SKIN outside 0 to 3, only this first setting and the layout's
		// own backgrounds remain.
		if (NewsApp.isNight) {
			button.setBackgroundResource(R.drawable.gengduo_yejianmoshi); 
		} else {
			button.setBackgroundResource(R.drawable.gengduo_rijianmoshi);
		}
		
		if (ToolsUtil.CURRENT_SKIN == 0) {
			titltBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewPush.setBackgroundResource(R.drawable.tuisong_select);
			mImageViewSWeather.setBackgroundResource(R.drawable.weather_select);
			mImageViewClear.setBackgroundResource(R.drawable.qingchu_select);
			mImageViewSave.setBackgroundResource(R.drawable.collection_select);
			mImageOffLine.setBackgroundResource(R.drawable.lixian_select);
			mChangeSkin.setBackgroundResource(R.drawable.skin_select);
			mImageViewSearch.setBackgroundResource(R.drawable.search_select);
			mImageViewGuide.setBackgroundResource(R.drawable.nav_select);
			mImageViewMore.setBackgroundResource(R.drawable.guanyu_select);
			mImageViewMainPage.setBackgroundResource(R.drawable.zhuye_select);
			if (NewsApp.isNight) {
				button.setBackgroundResource(R.drawable.gengduo_yejianmoshi); 
			} else {
				button.setBackgroundResource(R.drawable.gengduo_rijianmoshi);
			}
			mBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 1) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewPush.setBackgroundResource(R.drawable.tuisong_select_green);
			mImageViewSWeather.setBackgroundResource(R.drawable.weather_select_green);
			mImageViewClear.setBackgroundResource(R.drawable.qingchu_select_green);
			mImageViewSave.setBackgroundResource(R.drawable.collection_select_green);
			mImageOffLine.setBackgroundResource(R.drawable.lixian_select_green);
			mChangeSkin.setBackgroundResource(R.drawable.skin_select_green);
			mImageViewSearch.setBackgroundResource(R.drawable.search_select_green);
			mImageViewGuide.setBackgroundResource(R.drawable.nav_select_green);
			mImageViewMainPage.setBackgroundResource(R.drawable.zhuye_select_green);
			mImageViewMore.setBackgroundResource(R.drawable.guanyu_select_green);
			// Skins 1 to 3 use moudle_select drawables for the toggle, with an _h suffix in night
			// mode, while skin 0 keeps the gengduo pair.
			if (NewsApp.isNight) {
				button.setBackgroundResource(R.drawable.moudle_select_green_h);
			} else {
				button.setBackgroundResource(R.drawable.moudle_select_green);
			}
			mBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 3) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewPush.setBackgroundResource(R.drawable.tuisong_select_yellow);
			mImageViewSWeather.setBackgroundResource(R.drawable.weather_select_yellow);
			mImageViewClear.setBackgroundResource(R.drawable.qingchu_select_yellow);
			mImageViewSave.setBackgroundResource(R.drawable.collection_select_yellow);
			mImageOffLine.setBackgroundResource(R.drawable.lixian_select_yellow);
			mChangeSkin.setBackgroundResource(R.drawable.skin_select_yellow);
			mImageViewMainPage.setBackgroundResource(R.drawable.zhuye_select_yellow);
			mImageViewMore.setBackgroundResource(R.drawable.guanyu_select_yellow);
			mImageViewSearch.setBackgroundResource(R.drawable.search_select_yellow);
			mImageViewGuide.setBackgroundResource(R.drawable.nav_select_yellow);
			if (NewsApp.isNight) {
				button.setBackgroundResource(R.drawable.moudle_select_yellow_h);
			} else {
				button.setBackgroundResource(R.drawable.moudle_select_yellow);
			}
			mBack.setBackgroundResource(R.drawable.fanhui_select);
		} else if (ToolsUtil.CURRENT_SKIN == 2) {
			titltBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			// Only the red skin gives the back button its own drawable; the other skins share
			// fanhui_select.
			mBack.setBackgroundResource(R.drawable.fanhui_select_red);
			mImageViewPush.setBackgroundResource(R.drawable.tuisong_select_red);
			mImageViewSWeather.setBackgroundResource(R.drawable.weather_select_red);
			mImageViewClear.setBackgroundResource(R.drawable.qingchu_select_red);
			mImageViewSave.setBackgroundResource(R.drawable.collection_select_red);
			mImageOffLine.setBackgroundResource(R.drawable.lixian_select_red);
			mChangeSkin.setBackgroundResource(R.drawable.skin_select_red);
			mImageViewMainPage.setBackgroundResource(R.drawable.zhuye_select_red);
			mImageViewMore.setBackgroundResource(R.drawable.guanyu_select_red);
			mImageViewSearch.setBackgroundResource(R.drawable.search_select_red);
			mImageViewGuide.setBackgroundResource(R.drawable.nav_select_red);
			if (NewsApp.isNight) {
				button.setBackgroundResource(R.drawable.moudle_select_red_h);
			} else {
				button.setBackgroundResource(R.drawable.moudle_select_red);
			}
		}
	}
}
