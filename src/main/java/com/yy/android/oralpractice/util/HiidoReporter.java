/*
 * Sends custom analytics events through the HiidoSDK singleton. The two helpers put their fields
 * into a small map, and report turns that map into JSON with one shared Gson instance. It then
 * passes the JSON on with the user id and the action id.
 */
package com.yy.android.oralpractice.util;

import com.google.gson.Gson;
import com.yy.hiidostatis.api.HiidoSDK;

import java.util.HashMap;

public class HiidoReporter {
    private static Gson jsonConverter = new Gson();

    /**
     * @param actId             act_id
     * @param uid               用户的yyuid
     * @param customContentMap  另外赋加的参数
     */
    public static void report(String actId, long uid, HashMap<String, Object> customContentMap) {
        // Any exception from serialization or from the SDK is printed and swallowed, so a failed
        // report never reaches the caller.
        try {
            String json = jsonConverter.toJson(customContentMap);
            HiidoSDK.instance().reportCustomContent(uid, actId, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportLogin(long uid, String phone) {
        HashMap<String, Object> param = new HashMap<String, Object>(2);
        param.put("uid", uid);
        param.put("phone", phone);
        report("actLogin", uid, param);
    }

    public static void reportGrabNo(int type, long uid, String phone) {
        HashMap<String, Object> param = new HashMap<String, Object>(3);
        param.put("type", type);
        param.put("uid", uid);
        param.put("phone", phone);
        report("actGrabNo", uid, param);
    }

}
