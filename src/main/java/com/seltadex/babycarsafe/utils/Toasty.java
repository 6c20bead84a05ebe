/*
 * Wraps a context so callers can show a short toast with one call. Each call makes a new Toast.
 */
package com.seltadex.babycarsafe.utils;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
	Context mContext;

	public Toasty(Context context) {
		mContext = context;
	}

	public void showToast(String message) {
		Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
	}
}
