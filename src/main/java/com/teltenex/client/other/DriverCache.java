/*
 * Lazily created single instance that holds the last male and female driver lists and their fetch
 * timestamps. The list setters top up short lists from a preference cache and write the result
 * back. isRefreshDue compares App.serverTime with the timestamps. Per-driver locations are stored
 * separately as a uid-to-location JSON map in KeyValueStore, and DriverInfo.getLocation reads
 * them.
 */
package com.teltenex.client.other;

import com.google.gson.reflect.TypeToken;
import com.teltenex.client.application.App;
import com.teltenex.client.model.api.response.DriverInfo;
import com.teltenex.client.model.api.response.DriverLocation;
import com.teltenex.client.storage.KeyValueStore;
import com.teltenex.client.util.JsonUtils;
import com.teltenex.client.util.PreferenceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 车主缓存
 */
public class DriverCache {
	private static DriverCache instance;
	private long manTimestamp, womanTimestamp;
	private List<DriverInfo> manDrivers, womanDrivers;

	private DriverCache() {

	}

	public static DriverCache getInstance() {
		if (instance == null) {
			instance = new DriverCache();
		}
		return instance;
	}

	/**
	 * Sex 1 reads the man timestamp and any other value the woman one. The result is in whole
	 * seconds and never below 0, e.g. serverTime 1,000,000 ms against 100,000 ms gives 900.
	 */
	public int getElapsedSeconds(int sex) {
		long timestamp = sex == 1 ? manTimestamp : womanTimestamp;
		return (int) Math.max(0, (App.serverTime - timestamp) / 1000);
	}

	/**
	 * Due once 900 seconds have passed. A timestamp still at 0 makes the elapsed time
	 * serverTime/1000, so the refresh is due at once.
	 */
	public boolean isRefreshDue(int sex) {
		int elapsedSeconds = getElapsedSeconds(sex);
		return 900 - elapsedSeconds <= 0;
	}

	public void setManTimestamp(long manTimestamp) {
		this.manTimestamp = manTimestamp;
	}

	public void setWomanTimestamp(long womanTimestamp) {
		this.womanTimestamp = womanTimestamp;
	}

	public List<DriverInfo> getManDrivers() {
		return manDrivers;
	}

	/**
	 * The filled list, not the argument, is cached and kept. A null result (null input and no
	 * cache) skips the write and sets the field to null.
	 */
	public void setManDrivers(List<DriverInfo> manDrivers) {
		List<DriverInfo> filledDrivers = fillDriversFromCache(manDrivers, "last_man_drivers");
		if (filledDrivers != null) {
			PreferenceUtil.putCache("last_man_drivers", JsonUtils.toJson(filledDrivers));
		}
        this.manDrivers = filledDrivers;
	}

	public List<DriverInfo> getWomanDrivers() {
		return womanDrivers;
	}

	public void setWomanDrivers(List<DriverInfo> womanDrivers) {
		List<DriverInfo> filledDrivers = fillDriversFromCache(womanDrivers, "last_women_drivers");
		if (filledDrivers != null) {
			PreferenceUtil.putCache("last_women_drivers", JsonUtils.toJson(filledDrivers));
		}
		this.womanDrivers = filledDrivers;
	}

	/**
	 * Acts only when the list is null or has fewer than 3 entries. A null list becomes the whole
	 * cached list, whatever its size. Otherwise cached drivers whose uid is missing are appended
	 * to the given list itself, which must therefore be mutable, until it holds 3. Example: [A]
	 * with cache [A,B,C,D] skips A, adds B and C, and stops at size 3.
	 */
	public List<DriverInfo> fillDriversFromCache(List<DriverInfo> drivers, String cacheKey) {
		if (drivers == null || drivers.size() < 3) {
			// 从缓存中取
			List<DriverInfo> cache = JsonUtils.fromJson(PreferenceUtil.getCache(cacheKey), new TypeToken<List<DriverInfo>>() {
			}.getType());
			if (cache != null) {
				if (drivers == null) {
					drivers = cache;
				} else {
					for (DriverInfo cachedDriver : cache) {
						boolean bExist = false;
						for (DriverInfo driver : drivers) {
							if (StringUtils.equals(cachedDriver.getUid(), driver.getUid())) {
								bExist = true;
								break;
							}
						}
						if (!bExist) {
							drivers.add(cachedDriver);
							if (drivers.size() >= 3) {
								break;
							}
						}
					}
				}
			}
		}
		return drivers;
	}

	/**
	 * 保存服务器返回的车主的位置信息
	 */
	public void saveLocations(List<DriverInfo> drivers) {
		if (drivers != null && !drivers.isEmpty()) {
			// Merges into the stored map, so drivers without usable coordinates keep their earlier
			// entry. Both coordinates must be above 0. getLocation may itself pull from this store
			// first.
			Map<String, DriverLocation> cached = loadLocations();
			for (DriverInfo driver : drivers) {
				DriverLocation location = driver.getLocation();
				if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
					cached.put(driver.getUid(), location);
				}
			}
			// The store is written only when the given list was non-empty.
			KeyValueStore store = KeyValueStore.getInstance(App.getInstance().getApplicationContext());
			store.put("driver_locations", JsonUtils.toJson(cached));
		}
	}

	public DriverLocation getLocation(String driverUid) {
		return loadLocations().get(driverUid);
	}

	/**
	 * Always returns a mutable map, empty when nothing is stored or parsing yields null, so
	 * saveLocations can put into it directly.
	 */
	private Map<String, DriverLocation> loadLocations() {
		Map<String, DriverLocation> locations = null;
		KeyValueStore store = KeyValueStore.getInstance(App.getInstance().getApplicationContext());
		String json = store.get("driver_locations");
		if (StringUtils.isNotBlank(json)) {
			locations = JsonUtils.fromJson(json, new TypeToken<Map<String, DriverLocation>>() {}.getType());
		}
		return locations == null ? new HashMap<String, DriverLocation>() : locations;
	}

	/**
	 * Matches uid ignoring case and updates only the first match. The woman list is searched only
	 * if the man list has no match. The change stays in memory and is not written to the
	 * preference cache.
	 */
	public void updateRemarkName(String driverUid, String newRemarkName) {
		boolean bFound = false;
		if (manDrivers != null) {
			for (DriverInfo driver : manDrivers) {
				if (StringUtils.equalsIgnoreCase(driver.getUid(), driverUid)) {
					driver.setRemarkName(newRemarkName);
					bFound = true;
					break;
				}
			}
		}

		if (!bFound && womanDrivers != null) {
			for (DriverInfo driver : womanDrivers) {
				if (StringUtils.equalsIgnoreCase(driver.getUid(), driverUid)) {
					driver.setRemarkName(newRemarkName);
					break;
				}
			}
		}
	}
}
