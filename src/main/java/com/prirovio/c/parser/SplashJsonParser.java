package com.prirovio.c.parser;

import android.util.Pair;

import com.prirovio.core.AdTypes;
import com.prirovio.core.AppConfig;
import com.prirovio.core.JsonFileCache;
import com.prirovio.core.SplashAd;
import com.prirovio.download.ImageChecker;
import com.prirovio.util.AppUtils;
import com.prirovio.util.EventLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds AppConfig.endSplashes and middleSplashes, either from server JSON or, when none is given,
 * from the cached offline list. endIndex and middleIndex act as rotating cursors into those lists.
 */
public class SplashJsonParser {
	/**
	 * This method parses splash response JSON respectively.
	 * When no data is given, the cached offline splashes are loaded.
	 * @param data splash response JSON
	 */
	public static void parseSplashJson(String data) {
		// splashLoaded stays false until the end of the method. Both lists are cleared, so every
		// call rebuilds them from scratch.
		AppConfig.splashLoaded = false;
		boolean dataProvided = true;
		AppConfig.middleSplashes.clear();
		AppConfig.endSplashes.clear();
		
		AppConfig.connectionState = AppUtils.getConnectionState();
		// Empty input or "[]" switches to the cached offline path instead of parsing.
		if (data.equals("") || data.equals("[]")) {
			AppConfig.noSplashData = true;
			dataProvided = false;
		}
		
		if (dataProvided) {
			try {
				ArrayList<SplashAd> dataOfflineSplashes = new ArrayList<SplashAd>();
				JSONArray jData = new JSONArray(data);
				JSONArray dataOffline = new JSONArray();
				for(int i=0; i<jData.length(); i++){
					SplashAd splash = new SplashAd();
					JSONObject dataEntry = jData.getJSONObject(i);
					
					try {
						splash.adId = dataEntry
								.getString("AdId");
					} catch (Exception e) {
						splash.adId = "";
					}
					
					try {
						splash.url = dataEntry.getString("URL");
					} catch (Exception e) {
						splash.url = "";
					}

					try {
						splash.display = dataEntry
								.getString("Display").toLowerCase();
					} catch (Exception e) {
						splash.display = "online";
					}
					
					try {
						splash.mustNotApp = dataEntry
								.getString("MustNotAPP");
					} catch (Exception e) {
						splash.mustNotApp = "";
					}
					
					try {
						splash.mustApp = dataEntry
								.getString("MustAPP");
					} catch (Exception e) {
						splash.mustApp = "";
					}

					try {
						splash.uuid = UUID.randomUUID().toString();
					} catch (Exception e) {
						splash.uuid = "" + i;	// set a serial uuid as an alternative
					}

					try {
						splash.endMiddle = dataEntry.getString("End_Middle").toLowerCase();
					} catch (Exception e) {
						splash.endMiddle = "";
					}

					try {
						splash.reqTime = Integer.parseInt(dataEntry.getString("reqtime"));
					} catch (Exception e) {
						splash.reqTime = 0; // not use request time when invalid value set
					}
					
					// With request time disabled every splash starts at 0. The selection and
					// prepare code treat 0 as ready and -1 as needing a download.
					if (!AppConfig.useRequestTime) // run if request time should not run
						splash.reqTime = 0;

					// Splashes that fail isRuleReady are dropped. An unknown mode name makes
					// valueOf throw and falls back to image.
					if (AppUtils.isRuleReady(splash)) {
						/* mode tag */
						try {
							String mode = dataEntry
									.getString("mode").toLowerCase();
							if (mode.equals("")) {
								splash.mode = AdTypes.SplashMode.image;
							} else {
								splash.mode = AdTypes.SplashMode
										.valueOf(mode);
							}
						} catch (Exception e_skip) {
							splash.mode = AdTypes.SplashMode.image;
						}
						// check display status.
						if (splash.display.equals("offline")) {
							// offline splashes are kept in the offline
							// list
							dataOfflineSplashes.add(splash);
							JSONObject entry = new JSONObject();

							entry.put("AdId", splash.adId);
							entry.put("URL", splash.url);
							entry.put("Display",
									splash.display);
							entry.put("MustNotAPP",
									splash.mustNotApp);
							entry.put("MustAPP",
									splash.mustApp);
							entry.put("uuid", splash.uuid);
							entry.put("End_Middle", splash.endMiddle);
							// -1 marks each cached offline splash as not yet downloaded, so it is
							// checked again when the cache is reloaded.
							entry.put("reqtime", -1); // offline image
													// full
													// re-downloads
							entry.put("mode",
									splash.mode.toString());

							dataOffline.put(entry);
						} else if (splash.display
								.equals("online")) {
							// A "both" splash is the same object in both lists, so a reqTime
							// change made through one list is seen in the other. A display value
							// other than offline or online drops the splash.
							if (splash.endMiddle
									.equals(AdTypes.SplashPlacement.end
											.toString())
									|| splash.endMiddle
											.equals(AdTypes.SplashPlacement.both
													.toString())) {
								AppConfig.endSplashes
										.add(splash);
							}
							if (splash.endMiddle
									.equals(AdTypes.SplashPlacement.middle
											.toString())
									|| splash.endMiddle
											.equals(AdTypes.SplashPlacement.both
													.toString())) {
								AppConfig.middleSplashes
										.add(splash);
							}
						}
					}
				}
				if (AppConfig.middleSplashes.size() < 1) // no middle
															// splash!
					AppConfig.noMiddleSplash = true;
				if (AppConfig.endSplashes.size() < 1) // no end splash!
					AppConfig.noEndSplash = true;
				// prepare first middle splash and end splash
				try {
					AppUtils.clearTempDir(); // ###IMPORTANT###, when
												// new splashes are
												// coming the old ones
												// should be deleted.
					deleteCachedJson(); // when new splashes are
										// coming the json file of
										// them is deleted

					AppConfig.endIndex = -1;
					// -1 lets the first call advance to index 0, since (-1 + 1) % size = 0.
					AppConfig.middleIndex = -1;
					AppConfig.endFound = false;
					AppConfig.middleFound = false;

					// load the first end and middle splashes
					nextEndSplash(true);
					nextMiddleSplash(true);

					// load all offline splashes
					prepareSplashes(dataOfflineSplashes, 0,
							dataOfflineSplashes.size(), 0);

					// Write it to cache
					new JsonFileCache("splashOfflineJson").write(dataOffline.toString());
				} catch (Exception e_skip) {
					AppUtils.logError(" ", e_skip);
				}

			} catch (Exception e) {
				AppUtils.logError(" ", e);
				EventLogger.logEvent("Splash",
						AdTypes.LogLevel.critical, "1012",
						"SplashJsonParser", "Splash json is not valid", true);
			}
		} else {
			// load the cached offline splashes
			try {
				JSONArray jData = new JSONArray(new JsonFileCache("splashOfflineJson").read());
				for (int i = 0; i < jData.length(); i++) {
					SplashAd splash = new SplashAd();
					JSONObject dataEntry = jData.getJSONObject(i);
					splash.adId = dataEntry.getString("AdId");
					splash.url = dataEntry.getString("URL");
					splash.display = dataEntry.getString("Display");
					splash.mustNotApp = dataEntry.getString("MustNotAPP");
					splash.mustApp = dataEntry.getString("MustAPP");
					splash.uuid = dataEntry.getString("uuid");
					// No defaults here: any missing key or unknown mode throws and ends the cache
					// load, leaving the lists partly filled.
					splash.reqTime = dataEntry.getInt("reqtime");
					splash.endMiddle = dataEntry.getString("End_Middle");
					splash.mode = AdTypes.SplashMode.valueOf(dataEntry.getString("mode"));
					if (AppUtils.isRuleReady(splash)) {
						// A "both" splash joins both lists, as in the online path.
						if (splash.endMiddle
								.equals(AdTypes.SplashPlacement.end
										.toString())
								|| splash.endMiddle
										.equals(AdTypes.SplashPlacement.both
												.toString())) {
							AppConfig.endSplashes
									.add(splash);
						}
						if (splash.endMiddle
								.equals(AdTypes.SplashPlacement.middle
										.toString())
								|| splash.endMiddle
										.equals(AdTypes.SplashPlacement.both
												.toString())) {
							AppConfig.middleSplashes
									.add(splash);
						}
					}
				}
				// reqFlag false accepts the next entry whatever its reqTime, so no download is
				// attempted while loading from cache.
				AppConfig.endIndex = nextEndSplash(false);
				AppConfig.middleIndex = nextMiddleSplash(false);
			} catch (Exception e) {
				AppUtils.logError(" ", e);
			}
		}
		AppConfig.splashLoaded = true;
	}
	
