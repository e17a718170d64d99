/*
 * Talks to the massage chair server over HTTP POST. Each public method builds a request body,
 * sends it through requestByHttpPost, and hands the reply text to MyJsonUtil to parse; SetUserInfo
 * is the exception and returns the text as it is. For the chair type, scheme and config requests
 * all query values go in the URL and the form body is empty. Every exception is caught and
 * printed, so a network failure, a non-200 status or bad JSON all reach the caller as null.
 */
package com.norromex.uitil;

import com.norromex.bean.ConfigInfo;
import com.norromex.bean.DataChairScheme;
import com.norromex.bean.DataChairType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpUtil {



	// 语言
	private static final int Language = 1;

	// 页名
	private static final String PageName = "com.norromex.massagechair";
	// IP, or the system property massagechair.server when it is set
	private static final String IP = System.getProperty("massagechair.server", "http://10.9.254.23:8088");
	// 获取椅子类型
	private static final String GET_ChairType = IP
			+ "/Api/MassageChair/GetChairTypeList?pageIndex=0&pageSize=9999&typeName=";

	// 获取椅子推荐方案
	private static final String GET_ChairScheme = IP
			+ "/Api/MassageChair/GetSchemeList?pageIndex=0&pageSize=9999&schemeName=&chairTypeId=";

    //获取推荐方案配置文件
    private static final String GET_Config=IP+"/Api/MassageChair/DownloadFileBySchemeId?schemeId=";

	//设置用户信息
	private static final String Set_User=IP+"/Api/Device/RegisterDevice";



	public static DataChairType GetChairtype() {
		DataChairType data = null;
		// The map stays empty, so the form body is empty; every parameter is already in
		// GET_ChairType.
		Map<String, String> map = new HashMap<String, String>();
		try {
			// A non-200 reply arrives as the literal "error", which is not JSON, so ToChairType
			// throws JSONException and data stays null.
			String json = requestByHttpPost(GET_ChairType, getEntity(map));
			data = MyJsonUtil.ToChairType(json);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	public static DataChairScheme GetChairscheme(int chairTypeId) {
		DataChairScheme data = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			// The id is appended to the end of the URL; for example, chairTypeId 3 gives
			// "...&chairTypeId=3".
			String json = requestByHttpPost(GET_ChairScheme + chairTypeId,
					getEntity(map));
			data = MyJsonUtil.ToChairScheme(json);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}


    /**
     * 获取推荐方案命令文件
     * @param chairSchemeId 方案ID
     * @return 如果成功返回ConfigInfo，否则返回null
     */
    public static ConfigInfo GetConfig(int chairSchemeId,int pos){

        ConfigInfo data=null;
        Map<String,String> map=new HashMap<String, String>();
        try {
            String json = requestByHttpPost(GET_Config + chairSchemeId,
                    getEntity(map));
            // pos is passed unchanged to ToConfig, which uses it for the second entry of each data
            // list.
            data = MyJsonUtil.ToConfig(json,pos);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // A JSONException from ToConfig lands in this catch, because there is no clause of its
            // own for it.
            e.printStackTrace();
        }
        return data;
    }


    /**
     * 将用户信息发送到服务器
     * @param  userToken 用户ID
     * @return 如果成功返回字符串，否则返回Null
     */
    public static String SetUserInfo(String userToken) {

        String json=null;
        try {
            // The body is a ready-made form string; userToken goes in as given, without URL
            // encoding, next to PageName and Language from the constants.
            json=requestByHttpPost(Set_User,
                    getEntity("PushPlatform=2&"+"DeviceToken="+userToken+"&"+"BundleIdentifier="+PageName+"&Language="+Language));
            // a failed request gives null, as documented, not "error"
            if ("error".equals(json)) json=null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  json;
    }

	

	/******************************** Http处理部分 ********************************/
	/**
	 * 
	 * @param path
	 *            ：请求路径
	 * @param entity
	 *            ：参数封装实体
	 * @return ：如果请求成功，返回服务器的响应数据；否则返回"error"
	 * @throws Exception
	 */
	private static String requestByHttpPost(String path, HttpEntity entity)
			throws ClientProtocolException, IOException, Exception {

		// A new client is created for each call, and finally shuts down its connection manager, so
		// no connection outlives the request.
		HttpPost httpPost = new HttpPost(path);
		// 设置http请求头
		httpPost.addHeader("Content-Type",
				"application/x-www-form-urlencoded");
		// 设置实体
		httpPost.setEntity(entity);
		// 创建httpClient对象
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// 执行httpPost
			HttpResponse httpResp = httpClient.execute(httpPost);
			// 获取状态码
			int statusCode = httpResp.getStatusLine().getStatusCode();
			// 只有当状态码为200的时候，才是数据返回结束
			if (statusCode == 200) {
				// 读取服务器响应的数据
				String result = EntityUtils
						.toString(httpResp.getEntity(), "UTF-8");
				// The body has already been read fully into a string before finally shuts down the
				// connection. EntityUtils uses UTF-8 only when the reply names no charset of its
				// own.
				return result;
			} else {
				// 请求失败，返回错误信息
				String error = "error";
				// Any other status, such as 404 or 500, gives "error" instead of throwing, so
				// callers must compare the result against that string.
				return error;
			}
		} finally {
			// releases the connection of this request
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 
	 * @param json
	 *            ：需要链接的json
	 * @return ：返回HttpEntity实体
	 * @throws UnsupportedEncodingException
	 *             ：包装成实体时，可能出现该异常
	 */
	private static HttpEntity getEntity(String json)
			throws UnsupportedEncodingException {
		// StringEntity sends the string exactly as given, as UTF-8 bytes, with no encoding of its
		// parts.
		return new StringEntity(json, "UTF-8");
	}

	/**
	 * 
	 * @param map
	 *            ：需要链接的map
	 * @return ：返回HttpEntity实体
	 * @throws UnsupportedEncodingException
	 *             ：包装成实体时，可能出现该异常
	 */
	private static HttpEntity getEntity(Map<String, String> map)
			throws UnsupportedEncodingException {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// HashMap key order is not fixed, so the fields may be sent in any order.
		Set<String> keys = map.keySet();
		for (String key : keys) {
			params.add(new BasicNameValuePair(key, map.get(key)));
		}
		// An empty map gives an empty body.
		return new UrlEncodedFormEntity(params, "UTF-8");
	}

}
