package com.lorrolix.cockroachsmasher;

/** Which game this build is, and which screen is in front. */
public class Constants {

	public static boolean antsmasher = false;
	public static boolean antXmas = false;
	public static boolean cockroach = true;
	public static boolean flysmasher = false;

	public static int currentActivity;
}