	/**
	 * This method gets next end splash in a loop.
	 * @param reqFlag
	 * @return end AD number.
	 */
	public static int nextEndSplash(Boolean reqFlag) {
		AppConfig.endFound = false;

		if (!AppConfig.endEnabled) {
			AppConfig.endIndex = -1;
			return -1;
		}

		if (AppConfig.endSplashes.size() < 1) {
			AppConfig.endIndex = -1;
			return -1;
		}

		// Wraps around, e.g. size 3, index 2 -> 0.
		AppConfig.endIndex = (AppConfig.endIndex + 1)
				% AppConfig.endSplashes.size();
		// need to do this to prevent the endless loop in this special case.
		int retry = AppConfig.endSplashes.size();
		// The cursor is not advanced inside the loop. It changes only when prepareSplashes removes
		// the entry, which shifts the next one into place. If the last entry is removed, the index
		// equals size and the loop stops. retry allows at most size + 1 passes.
		while (AppConfig.endIndex < AppConfig.endSplashes.size() && retry >= 0) {
			if (AppConfig.endSplashes.get(AppConfig.endIndex).reqTime != -1
					|| !reqFlag) { // request time is not initial value!
				AppConfig.endFound = true;
				if (AppConfig.endSplashes.get(AppConfig.endIndex).display
						.equals("online")) {
					AppConfig.endSplashes.get(AppConfig.endIndex).reqTime = 0; // re-use
																				// counter
				}
				break;
			}
			// Without a connection no download is tried and the pass only uses up a retry.
			if (AppUtils.getConnectionState() == AdTypes.ConnectionState.connect) { // when
																					// connection
																					// is
																					// available
				if (prepareSplashes(AppConfig.endSplashes,
						AppConfig.endIndex, 1, 1) == AppConfig.endIndex + 1) {
					AppConfig.endFound = true;
					break;
				}
			}
			retry -= 1;
		}
		return (AppConfig.endFound ? AppConfig.endIndex : -1);
	}
	
