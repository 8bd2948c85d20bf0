/*
 * Static holders for a shared Twitter client, request token, preferences and API module, all null
 * initially.
 */
package net.tornerel.twitter4j.api;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

public class Constants {
	public static Twitter twitter = null;
	public static RequestToken reqToken = null;
	public static SharedPreferences sharedPrefsTwitter = null;
	public static TwitterAPIModule twitterAPI = null;
}
