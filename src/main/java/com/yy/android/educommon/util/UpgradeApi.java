/*
 * Retrofit endpoint that POSTs the form field req to the upgrade path and returns the parsed
 * UpgradeRes synchronously.
 */
package com.yy.android.educommon.util;

import com.yy.android.educommon.upgrade.UpgradeRes;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface UpgradeApi {
    @FormUrlEncoded
    @POST("/v1.0/system/upgrade.php")
    UpgradeRes checkUpgrade(@Field("req") String req);


}
