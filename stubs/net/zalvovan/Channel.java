/*
 * Stand-in for the platform SDK core (the sign-in service), which can't be had here:
 * the channels a player's account can be connected to.
 */
package net.zalvovan;

public enum Channel {
	Facebook, GooglePlus
}
