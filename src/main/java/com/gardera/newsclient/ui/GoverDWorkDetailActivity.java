/*
 * Detail screen for one work item. onCreate sets the layout, looks up two section containers,
 * creates MyHandler, and parses as an int the text before the first ';' of the first "workInfo"
 * entry from the intent. requestNewsDetail posts an nID to the news service and logs the reply.
 * parseJson turns a "Laws" array into LawsInfo objects and then sends message 2, which MyHandler
 * only logs. initView and initClickLister bind the talk, activity and picture views, and onClick
 * opens NewsDetailActivity for four content rows.
 */
package com.gardera.newsclient.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardera.newsclient.R;
import com.gardera.newsclient.entity.LawsInfo;
import com.gardera.newsclient.util.HttpRequestUtil;
import com.gardera.newsclient.util.HttpUrls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class GoverDWorkDetailActivity extends Activity implements
		View.OnClickListener {
	private LayoutInflater inflater;
	private TextView mName;
	private TextView mTextView;
	private TextView mTextViewMore;
	private TextView mImportTalk;// 座谈
	private TextView mImportActive;// 活动
	private TextView mImportPic;
	private LinearLayout mImportTalkParent;// 重要会议parent
	private LinearLayout mImportTalkOne;
	private LinearLayout mImportTalkTwo;
	private LinearLayout mImportTalkThree;
	private TextView mTalkNameOne;
	private TextView mTalkNameTwo;
	private TextView mTalkNameThree;
	private TextView mTalkDateOne;
	private TextView mTalkDateTwo;
	private TextView mTalkDateThree;
	private TextView mWorkOne;
	private TextView mWorkTwo;
	private TextView mAcivteNameOne;
	private TextView mAcivteNameTwo;
	private TextView mAcivteNameThree;
	private TextView mAcivteDateOne;
	private TextView mAcivteDateTwo;
	private TextView mAcivteDateThree;
	private LinearLayout mLayoutPicOne;
	private LinearLayout mLayoutPicTwo;
	private LinearLayout mLayoutPicThree;
	private TextView mPicTxtOne;
	private TextView mPicTxtTwo;
	private TextView mPicTxtThree;
	private TextView mPicTxtDateOne;
	private TextView mPicTxtDateTwo;
	private TextView mPicTxtDateThree;
	private ImageView mImageOne;
	private ImageView mImageTwo;
	private ImageView mImageThree;
	private LinearLayout mImportActivteParent;
	private LinearLayout mImportActivteOne;
	private LinearLayout mImportActivteTwo;
	private LinearLayout mImportActivteThree;
	private int moreNum = 1;

	/**
	 * Filled by parseJson, which appends without clearing, so entries build up across calls.
	 */
	private ArrayList<LawsInfo> mLawsInfoList = new ArrayList<LawsInfo>();

	private MyHandler mHandler;
	
	private int requestNum = 10;
	/**
	 * Passed as detailID for every row that onClick opens.
	 */
	private int workDetailId;
	private LinearLayout mLinearLayoutImportTalk;
	private LinearLayout mLinearLayoutImportActive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_gover_workdetail);
		mLinearLayoutImportTalk = (LinearLayout)findViewById(R.id.work_import_content);
		mLinearLayoutImportActive = (LinearLayout)findViewById(R.id.work_import_active);
		mHandler = new MyHandler();
		//工作id
		ArrayList<String> workInfo = getIntent().getExtras()
				.getStringArrayList("workInfo");
		// A non-numeric prefix throws NumberFormatException, and an empty workInfo list throws
		// IndexOutOfBoundsException.
		Integer.parseInt(workInfo.get(0).split(";")[0]);// 说工作
		
	}
	
	//请求每个工作内容下的动态
	private void requestNewsDetail(int id){
		// Builds {"nID": id} and calls GetSXNewsContent. Any exception is printed and swallowed,
		// and the reply is only logged, not returned.
		try {
			JSONStringer vehicle = new JSONStringer().object()
					.key("nID").value(id).endObject();
			String result = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetSXNewsContent", vehicle);
			Log.e("TAG@@@@@@@@@@@@@@@", "the result =========>" + result);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects an object holding a "Laws" array whose items have NID, NTitle and ShowTime. Message
	 * 2 is sent only after the whole array is parsed. On a JSONException no message is sent, but
	 * the items parsed before the error stay in mLawsInfoList.
	 */
	private void parseJson(String jsonSting) throws Exception {
		Log.d("TAG", "parseJson  numberList ===>" + jsonSting);
		try {
			JSONObject jsonObject = new JSONObject(jsonSting);
			JSONArray jsonObjs = jsonObject.getJSONArray("Laws");
			for (int i = 0; i < jsonObjs.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
				int lawsId = jsonObj.getInt("NID");
				String lawsTitle = jsonObj.getString("NTitle");
				String lawsTime = jsonObj.getString("ShowTime");
				Log.d("TAG","parseJson  lawsId ===>" + lawsId);
				Log.d("TAG","parseJson  lawsTitle ===>" + lawsTitle);
				Log.d("TAG","parseJson  lawsTime ===>" + lawsTime);
				LawsInfo lawsInfo = new LawsInfo();
				lawsInfo.setLawsId(lawsId);
				lawsInfo.setLawsTitle(lawsTitle);
				lawsInfo.setLawsDate(lawsTime);
				mLawsInfoList.add(lawsInfo);
			}
			mHandler.sendEmptyMessage(2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * work_import_content and work_import_active are looked up again here into the parent fields;
	 * they are the same views onCreate binds to its two section fields.
	 */
	private void initView() {
		mName = (TextView) findViewById(R.id.work_name);
		mWorkOne = (TextView) findViewById(R.id.work_one);
		mWorkTwo = (TextView) findViewById(R.id.work_two);
		mImportTalk = (TextView) findViewById(R.id.gover_detail_work1);
		mImportActive = (TextView) findViewById(R.id.gover_detail_work2);
		mImportPic = (TextView)findViewById(R.id.gover_detail_work3);
		mImportTalkParent = (LinearLayout) findViewById(R.id.work_import_content);
		mImportTalkOne = (LinearLayout) findViewById(R.id.work_import_content1);
		mImportTalkTwo = (LinearLayout) findViewById(R.id.work_import_content2);
		mTalkNameOne = (TextView) findViewById(R.id.work_import_name1);
		mTalkNameTwo = (TextView) findViewById(R.id.work_import_name2);
		mImportActivteParent = (LinearLayout) findViewById(R.id.work_import_active);
		mImportActivteOne = (LinearLayout) findViewById(R.id.work_import_active1);
		mImportActivteTwo = (LinearLayout) findViewById(R.id.work_import_active2);
		mAcivteNameOne = (TextView) findViewById(R.id.work_active1_name1);
		mAcivteNameTwo = (TextView) findViewById(R.id.work_active1_name2);
		mLayoutPicOne = (LinearLayout) findViewById(R.id.work_import_pic1);
		mLayoutPicTwo = (LinearLayout) findViewById(R.id.work_import_pic2);
		mLayoutPicThree = (LinearLayout) findViewById(R.id.work_import_pic3);
		mImageOne = (ImageView) findViewById(R.id.pic_one);
		mPicTxtOne = (TextView) findViewById(R.id.pic_one_txt1);
		mPicTxtDateOne = (TextView) findViewById(R.id.pic_one_txt2);
		mImageTwo = (ImageView) findViewById(R.id.pic_two);
		mPicTxtTwo = (TextView) findViewById(R.id.pic_two_txt1);
		mPicTxtDateTwo = (TextView) findViewById(R.id.pic_two_txt2);
		mImageThree = (ImageView) findViewById(R.id.pic_three);
		mPicTxtThree = (TextView) findViewById(R.id.pic_three_txt1);
		mPicTxtDateThree = (TextView) findViewById(R.id.pic_three_txt2);
	}

	/**
	 * Must run after initView. Every registration routes to onClick, which handles only the four
	 * row ids, so clicks on the other views start nothing.
	 */
	private void initClickLister() {
		mImportTalkOne.setOnClickListener(this);
		mImportTalkTwo.setOnClickListener(this);
		mImportTalkThree.setOnClickListener(this);

		mImportActivteOne.setOnClickListener(this);
		mImportActivteTwo.setOnClickListener(this);
		mImportActivteThree.setOnClickListener(this);

		mImageThree.setOnClickListener(this);
		mPicTxtThree.setOnClickListener(this);
		mPicTxtDateThree.setOnClickListener(this);

		mImportTalk.setOnClickListener(this);
		mImportActive.setOnClickListener(this);
		mImportPic.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A fresh intent and bundle are built on each click, and lableID is always 2.
		Intent intent = new Intent(this, NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("lableID",2);
		switch (id) {
		// All four cases are identical. Each one puts workDetailId as detailID before starting the
		// activity.
		case R.id.work_import_content1:
			bundle.putInt("detailID", workDetailId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.work_import_content2:
			bundle.putInt("detailID", workDetailId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.work_import_active1:
			bundle.putInt("detailID", workDetailId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.work_import_active2:
			bundle.putInt("detailID", workDetailId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Message 2 from parseJson is only logged. Other what values are ignored.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				Log.d("TAG", "get data success");
				break;

			default:
				break;
			}
		}
	}

	
}
