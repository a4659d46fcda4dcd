/*
 * Reads each user field from the login answer's data object with opt getters, so a missing key
 * gives an empty string, or false for is_new.
 */
package com.beldelin.platform.android;

import org.json.JSONObject;

/** The user from the server's login answer. */
public class BeldelinEntity {
	private final JSONObject data;

	BeldelinEntity(JSONObject data) {
		this.data = data;
	}

	public String getUserId() {
		return data.optString("uid");
	}

	public String getUname() {
		return data.optString("uname");
	}

	public String getKLSSO() {
		return data.optString("session");
	}

	public String getIpv4() {
		return data.optString("ipv4");
	}

	public boolean getIsNewUser() {
		return data.optInt("is_new") == 1;
	}
}
