/*
 * Small stateless helpers: the screen size from a Display, and date formatting, date comparison
 * and text-field checks built on SimpleDateFormat.
 */
package com.seltadex.babycarsafe.utils;

import android.graphics.Point;
import android.view.Display;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {

	public static Point getDisplaySize(Display display) {
		Point size = new Point();
		display.getSize(size);
		return size;
	}

	public static String getDate(long milliSeconds, String dateFormat) {
		// Uses the device's default locale and time zone. For example, 0 ms with "dd/MM/yyyy"
		// gives "01/01/1970" only where the zone is UTC or ahead of it.
		return new SimpleDateFormat(dateFormat).format(new Date(milliSeconds));
	}

	/**
	 * True when end comes after start, both in "dd/MM/yyyy HH:mm".
	 */
	public static boolean isDateAfter(String startDate, String endDate) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		// Equal times return false. Text that doesn't match the pattern throws ParseException to
		// the caller.
		return format.parse(endDate).after(format.parse(startDate));
	}

	/**
	 * False for empty or blank text.
	 */
	public static boolean isEditValid(EditText editText) {
		return editText.getText().toString().trim().length() > 0;
	}
}
