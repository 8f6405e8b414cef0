package com.yy.android.oralpractice.protocol.entity;

/**
 * Remote config reply; data.getPracValidText is the validity text of the scratch card.
 */
public class ConfigRes {
	public Data data;

	public static class Data {
		public String getPracValidText;
	}
}
