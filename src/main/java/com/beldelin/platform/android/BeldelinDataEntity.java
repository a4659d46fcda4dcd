package com.beldelin.platform.android;

/** The data of a server answer, as a JSON string. */
public class BeldelinDataEntity {
	private final String data;

	public BeldelinDataEntity(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
