/*
 * Stand-in for the Facebook Android SDK's DialogError: an error of the sign-in dialog, which the
 * stand-in Facebook never shows.
 */
package com.facebook.android;

public class DialogError extends Exception {
}
