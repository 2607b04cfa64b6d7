/*
 * Shows a horizontal bar of picture-category titles and swaps a content fragment below it for the
 * chosen title. Title records have the form "name;typeId;isChildNodes;sID". They are read from the
 * local database under a fixed category label; if none are stored and the device is online, a
 * background task fetches them from a web service and stores them. Either path posts message 0 to
 * MyHandler, which parses the records into createTitleInfos, rebuilds the bar and opens the first
 * or a preselected fragment. Tapping a title recolours the tabs through saveState and calls
 * checkRequestState, which picks one of four fragment types by network state and child-node flag.
 */
package com.gardera.newsclient.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.R;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.CreateTitleInfo;
import com.gardera.newsclient.fragments.PicFragment;
import com.gardera.newsclient.fragments.PicOfflineFragment;
import com.gardera.newsclient.fragments.PicOneFragment;
import com.gardera.newsclient.fragments.PicOneOfflineFragment;
import com.gardera.newsclient.http.WSTask;
import com.gardera.newsclient.util.CharConvernt;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;
import com.gardera.newsclient.util.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PicTopTitleActivity extends FragmentActivity implements WSTask.TaskListener, View.OnClickListener {

	/**
	 * Every fragment change goes through this manager into container layout_pic_pro under tag
	 * "ft1", so showMainPage can find and remove the current one.
	 */
	private FragmentManager fManager;
	/**
	 * Holder for the title row built by createTitle; showMainPage empties it before a new row is
	 * added.
	 */
	private LinearLayout myLayout;
	private HorizontalScrollView mScrollView;
	private Button add_button;
	private MyHandler mHandler;
	/**
	 * Kept so onRestart can skip reloading while a download is still running.
	 */
	private GetDataPicOne mTitleTask;
	
	/**
	 * Maps trimmed title text to its view; setEveryViewState walks it to colour the selected tab.
	 * Two titles with the same text keep only the later view.
	 */
	private HashMap<String, TextView> saveState = new HashMap<String, TextView>();
	private LayoutInflater inflater;
	private NewAppDataBase db;
	
	/**
	 * Raw "name;typeId;isChildNodes;sID" records in display order, the input to createTopTitle.
	 */
	private ArrayList<String> picTopTitleList = new ArrayList<String>();
 	/**
 	 * Keyed by title name; from the database the value is the text after the first ';', from the
 	 * network it is the whole record.
 	 */
 	private HashMap<String, String> picTopTitleMap = new HashMap<String, String>();
 	
 	/**
 	 * Tab indexes in the order they were tapped; cleared only by refreshData.
 	 */
 	private ArrayList<Integer> idsList = new ArrayList<Integer>();
 	/**
 	 * Parsed records; the list index equals the tab's position in the bar and its lableId.
 	 */
 	private ArrayList<CreateTitleInfo> createTitleInfos = new ArrayList<CreateTitleInfo>();
	 	
 	/**
 	 * Category id sent to the web service and to ChooseLableOnActivity.
 	 */
 	private int parentId;
 	private LinearLayout layout;
 	private RelativeLayout mLayoutTitlBg;
 	private ImageView mImageViewRefresh;
 	private TextView mCurrentView;
 	private ImageView mImageViewSearch;
 	/**
 	 * Id of the last requested list, either a type id or an sID; -1 until one is set.
 	 */
 	private int refreshId = -1;
 	/**
 	 * Set by onRestart before a reload; createTitle consumes it when it finds the tab to
 	 * highlight.
 	 */
 	private boolean currentLable;
 	/**
 	 * True when the last tab opened a child-node fragment keyed by sID, false when keyed by type
 	 * id.
 	 */
 	private boolean currentRefresh;
 	
 	/**
 	 * Cell width of each tab, index-aligned with createTitleInfos; rebuilt on each createTitle
 	 * call.
 	 */
 	private ArrayList<Integer> saveViewWidth = new ArrayList<Integer>();
 	
 	private String TAG = PicTopTitleActivity.class.getSimpleName();
 		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_pic_title);
		
		fManager = getSupportFragmentManager();
		mScrollView = (HorizontalScrollView)findViewById(R.id.myScrollView);
		mLayoutTitlBg = (RelativeLayout)findViewById(R.id.layout_top);
		mImageViewRefresh = (ImageView)findViewById(R.id.pic_refresh);
		mImageViewSearch = (ImageView)findViewById(R.id.news_search);
				
		// The lookup returns an Integer; unboxing it into int throws NullPointerException if the
		// label has no entry.
		parentId = ToolsUtil.getLableValue().get("图库");
		
	    NewsApp.mContext2 = this;
		mHandler = new MyHandler();
		db = new NewAppDataBase(this);
		
		// Only the exact widths 540, 720, 1080 and 1440 narrow the scroll view, leaving 70, 90,
		// 130 and 190 px beside it; other widths keep the layout's own size.
		int temp = NewsApp.getDeviceWidth();
		if(temp == 540){
			LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF.width = 470;
			mScrollView.setLayoutParams(LP_FF); 
		}
		if(temp == 720){
			LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF.width = 630;
			mScrollView.setLayoutParams(LP_FF); 
		}
		if(temp == 1080){
			LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF.width = 950;
			mScrollView.setLayoutParams(LP_FF); 
		}
		
       if(temp == 1440){
			
			LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LP_FF.width = 1250;
			mScrollView.setLayoutParams(LP_FF); 
		}
       
		// When titles are cached, refreshData only queues message 0 on the main looper, so the bar
		// is built after onCreate returns.
		refreshData();
		changeSkin();
		// mode_Day reads views through getParent(), so this activity must run embedded in a parent
		// that has the mode_day layout.
		mode_Day(NewsApp.isNight);
		
	}
			
	/**
	 * Runs from showMainPage after createTopTitle, so the row it appends reflects the freshly
	 * parsed titles; the refresh icon opens the settings screen.
	 */
	private void initTopView() {
		
		layout = (LinearLayout)findViewById(R.id.layout_title_bar);
		myLayout = (LinearLayout)findViewById(R.id.myLayout);
		
		inflater = getLayoutInflater(); 
		add_button = (Button)findViewById(R.id.news_add);
		
		mImageViewRefresh.setOnClickListener(this);
		add_button.setOnClickListener(this);
		myLayout.addView(createTitle());
	}

	protected void onRestart() {
		super.onRestart();
		
		// Offline, nothing is reloaded and the current bar is kept. After a return from back
		// navigation the flag is only reset; otherwise, unless a title download is still running,
		// the titles are loaded again and the selected tab is chosen anew.
		if (ToolsUtil.getNetState(this) != ToolsUtil.NETWORN_NONE) {
			
			if(ToolsUtil.isComeFromBack()){
				
				currentLable = false;
				ToolsUtil.setComeFromBack(false);
			
			}else {
			
				if (mTitleTask == null || mTitleTask.getStatus() == AsyncTask.Status.FINISHED) {
					currentLable = true;
					saveState.clear();
					refreshData();
				}
			}
		}
        // Skin, highlight colour and day or night background are reapplied on every restart,
        // offline as well.
        changeSkin();
        setInitTextColor(mCurrentView);
		mode_Day(NewsApp.isNight);
	}

	/**
	 * All caches are cleared first, so a second call never appends titles twice.
	 */
	private void refreshData() {
		
		saveState.clear();
		idsList.clear();
		picTopTitleMap.clear();
		picTopTitleList.clear();
		createTitleInfos.clear();
	
		// Each stored row is split at its first ';', e.g. "X;12;0;34" gives key "X" and value
		// "12;0;34"; a row without ';' makes indexOf return -1 and substring throw.
		List<String> data = db.query("图库");
		if (data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {

				String temp = data.get(i);
				String key = temp.substring(0, temp.indexOf(";"));
				String value = temp.substring(temp.indexOf(";") + 1);
				picTopTitleMap.put(key, value);
				picTopTitleList.add(temp);
			}
			mHandler.sendEmptyMessage(0);
		} else {
			// No cache and no network: only a toast is shown and the bar stays empty.
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			
				Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			
			} else {

				// A new task is made for each call, since an AsyncTask can execute only once; it
				// reports back through mHandler rather than a return value.
				mTitleTask = new GetDataPicOne();
				mTitleTask.execute(parentId);
			}
		}
	}
		
	/**
	 * CURRENT_SKIN 0 to 3 picks the title background; only skin 2 uses red icon variants, and any
	 * other value leaves the backgrounds unchanged.
	 */
	private void changeSkin(){
		
		if(ToolsUtil.CURRENT_SKIN == 0){
			
			mLayoutTitlBg.setBackgroundResource(R.drawable.titlebg);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
			
		}else if(ToolsUtil.CURRENT_SKIN == 1){
			
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_green);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
			
		}else if(ToolsUtil.CURRENT_SKIN == 3){
			
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_yellow);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select);
			
		}else if(ToolsUtil.CURRENT_SKIN == 2){
			
			mLayoutTitlBg.setBackgroundResource(R.drawable.yijibiaoti_red);
			mImageViewRefresh.setBackgroundResource(R.drawable.shezhi_select_red);
			mImageViewSearch.setBackgroundResource(R.drawable.sousuo_select_red);
		}
	}
		
	private void setInitTextColor(TextView mTextView) {
		
		// mCurrentView is null until some tab has been matched, hence the check.
		if (mTextView != null) {
			mTextView.setTextColor(getResources().getColor(R.color.title_top_color));
		}
   }
	
	@Override
	public void onClick(View v) {
		
		// Search and add need a network connection; the settings icon does not.
		int id = v.getId();
		switch (id) {
		case R.id.news_search:
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
			
			   Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {
				
				Intent intent1 = new Intent(this, MoreSearchNewsActivity.class);
				startActivity(intent1);
			}
			break;
			
		case R.id.news_add:
			   
			if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
				
				 Toast.makeText(this, getString(R.string.wifi_toast), Toast.LENGTH_LONG).show();
			} else {

				// The label chooser gets the category id and label under the extras "id" and
				// "name".
				Intent intent = new Intent(this, ChooseLableOnActivity.class);
				intent.putExtra("id", parentId);
				intent.putExtra("name", "图库");
				startActivity(intent);
			}
			break;

		case R.id.pic_refresh:
			
			Intent i = new Intent(this, MoreSettingActivity.class);
			startActivity(i);
		    break;
		}
	
	}
			
	/**
	 * Builds one horizontal row with a fixed-width cell per title, sized by the title text and the
	 * screen width CharConvernt.wpx.
	 */
	public LinearLayout createTitle() {

		saveViewWidth.clear();
		LinearLayout.LayoutParams LP_FF2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				
		LinearLayout.LayoutParams LP_FF = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		LinearLayout.LayoutParams LP_FF1;
		// Text view width by screen width: 1440 gives 600, 1080 gives 400, 720 gives 250, any
		// other 200.
		if(CharConvernt.wpx == 1440){
			
			 LP_FF1 = new LinearLayout.LayoutParams(600,LinearLayout.LayoutParams.WRAP_CONTENT);
		}else if(CharConvernt.wpx == 1080){
			
			 LP_FF1 = new LinearLayout.LayoutParams(400,LinearLayout.LayoutParams.WRAP_CONTENT);
		}else if(CharConvernt.wpx == 720){
			
			 LP_FF1 = new LinearLayout.LayoutParams(250,LinearLayout.LayoutParams.WRAP_CONTENT);
		}else{
			
			 LP_FF1 = new LinearLayout.LayoutParams(200,LinearLayout.LayoutParams.WRAP_CONTENT);
		}
				
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(LP_FF2);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		for(int i = 0; i < createTitleInfos.size(); i++) {

			final TextView textView = new TextView(this);
            textView.setLayoutParams(LP_FF1);
		
			String test = createTitleInfos.get(i).getName().trim();
			// The view id carries the type id, read back as requestID when the tab is tapped.
			textView.setId(createTitleInfos.get(i).getTypeId());
			textView.setTextSize(18);
										
			textView.setTextColor(getResources().getColor(R.drawable.black));
			textView.setText(test);				
		
			
			// After navigation the tab whose name equals the stored title name is highlighted,
			// otherwise the tab with the fixed default label. A pending currentLable sets
			// refreshId to the first title's type id, not to the matched tab's.
			if(ToolsUtil.isComeFromDaoHangPic()){
			  
			  ToolsUtil.getRequestId();
			  ToolsUtil.getsId();
			  ToolsUtil.getIsChildNodeId();
			  String newsTopTitleName = ToolsUtil.getNewsTitleName();
		   	  if(test.equals(newsTopTitleName)){
		   	     
				  mCurrentView = textView;
				  setInitTextColor(textView);
				  if(currentLable){
				    
					 currentLable = false;
					 refreshId = createTitleInfos.get(0).getTypeId();
				   }
			    }
		     } else{
		    
		    	  if(test.equals("热图")){
		    	  
		    		 mCurrentView = textView;
		  		     setInitTextColor(textView);
		  		     
		  		     if(currentLable){ 
	    		    	 	            		    	 
						currentLable = false;
						refreshId = createTitleInfos.get(0).getTypeId();
		  		     
		  		     }
		 	    }
			  }
		
			    LinearLayout.LayoutParams LP_FF3;
			    // Four short labels get narrow cells, three longer labels wide ones, the rest a
			    // default; at 720 px that is 110, 170 and 110, at 1080 px 160, 260 and 160.
			    if(test.equals("热图") || test.equals("会议") || test.equals("摄影") || test.equals("活动")){
			    
			    	if(CharConvernt.wpx == 1440){
						
			            LP_FF3 = new LinearLayout.LayoutParams(230,LinearLayout.LayoutParams.WRAP_CONTENT);
					}else if(CharConvernt.wpx == 1080){
						
						LP_FF3 = new LinearLayout.LayoutParams(160,LinearLayout.LayoutParams.WRAP_CONTENT);
					}else if(CharConvernt.wpx == 720){
						
						LP_FF3 = new LinearLayout.LayoutParams(110,LinearLayout.LayoutParams.WRAP_CONTENT);
					}else {
						
					   LP_FF3 = new LinearLayout.LayoutParams(82,LinearLayout.LayoutParams.WRAP_CONTENT);
			        }
			     }else if(test.equals("方案设计") || test.equals("专业图片") || test.equals("行业图片")){
			    
			    	 if(CharConvernt.wpx == 1440){
							
						 LP_FF3 = new LinearLayout.LayoutParams(400,LinearLayout.LayoutParams.WRAP_CONTENT);
					 }else if(CharConvernt.wpx == 1080){
						
						 LP_FF3 = new LinearLayout.LayoutParams(260,LinearLayout.LayoutParams.WRAP_CONTENT);
					 }else if(CharConvernt.wpx == 720){
						
						 LP_FF3 = new LinearLayout.LayoutParams(170,LinearLayout.LayoutParams.WRAP_CONTENT);
					 }else {
						
						 LP_FF3 = new LinearLayout.LayoutParams(125,LinearLayout.LayoutParams.WRAP_CONTENT);
					 }
			
			     }else{
			    
			    	if(CharConvernt.wpx == 1440){
						
		                LP_FF3 = new LinearLayout.LayoutParams(200,LinearLayout.LayoutParams.WRAP_CONTENT);
				    }else if(CharConvernt.wpx == 1080){
					
					    LP_FF3 = new LinearLayout.LayoutParams(160,LinearLayout.LayoutParams.WRAP_CONTENT);
					}else if(CharConvernt.wpx == 720){
					
					    LP_FF3 = new LinearLayout.LayoutParams(110,LinearLayout.LayoutParams.WRAP_CONTENT);
				    }else{
						
					    LP_FF3 = new LinearLayout.LayoutParams(82,LinearLayout.LayoutParams.WRAP_CONTENT);
				    }
			     }
			
			
			textView.setClickable(true);
			saveState.put(test, textView);
	        saveViewWidth.add(LP_FF3.width);
			
			// Packs "name;index;isChildNodes;sID" for the listener to split; a name containing ';'
			// would shift the fields and make parseInt fail.
			final String tagInfo = textView.getText().toString() + ";" + i + ";" + createTitleInfos.get(i).getIsChildNodes() + ";" + createTitleInfos.get(i).getsID();
			
			textView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					                            
					String[] name = tagInfo.split(";");
				    textView.setText(name[0]);
				    textView.setTextColor(Color.BLACK);
				    
				    // name[1] is the tab's position in the row, not its type id; it is also
				    // published in NewsApp.id.
				    int id = Integer.parseInt(name[1]);
				    int width = textView.getMeasuredWidth();
				    
				    setTopViewWidth(textView);
				    // Recolours every tab and makes this one mCurrentView before the content is
				    // swapped.
				    setEveryViewState(name[0]);
				    int flag = id - 1;
					if (flag < 0) {
						
						flag = 0;
					}
					
					int position = 0;
					int offset = 0;
					position = flag;
					offset = width * position;
						
					// Each tap's index is appended; the widths of the cells before it are summed,
					// e.g. index 2 after cells of 110 and 170 gives 280.
					idsList.add(id);
					if(idsList.size() > 1) {
						
						if(idsList.get(idsList.size() - 2) < id) {
								
							int temp = 0;
						
							for(int j = 0; j < id; j++) {
							
								temp = temp + saveViewWidth.get(j);
							}
							
							System.out.println("==a==>>>>>" + temp);
					
						}else if(idsList.get(idsList.size() - 2) > id) {
						 
							if(id != 0) {
								
								int temp = 0;
								
								for(int j = 0; j < id; j++) {
									
									temp = temp + saveViewWidth.get(j);
								}
								
								System.out.println("==a==>>>>>" + temp);
							}
						
							System.out.println("<<<<<=================" + id);
						}
					
					}else if(idsList.size() == 1) {
						
						System.out.println("=================");
						int temp = 0;
						
						for(int j = 0; j < id; j++) {
							
							temp = temp + saveViewWidth.get(j);
						}
						
						System.out.println("==a==>>>>>" + temp);
					}
			
					NewsApp.id = id;
					// requestID is the type id stored as the view id when the row was built.
					int requestID = textView.getId();
			        int isChildNodes = Integer.parseInt(name[2]);
			        int sId = Integer.parseInt(name[3]);
			        
					checkRequestState(requestID, isChildNodes, sId, name[0]);
				}
			});
			
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			// Each text view sits in its own wrapper so the cell width from LP_FF3 applies while
			// the text stays centred.
			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setLayoutParams(LP_FF3);
			linearLayout.addView(textView);
			linearLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
			layout.addView(linearLayout);
		}
		return layout;
	}

 		
	private void setTopViewWidth(TextView textView) {
		
		String test = textView.getText().toString();
		if(test.length() > 3) {
		
		   int i = CharConvernt.wpx;
	          
		   if(ToolsUtil.CURRENT_SKIN == 1){
			   
		   }else if(ToolsUtil.CURRENT_SKIN == 0){
		   
		   }else if(ToolsUtil.CURRENT_SKIN == 2){
			
		  }else if(ToolsUtil.CURRENT_SKIN == 3){
					
		  }
		}
		
		else {
		
		   int i = CharConvernt.wpx;
          
		   if(ToolsUtil.CURRENT_SKIN == 1){
			   
		   } else if(ToolsUtil.CURRENT_SKIN == 0){
		   
		   }else if(ToolsUtil.CURRENT_SKIN == 2){
			
		   }else if(ToolsUtil.CURRENT_SKIN == 3){
					
		   }
		}
	}
	
	/**
	 * Chooses among four fragments: offline or online, and a child-node title (isChildNodes 1,
	 * keyed by sId) or a plain one (keyed by requestId). refreshId and currentRefresh record which
	 * key was used.
	 */
	private void checkRequestState(int requestId, int isChildNodes, int sId, String requestName) {
		  
		if (ToolsUtil.getNetState(this) == ToolsUtil.NETWORN_NONE) {
		    if(isChildNodes == 1){
		    	   
		    	 refreshId = sId;
		    	 Log.e("pic", "sId =====>" + sId);
		    	 currentRefresh = true;
		    	 Fragment f1 = new PicOneOfflineFragment(this, sId, requestName);
		     		
				 FragmentTransaction ft1 = fManager.beginTransaction();
		        	
				 ft1.replace(R.id.layout_pic_pro, f1, "ft1");
				 // commitAllowingStateLoss does not throw if the activity state is already saved;
				 // replacing under "ft1" keeps a single content fragment.
				 ft1.commitAllowingStateLoss();
				 		
		    }else{
		    	   
		    	 Log.e("pic", "requestId =====>" + requestId);
		    	 currentRefresh = false;
		    	 refreshId = requestId;
		    	 Fragment f1 = new PicOfflineFragment(this, requestId, requestName);
				 FragmentTransaction ft1 = fManager.beginTransaction();
				 ft1.replace(R.id.layout_pic_pro, f1, "ft1");
				 ft1.commitAllowingStateLoss();
				  
			  }
		   } else {
		    	   
			    if(isChildNodes == 1){
			    	   
			    	 refreshId = sId;
			    	 Log.e(TAG, "sId =====>" + sId);
			    	 currentRefresh = true;
			    	 Fragment f1 = new PicOneFragment(this, sId, requestName);
			     		
					 FragmentTransaction ft1 = fManager.beginTransaction();
			        	
					 ft1.replace(R.id.layout_pic_pro, f1, "ft1");
					 ft1.commitAllowingStateLoss();
					 		
			    }else{
			    	   
			    	Log.e(TAG, "requestId =====>" + requestId);
			    	currentRefresh = false;
			    	refreshId = requestId;
			    	Fragment f1 = new PicFragment(this, requestId, requestName);
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_pic_pro, f1, "ft1");
					ft1.commitAllowingStateLoss();
			    }
		    }		
	}
	
	@Override
	public void onSuccess(int action, Object result) {

	}

	@Override
	public void onFailed(int action, String errcode, Exception ex) {

	}

	/**
	 * Appends one CreateTitleInfo per record without clearing the list, relying on refreshData to
	 * have done so. A record with fewer than four fields or a non-numeric id throws.
	 */
	private void createTopTitle(){
		
	  for(int i = 0; i < picTopTitleList.size(); i++){
	   
		 String[] temp = picTopTitleList.get(i).split(";");
		 CreateTitleInfo info = new CreateTitleInfo();
		 info.setName(temp[0]);
		 info.setTypeId(Integer.parseInt(temp[1]));
		 info.setIsChildNodes(Integer.parseInt(temp[2]));
		 info.setsID(Integer.parseInt(temp[3]));
		 info.setLableId(i);
		 
		 createTitleInfos.add(info);
		}
	}
	
	/**
	 * The tab whose key equals name gets the highlight colour and becomes mCurrentView, all others
	 * turn black; if none matches, mCurrentView keeps its old view.
	 */
	private void setEveryViewState(String name){
		
		Iterator<Map.Entry<String, TextView>> it = saveState.entrySet().iterator();
		while (it.hasNext()) {
		  Map.Entry<String, TextView> entry = it.next();
		  String key = entry.getKey();
			    
		  if(key.equals(name)){
			
			  saveState.get(key).setTextColor(getResources().getColor(R.color.title_top_color));
			  mCurrentView = saveState.get(key);
			  
			}else{
			
				TextView textView = entry.getValue();
		        textView.setTextColor(Color.BLACK);
		    }
			    
	    } 
	}
	
    /**
     * Runs on the worker thread and fills the shared lists there. It sends {"parentID": n} to the
     * "GetNewsClass" service method and stores each returned class both in memory and in the
     * database, so the next refreshData reads them locally.
     */
    private ArrayList<String> requestData(int parentId) {
		
		try {
			
			JSONStringer vehicle = new JSONStringer().object().key("parentID").value(parentId).endObject();
		    String result = HttpRequestUtil.requestAuthInfo(HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
		    Log.e("TAG","result ============>" + result);
		    
		    if(!TextUtils.isEmpty(result)){
		    	 

		    	// The reply is a bare JSON array; wrapping it, e.g. "[{...}]" into {"sx":[{...}]},
		    	// lets JSONObject parse it.
		    	result = "{\"sx\":" + result + "}";
				JSONArray jsonObjs = new JSONObject(result).getJSONArray("sx");
				for (int i = 0; i < jsonObjs.length(); i++) {

					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				    int sNewsClassID = jsonObj.getInt("SNewsClassID");
			        String sNewsClassName = jsonObj.getString("SNewsClassName");
				    String sIsChildNodes = jsonObj.getString("SIsChildNodes");
				    String sID = jsonObj.getString("SID");
			
					String temp = sNewsClassName + ";" + sNewsClassID + ";"+ sIsChildNodes + ";" + sID;
					
					picTopTitleMap.put(sNewsClassName, temp);
				    picTopTitleList.add(temp);
				    db.insertTitle("图库", sNewsClassName, sNewsClassID + "", sIsChildNodes, sID);
		    	}
				
				// Queued only after every element has parsed; an empty reply or a JSONException
				// leaves the bar unbuilt, though rows inserted before the failure stay in the
				// database.
				mHandler.sendEmptyMessage(0);
		    }
		    
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		
		return picTopTitleList;
	}
	
	/**
	 * Runs requestData off the main thread; the UI is updated through mHandler, not in
	 * onPostExecute.
	 */
	private class GetDataPicOne extends AsyncTask<Integer, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {

			requestData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			cancel(true);
		}
	}
	
	 /**
	  * Created in onCreate on the main thread, so its messages are handled on the UI thread even
	  * when posted by the worker; only message 0 is handled.
	  */
	 private class MyHandler extends Handler {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					Log.d("TAG", "get data success");
					showMainPage();
					setInitTextColor(mCurrentView);
					break;

				}
			}

			/**
			 * Empties the bar, removes the current "ft1" fragment, rebuilds the titles and opens a
			 * first fragment; an empty title list leaves the bar empty and opens no fragment.
			 */
			private void showMainPage() {

				if(myLayout != null){
				  myLayout.removeAllViews();
				}

				Fragment f = fManager.findFragmentByTag("ft1");
				if (f != null) {
					FragmentTransaction ft = fManager.beginTransaction();
					ft.remove(f);
					ft.commit();
				}

				if (ToolsUtil.getNetState(PicTopTitleActivity.this) == ToolsUtil.NETWORN_NONE) {
					
					// Offline the first title always opens PicOfflineFragment, whatever its
					// child-node flag.
					createTopTitle();
					initTopView();
					if (createTitleInfos.isEmpty()) {
						return;
					}
					int requestId = createTitleInfos.get(0).getTypeId();
					Log.e("TAG", "requestId   ====>" + requestId);
				
					Fragment f1 = new PicOfflineFragment(PicTopTitleActivity.this, requestId, createTitleInfos.get(0).getName());
					FragmentTransaction ft1 = fManager.beginTransaction();
					ft1.replace(R.id.layout_pic_pro, f1, "ft1");
					ft1.commit();
			
				} else {
                   
					createTopTitle();
					initTopView();
                   
					int requestId;
					int isChildNodes;
					int sId;
					String newsTopTitleName;
				    if (ToolsUtil.isComeFromDaoHangPic()) {
					 
						// The navigation flag is cleared so the next rebuild falls back to the
						// first title; the stored ids are read independently of it.
						ToolsUtil.setComeFromDaoHangPic(false);
				    	requestId = ToolsUtil.getRequestId();
				    	isChildNodes = ToolsUtil.getIsChildNodeId();
					    sId = ToolsUtil.getsId();
					    newsTopTitleName = ToolsUtil.getNewsTitleName();
					    Log.e("--pic-whole-fromDaoHang-", requestId + isChildNodes + sId + newsTopTitleName);
					
					}else{
					 
						if (createTitleInfos.isEmpty()) {
							return;
						}
						requestId = createTitleInfos.get(0).getTypeId();
						isChildNodes = createTitleInfos.get(0).getIsChildNodes();
						newsTopTitleName = createTitleInfos.get(0).getName();
						sId = createTitleInfos.get(0).getsID();
					    Log.e("--pic-whole--", requestId + isChildNodes + sId + newsTopTitleName);
					
					}
					
				    // Child-node titles load by sId in PicOneFragment, others by requestId in
				    // PicFragment.
				    if(isChildNodes == 1){
				    	
			    		Fragment f1 = new PicOneFragment(PicTopTitleActivity.this, sId, newsTopTitleName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						
				        ft1.replace(R.id.layout_pic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
				     				    	
				    }else{
				    	
				    	Log.e("TAG", "requestId   ====>" + requestId);
					    Fragment f1 = new PicFragment(PicTopTitleActivity.this, requestId , newsTopTitleName);
						FragmentTransaction ft1 = fManager.beginTransaction();
						
						ft1.replace(R.id.layout_pic_pro, f1, "ft1");
						ft1.commitAllowingStateLoss();
				    }
						
				}
			}
		}

	 
	 /**
	  * Sets the day or night background on the mode_night image inside the parent activity's
	  * mode_day layout.
	  */
	 private void mode_Day(boolean isNight) {
			RelativeLayout mLayout = (RelativeLayout) getParent().findViewById(R.id.mode_day);
			ImageView img = (ImageView) mLayout.findViewById(R.id.mode_night);
			if (isNight) {
				img.setBackgroundResource(R.drawable.bg_night);
			} else {
				img.setBackgroundResource(R.drawable.bg_day);
			}
		}
}
