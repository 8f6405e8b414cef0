/*
 * Response holder whose code and msg come from Status, plus an optional data block. Data's fields
 * are private and have getters but no setters or constructor, so whatever fills them must set
 * fields directly. Both toString methods give a readable one-line dump for logging.
 */
package com.yy.android.educommon.upgrade;

import com.yy.android.educommon.models.Status;

/**
 * Upgrade-check answer, e.g. {"code":0,"msg":"ok","data":{"version":"1.1.0","versionId":2,
 * "force":0,"updateInfo":"...","downloadUrl":"http://..."}}. force 1 means the update is required.
 */
public class UpgradeRes extends Status {
	/**
	 * Null until filled; toString then prints data=null.
	 */
	public Data data;

	public static class Data {
		private String version;
		private int versionId;
		private int force;
		private String updateInfo;
		private String downloadUrl;

		public String getVersion() {
			return version;
		}

		public int getVersionId() {
			return versionId;
		}

		public int getForce() {
			return force;
		}

		public String getUpdateInfo() {
			return updateInfo;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		@Override
		public String toString() {
			// String fields are printed in single quotes and numbers bare; a null string shows as
			// 'null' inside the quotes.
			final StringBuilder sb = new StringBuilder("Data{");
			sb.append("version='").append(version).append('\'');
			sb.append(", versionId=").append(versionId);
			sb.append(", force=").append(force);
			sb.append(", updateInfo='").append(updateInfo).append('\'');
			sb.append(", downloadUrl='").append(downloadUrl).append('\'');
			sb.append('}');
			return sb.toString();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("UpgradeRes{");
		sb.append("code=").append(code);
		sb.append(", msg='").append(msg).append('\'');
		sb.append(", data=").append(data);
		sb.append('}');
		return sb.toString();
	}
}
