/*
 * Part of the backend stand-in (see Backend): the devices tab's catalogue, the supported devices
 * (View/getSupportedDevices.do) and the devices coming soon (View/commingSoon.do), read from the
 * "devices" key of stubs/backend-data.json. The multi-sign collector (MultiSign/*) and the saved
 * readings (Member/updateBatchMemberIndexes.do) belong to IndexApi.
 */
package com.android.ddweb.fits.backend;

import com.alibaba.fastjson.JSONObject;

public class DeviceApi {
	private final Backend backend;

	DeviceApi(Backend backend) {
		this.backend = backend;
		backend.on("View/getSupportedDevices.do", call -> call.list().addAll(catalogue().getJSONArray("supported")));
		backend.on("View/commingSoon.do", call -> call.list().addAll(catalogue().getJSONArray("comingSoon")));
	}

	private JSONObject catalogue() {
		return backend.data.getJSONObject("devices");
	}
}
