package com.seltadex.babycarsafe.preferences;

/**
 * This class is for storing Authenticate Data
 */
public class AuthenticateEntity {

	/**
	 * Twitter Token Key
	 */
	public static final String TWITTER_TOKEN = "token";

	/**
	 * Twitter Token Secret Key
	 */
	public static final String TWITTER_TOKEN_SECRET = "tokenSecret";
}