	/**
	 * This method gets next middle splash in a loop.
	 * @param reqFlag
	 * @return middle AD number.
	 */
	public static int nextMiddleSplash(Boolean reqFlag) {
		// Same as nextEndSplash, but for the middle list and prepare type 2.
		AppConfig.middleFound = false;

		if (!AppConfig.middleEnabled) {
			AppConfig.middleIndex = -1;
			return -1;
		}

		if (AppConfig.middleSplashes.size() < 1) {
			AppConfig.middleIndex = -1;
			return -1;
		}
		AppConfig.middleIndex = (AppConfig.middleIndex + 1)
				% AppConfig.middleSplashes.size();
		// need to do this to prevent the endless loop in this special case.
		int retry = AppConfig.middleSplashes.size();
		while (AppConfig.middleIndex < AppConfig.middleSplashes.size()
				&& retry >= 0) {
			if (AppConfig.middleSplashes.get(AppConfig.middleIndex).reqTime != -1
					|| !reqFlag) { // request time is not initial value!
				AppConfig.middleFound = true;
				if (AppConfig.middleSplashes.get(AppConfig.middleIndex).display
						.equals("online")) {
					AppConfig.middleSplashes.get(AppConfig.middleIndex).reqTime = 0; // re-use
																						// counter
				}
				break;
			}
			if (AppUtils.getConnectionState() == AdTypes.ConnectionState.connect) { // when
																					// connection
																					// is
																					// available
				if (prepareSplashes(AppConfig.middleSplashes,
						AppConfig.middleIndex, 1, 2) == AppConfig.middleIndex + 1) {
					AppConfig.middleFound = true;
					break;
				}
			}
			retry -= 1;
		}
		return (AppConfig.middleFound ? AppConfig.middleIndex : -1);
	}
	
