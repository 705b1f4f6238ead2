/*
 * Packs a parameter map into a form-encoded request body.
 */
package com.zenvora.dentist.helper;

import com.alibaba.fastjson.JSON;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class HTTP_Servlet_Help {
	

	/**
	 * Serialises parames to one JSON string and sends it as the only form field, named key,
	 * URL-encoded in UTF-8. The result map's only entry is %entity, which holds that body. For
	 * example, key "data" with {"a":1} gives data=%7B%22a%22%3A1%7D.
	 */
	public static Map<String,Object> test_post(String key, String path, Map<String,Object> parames)
			throws UnsupportedEncodingException{
		String jsonstring =JSON.toJSONString(parames);
		List<NameValuePair> pairs 	 = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair(key, jsonstring));
		HttpEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("%entity", entity);
		return param;
	}
}
