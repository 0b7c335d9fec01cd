package com.miradex.teetimes;

/**
 * Server addresses. Both APIs hang under one root, read from the system property
 * "teetimes.server" (default: the production host), so one value points the app elsewhere.
 */
public class Global {
	public static String serverRoot = System.getProperty("teetimes.server", "http://api.example/");
	public static String baseUrl = serverRoot + "apps_v4/phoneAPI/api/";
	public static String golfAdminUrl = serverRoot + "golfadmin/";
}
