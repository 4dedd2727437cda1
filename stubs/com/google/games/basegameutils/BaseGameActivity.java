/*
 * Stand-in for the Play Games sign-in base activity. Signing in always succeeds at once: the
 * signed-in state and the one client are shared by the whole process, and an activity that
 * starts while signed in reports onSignInSucceeded() from onStart().
 */
package com.google.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
	private static boolean signedIn = false;
	private static final GoogleApiClient apiClient = new GoogleApiClient();

	@Override
	protected void onStart() {
		super.onStart();
		if (signedIn) {
			onSignInSucceeded();
		}
	}

	protected boolean isSignedIn() {
		return signedIn;
	}

	protected void beginUserInitiatedSignIn() {
		signedIn = true;
		onSignInSucceeded();
	}

	protected GoogleApiClient getApiClient() {
		return apiClient;
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();
}
