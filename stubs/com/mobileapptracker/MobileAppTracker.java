/*
 * Stand-in for the install tracking SDK's tracker, which can't be had here: only the type, since
 * QuDaoActivity declares a field of it and calls nothing on it.
 */
package com.mobileapptracker;

public class MobileAppTracker {
}