	/**
	 * This method checks and verify AD data before prepare the file.
	 * @param splashes
	 * @param start
	 * @param count
	 * @param type
	 * @return end of the processed range after removing failed splashes
	 */
	private static int prepareSplashes(ArrayList<SplashAd> splashes, int start,
			int count, /* 0:off-line, 1:end, 2:middle */int type) {
		// Clamped to the list size, e.g. start 2, count 5, size 4 -> 4.
		int end = Math.min(start + count, splashes.size());

		ArrayList<Pair<Object, String>> requests = new ArrayList<Pair<Object, String>>();
		ArrayList<Integer> listIndexes = new ArrayList<Integer>();

		for (int i = start; i < end; i++) {
			if (splashes.get(i).reqTime == -1
					|| splashes.get(i).display.equals("offline")) {
				requests.add(new Pair<Object, String>(splashes.get(i).url,
						splashes.get(i).uuid));
				listIndexes.add(i);
			}
		}

		ArrayList<ImageChecker.CheckResult> results = new ImageChecker(AdTypes.AdPlacement.splash).check(requests);

		// Results are read by position: listIndexes.get(i) is the list index of the i-th request.
		for (int i = 0; i < listIndexes.size(); i++) {
			if (results.get(i).valid) {
				if (type == 1) {
					AppConfig.endSplashes.get(listIndexes.get(i)).reqTime = 0;
				}
				if (type == 2) {
					AppConfig.middleSplashes.get(listIndexes.get(i)).reqTime = 0;
				}
			}
		}
		// On removal, i-- revisits the element that shifted into slot i, and count shrinks so the
		// range ends one slot earlier. Example: start 0, count 3, removal at 1 -> the old element
		// 2 is checked at index 1 and the bound becomes 2.
		for (int i = start; i < start + count && i < splashes.size(); i++) {
			if (splashes.get(i).reqTime == -1) {
				// invalidate the splash if necessary
				String path = AppConfig.getSplashImagePath(splashes.get(i).uuid);
				if (!path.toLowerCase().endsWith(".html")) {
					path += ".html";
				}
				File file = new File(path);
				if (!file.exists()) {
					// if not exist remove this one
					deleteSplashFile(splashes.get(i).uuid);
					if (type == 1) {
						EventLogger.logEvent(
								AdTypes.AdPlacement.Endsplash.toString(),
								AdTypes.LogLevel.high,
								"1016",
								"SplashJsonParser",
								"end splash ("
										+ splashes.get(i).url
										+ ") has a problem downloading",
								false);
					}
					if (type == 2) {
						EventLogger.logEvent(
								AdTypes.AdPlacement.Middlesplash.toString(),
								AdTypes.LogLevel.high,
								"1016",
								"SplashJsonParser",
								"middle splash ("
										+ splashes.get(i).url
										+ ") has a problem downloading",
								false);
					}

					splashes.remove(i);
					i--;
					end--;
					count--;
				}
			}
		}
		// start plus the number of entries kept, e.g. start 0, count 3, one removed -> 2.
		return end;
	}
	
	/**
	 * This method deletes a local splash file.
	 * @param uuid
	 */
	private static void deleteSplashFile(String uuid) {
		try {
			File file = new File(AppConfig.getSplashImagePath(uuid));
			if (file.exists())
				AppUtils.deleteRecursive(file);
		} catch (Exception e) {
			AppUtils.logError(" ", e);
		}
	}
	
	/**
	 * This method deletes cached get splash json file.
	 */
	private static void deleteCachedJson() {
		try {
			String splashJsonFile = AppConfig.getSplashJsonPath();
			File file = new File(splashJsonFile);
			if (file.exists())
				AppUtils.deleteFile(splashJsonFile);
		} catch (Exception e) {
			AppUtils.logError(" ", e);
		}
	}

}
