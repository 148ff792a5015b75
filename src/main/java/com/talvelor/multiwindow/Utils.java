/*
 * Holds process-wide static values: a device-id key name, three string lists for icons, names and
 * URLs with a second set of the same three, a banner list, a store-page URL prefix, and two link
 * fields that stay null until assigned.
 */
package com.talvelor.multiwindow;

import java.util.ArrayList;

public class Utils {

	public static String DEVICE_ID = "DEVICE_ID";

	public static ArrayList<String> listIcon = new ArrayList<String>();
	public static ArrayList<String> listName = new ArrayList<String>();
	public static ArrayList<String> listUrl = new ArrayList<String>();

	public static ArrayList<String> listIcon_back = new ArrayList<String>();
	public static ArrayList<String> listName_back = new ArrayList<String>();
	public static ArrayList<String> listUrl_back = new ArrayList<String>();
	public static ArrayList<String> listBanner = new ArrayList<String>();

	public static String packageforShare = "https://play.google.com/store/apps/details?id=";
	 public static String privacy_link;
	 public static String acc_link;


}
