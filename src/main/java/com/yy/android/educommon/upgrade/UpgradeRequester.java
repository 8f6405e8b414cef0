/*
 * Serialises the UpgradeReq given at construction to JSON with a new Gson, passes that string to
 * the app API service's upgrade check and returns its UpgradeRes unchanged.
 */
package com.yy.android.educommon.upgrade;

import com.google.gson.Gson;
import com.yy.android.educommon.app.CommonApp;

public class UpgradeRequester {
	private UpgradeReq request;

	public UpgradeRequester(UpgradeReq request) {
		this.request = request;
	}

	public UpgradeRes requestUpgrade() {
		Gson gson = new Gson();
		String reqJson = gson.toJson(request);
		return CommonApp.getApiService().checkUpgrade(reqJson);
	}
}
