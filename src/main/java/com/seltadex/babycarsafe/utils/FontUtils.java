/*
 * Gives the given view Typeface.SANS_SERIF with the BOLD or NORMAL style, chosen by the flag; no
 * font file is loaded.
 */
package com.seltadex.babycarsafe.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The title-bar font: the platform's sans serif, bold when asked.
 */
public class FontUtils {

	public static void setFont(Context context, TextView textView, boolean isBold) {
		textView.setTypeface(Typeface.SANS_SERIF, isBold ? Typeface.BOLD : Typeface.NORMAL);
	}
}
