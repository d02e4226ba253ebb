/*
 * A plain mutable record of one splash. Its strings default to empty, so checks such as
 * isRuleReady can call equals without null checks.
 */
package com.prirovio.core;

/**
 * One splash of the server's list, with what its page reports through the bridges.
 */
public class SplashAd {
	public String adId = "";
	public String url = "";
	public String display = "";
	public String mustApp = "";
	public String mustNotApp = "";
	public String uuid = "";
	public String endMiddle = "";
	public int reqTime;
	public AdTypes.SplashMode mode = AdTypes.SplashMode.image;
	/**
	 * Tells the first click from later ones: in the tests, two clicks send click twice but
	 * first_click only once.
	 */
	public boolean clickReported;
	public String firstClickTracker = "";
	public String clickTracker = "";
	public String extraInfo = "";
	public String extraData = "";
}
