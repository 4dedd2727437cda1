/*
 * Stand-in for the Google Play services client. Here it is only a handle that BaseGameActivity
 * hands to Games calls; it connects to nothing.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
