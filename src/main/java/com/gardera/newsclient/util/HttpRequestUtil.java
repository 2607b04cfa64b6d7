/*
 * Static HTTP helpers for the news client. Most calls go through requestAuthInfo. It first fetches
 * a nonce and timestamp from BASE_URL/GetNonce through getJsonDataInfo, then signs key + nonce +
 * timestamp with HMAC-SHA1 keyed by the secret, and posts a JSON body to requestURL/requestService
 * with that signature in the Authorization header. Each typed request method builds its JSON body,
 * calls requestAuthInfo, and gets back the raw reply, or "" on failure. A separate path fetches
 * XML with a plain GET and feeds it to an Iparser. The category request also keeps its results in
 * static fields shared across calls.
 */
package com.gardera.newsclient.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.gardera.newsclient.NewsApp;
import com.gardera.newsclient.adapter.NewAppDataBase;
import com.gardera.newsclient.entity.Iparser;
import com.gardera.newsclient.entity.NewsTopImageInfo;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpRequestUtil {
	
	/**
	 * newInstance uses REQUEST_TIMEOUT (5000 ms) for connecting and this value (10000 ms) for
	 * socket reads.
	 */
	static final int REQUEST_SOCKET_TIME_OUT = 10000;
	private static final int SO_TIMEOUT = 5000;
	private static final int REQUEST_TIMEOUT = 5000;
	private static String key = "YOUR_APP_KEY";
	private static String value = "YOUR_APP_SECRET";
	private static HashMap<String, String> newsTopTitleTemp = new HashMap<String, String>();
	private static ArrayList<String> newsTopTitleList = new ArrayList<String>();

	/**
	 * Returns the body decoded as UTF-8 whatever the status code. It returns null only when
	 * execute throws ClientProtocolException or IOException.
	 */
	public static String getDataStreamFromWeb(String url) {

		try {
			HttpGet request = new HttpGet(url);
			request.addHeader("Content-Type", "application/xml;charset=utf-8;");

			DefaultHttpClient mHttpClient = newInstance();
			HttpResponse response = mHttpClient.execute(request);
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.e("NewClient", result);
			return result;
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return null;
	}

	public static DefaultHttpClient newInstance() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParameters,
				REQUEST_SOCKET_TIME_OUT);
		return new DefaultHttpClient(httpParameters);
	}
	/**
	 * 获取Nonce和时间戳信息
	 */
	private static String getJsonDataInfo() {
		// Every authenticated call performs this request first, so each one costs two HTTP round
		// trips and gets a fresh nonce and timestamp.
		HttpPost request = new HttpPost(HttpUrls.BASE_URL
				+ "/GetNonce");
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json");

		// Here the app key is the HMAC key and the secret is the message, which is the reverse of
		// the signature in requestAuthInfo.
		String temp = hmac_sha1(key, value);
		request.addHeader("Authorization", key+"|" + temp);
		Log.d("TAG", "request.addHeader: " + request.getHeaders("Authorization"));

		JSONStringer vehicle;
		try {
			vehicle = new JSONStringer().object().key("strAppKey").value(key)
					.endObject();
			Log.d("TAG", "vehicle.toString()  : " + vehicle.toString());
			StringEntity entity = new StringEntity(vehicle.toString());
			request.setEntity(entity);

			HttpClient httpClient = newInstance();
			try {
				HttpResponse response = httpClient.execute(request);
				Log.d("TAG", "code  : " + response.getStatusLine().getStatusCode());
				// Any status other than 200 falls through to the final return "", which
				// requestAuthInfo treats as a failure.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String result = EntityUtils.toString(response.getEntity());
					Log.d("TAG", "result  : " + result);
					return result;
				}
			} finally {
				// Each call builds its own client, and shutting its connection manager down here
				// releases the connection whether or not the request succeeded.
				httpClient.getConnectionManager().shutdown();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.e("TAG", "result  : " + " + ClientProtocolException");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("TAG", "result  : " + " + IOException");
		}
		return "";
	}


	/**
	 * 发送认证请求，获取数据信息
	 * 
	 * @param requestURL
	 *            请求url
	 * @param requestService
	 *            请求服务
	 * @param objString
	 *            请求内容体
	 * @return 数据信息
	 */
	public static String requestAuthInfo(String requestURL,
			String requestService, JSONStringer objString) {
		// An empty nonce reply stops the call before any request to the target service is made.
		String jsonData = getJsonDataInfo();
		if (TextUtils.isEmpty(jsonData))
			return "";

		Log.d("TAG", "hello ");
		HttpPost request = new HttpPost(requestURL + "/" + requestService);// 创建httppost
		request.setHeader("Accept", "application/json");
		request.setHeader("Content-type", "application/json;charset=UTF-8");

		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			// These three values are not used, but getString throws JSONException if any is
			// missing, so the nonce reply must contain all five keys or the call returns "".
			jsonObject.getString("ResultFlag"); // 返回结果标志
			jsonObject.getString("ResultMessage"); // 返回结果信息
			jsonObject.getString("SAppKey"); // AppKey
			String sNonce = jsonObject.getString("SNonce"); // Nonce
			String sTimestamp = jsonObject.getString("STimestamp"); // Timestamp

			// Authorizatio的信息 拼接
			String data = key + sNonce + sTimestamp;
			String strSignature = hmac_sha1(value, data);// 签名
			// The four fields are joined with no separator, for example "Key=" + key + "Nonce=" +
			// n + "Timestamp=" + t + "Signature=" + s.
			String strAuthorizationHeader = "Key=" + key + "Nonce=" + sNonce
					+ "Timestamp=" + sTimestamp + "Signature=" + strSignature;
			request.addHeader("Authorization", strAuthorizationHeader);
			StringEntity entity = new StringEntity(objString.toString(),
					"UTF-8");
			request.setEntity(entity);

			HttpClient httpClient = newInstance();
			try {
				HttpResponse response = httpClient.execute(request);
				// Only a 200 response returns its body. Any other status, or a thrown exception,
				// yields "".
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					return EntityUtils.toString(response.getEntity());
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 得到签名值
	 * 
	 * @param key
	 *            加密Key
	 * @param datas
	 *            待加密字符串
	 * @return 加密值
	 */
	private static String hmac_sha1(String key, String datas) {
		String reString = "";
		try {
			// The first argument becomes the HMAC key bytes and the second the message, both
			// encoded as UTF-8.
			byte[] data = key.getBytes("UTF-8");
			SecretKey secretKey = new SecretKeySpec(data, "HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(secretKey);
			byte[] text = datas.getBytes("UTF-8");
			byte[] text1 = mac.doFinal(text);
			// A SHA-1 MAC is 20 bytes, so it encodes to 28 Base64 characters plus the trailing
			// newline that Base64.DEFAULT adds. If any step throws, the method returns "".
			reString = Base64.encodeToString(text1, Base64.DEFAULT);
			// 去掉末尾的换行符
			reString = reString.substring(0, reString.length() - 1);
			return reString;
		} catch (Exception e) {
		}
		return reString;

	}

    /**
     * @description 新闻频道列表
     * @param classID 频道id
     * @param pageNum
     * @param requestNum
     * */
	public static String requestData(int classID, int pageNum, int requestNum) {
		String strResult = "";
		try {
			// Sends {"classID", "pageNum", "requestNum"} to GetSXNewsList and returns the raw
			// reply, or "" on failure.
			JSONStringer vehicle = new JSONStringer().object()
					.key("classID").value(classID)
					.key("pageNum")
					.value(pageNum)
					.key("requestNum")
					.value(requestNum)
					.endObject();

			strResult = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetSXNewsList", vehicle);
		} catch (JSONException exception) {
			exception.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

    /**
     * @description 推送新闻列表
     * @param pageNum
     * @param requestNum
     * */
	public static String requestPushData(int pageNum, int requestNum) {
		String strResult = "";
		try {
			// Same paging keys as requestData, but sent to REQUEST_PUSH with no class ID.
			JSONStringer vehicle = new JSONStringer().object()
					.key("pageNum")
					.value(pageNum)
					.key("requestNum")
					.value(requestNum)
					.endObject();

			strResult = HttpRequestUtil.requestAuthInfo(
					HttpUrls.REQUEST_PUSH, "GetSXDoSend",
					vehicle);
		} catch (JSONException exception) {
			exception.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

    /**
     * @description 搜索结果
     * @param keyWord
     * @param pageNum
     * @param requestNum
     * */
	public static String requestSearchData(String keyWord, int pageNum,
			int requestNum) {
		String strResult = "";
		try {
			JSONStringer vehicle = new JSONStringer().object()
					.key("Keyword").value(keyWord)
					.key("pageNum")
					.value(pageNum)
					.key("requestNum")
					.value(requestNum)
					.endObject();

			strResult = HttpRequestUtil.requestAuthInfo(
					HttpUrls.REQUEST_SEARCH, "SearchToKeyWord",
					vehicle);
		} catch (JSONException exception) {
			exception.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}


    /**
     * @description 首页新闻小图列表
     * @param newsID
     * */
	public static String requestPicturesData(int newsID) {
		String strResult = "";
		try {
			// Asks GetImageToNID for the images of the one news item whose ID is given as "NID".
			JSONStringer vehicle = new JSONStringer().object().key("NID")
					.value(newsID).endObject();
			strResult = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetImageToNID", vehicle);
		} catch (JSONException exception) {
			exception.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

    /**
     * @description 首页大图
     * */
	public static NewsTopImageInfo requestImageData() {
		String result = "";
		// Starts with an empty NewsTopImageInfo, so callers never receive null, even when the
		// request or parsing fails.
		NewsTopImageInfo mNewsTopImageInfo = new NewsTopImageInfo();
		try {

			JSONStringer vehicle;
			// 21 is sent as a long under "defaultHeaderNCID".
			vehicle = new JSONStringer().object().key("defaultHeaderNCID")
					.value(21L).endObject();
			result = HttpRequestUtil.requestAuthInfo(HttpUrls.NEWS,
					"GetThreeActionImage", vehicle);
			if (!TextUtils.isEmpty(result)) {
				// The bare array reply is wrapped under "Image" so that parseJsonImage can read it
				// from a root object.
				result = "{\"Image\":" + result + "}";
				mNewsTopImageInfo = parseJsonImage(result);
			}
		} catch (JSONException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNewsTopImageInfo;
	}

	/**
	 * The arrays hold exactly 3 slides. Fewer items leave null titles and URLs and 0 IDs. Items
	 * after the third are not read, since they do not fit in the arrays.
	 */
	private static NewsTopImageInfo parseJsonImage(String result) {

		// 轮播图新闻焦点图ID
		String[] slideTitles = new String[3];
		int[] slideTitleID = new int[3];
		String[] slideUrls = new String[3];
		int[] index = new int[3];

		NewsTopImageInfo mNewsTopImageInfo = new NewsTopImageInfo();
		JSONObject root;
		try {
			root = new JSONObject(result);
			JSONArray items = root.getJSONArray("Image");

			// The displayed title comes from BrTitle. NTitle is read and logged only.
			for (int i = 0; i < items.length() && i < slideTitles.length; i++) {
				JSONObject child = (JSONObject) items.opt(i);
				int newId = child.getInt("NID");
				String newTitle = child.getString("NTitle");
				String newsBrTitle = child.getString("BrTitle");
				String smallImageUri = child.getString("SmallImage");
				slideTitles[i] = newsBrTitle;
				slideTitleID[i] = newId;
				slideUrls[i] = smallImageUri;
				index[i] = i;
				Log.d("TAG", "parseJson  newId ===>" + newId);
				Log.d("TAG", "parseJson  newTitle ===>" + newTitle);
				Log.d("TAG", "parseJson  newsBrTitle ===>" + newsBrTitle);
				Log.d("TAG", "parseJson  smallImageUri ===>" + smallImageUri);

			}
			// If any item lacks one of the four keys, the JSONException skips these setters and
			// the caller gets an info object with no arrays set.
			mNewsTopImageInfo.setSlideImages(slideTitleID);
			mNewsTopImageInfo.setSlideTitles(slideTitles);
			mNewsTopImageInfo.setSlideUrls(slideUrls);
			return mNewsTopImageInfo;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mNewsTopImageInfo;

	}



	/**
	 * Entries are "name;ID;SIsChildNodes;SID", ordered differently from TopicTopActivity's
	 * "ID;name". Every call that gets an answer refills the same static list and inserts every
	 * row into the database. The map keyed by name keeps only the last entry per name.
	 */
	public static ArrayList<String> requestData(int parentId) {
		// A new database helper is opened on every call.
		NewAppDataBase db = new NewAppDataBase(NewsApp.getContext());
        JSONStringer vehicle;
		try {
			vehicle = new JSONStringer().object().key("parentID")
                    .value(parentId)
					.endObject();
			String result = HttpRequestUtil.requestAuthInfo(
					HttpUrls.GET_DIVIDE_WORK, "GetNewsClass", vehicle);
            Log.e("TAG", "result ============>" + result);
			// On an empty reply the static list is not cleared, so the caller receives the entries
			// from the previous successful call.
			if (!TextUtils.isEmpty(result)) {
                result = "{\"sx\":" + result + "}";
                JSONObject root = new JSONObject(result);
                JSONArray items = root.getJSONArray("sx");
                // Cleared only once the reply is non-empty but before parsing. A parse error
                // partway through leaves only the rows read before it.
                newsTopTitleList.clear();

                for (int i = 0; i < items.length(); i++) {
                    JSONObject child = (JSONObject) items.opt(i);
                    int sNewsClassID = child.getInt("SNewsClassID");
                    String sNewsClassName = child.getString("SNewsClassName");
                    String sIsChildNodes = child.getString("SIsChildNodes");
                    String sID = child.getString("SID");
                    String resultStr = sNewsClassName + ";" + sNewsClassID + ";" + sIsChildNodes + ";" + sID;
                    // This map is never cleared, so it keeps names from every earlier call as
                    // well.
                    newsTopTitleTemp.put(sNewsClassName, resultStr);
                    newsTopTitleList.add(resultStr);
                    // 插入数据库
                    db.insertTitle("资讯", sNewsClassName, "" + sNewsClassID, sIsChildNodes, sID);
                }
			}

        } catch (JSONException e) {
            e.printStackTrace();
        }
		// Returns the shared static list itself, not a copy, so a later call clears and refills
		// what earlier callers hold.
		return newsTopTitleList;
	}




	/**
	 * Fetches with an HTTP GET through getDataStreamFromWeb. When that returns null, the parser is
	 * returned without read being called.
	 */
	public static Iparser sendRequestByPost(String url, Iparser parser)
			throws Exception {
		// [1] 获取XML数据
		String input = HttpRequestUtil.getDataStreamFromWeb(url);

		if (input != null) {
			// [2] 创建用来解析XML的XmlPullParser
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			// With namespace awareness on, the Iparser sees element names and namespaces as the
			// XML declares them.
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xpp = xmlPullParserFactory.newPullParser();
			xpp.setInput(new StringReader(input));
			// [3]开始解析
			parser.read(xpp);
		}

		return parser;
	}

}
