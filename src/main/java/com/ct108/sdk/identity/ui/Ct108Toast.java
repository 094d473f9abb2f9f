package com.ct108.sdk.identity.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;

public class Ct108Toast extends Toast {

	public Ct108Toast(Context context) {
		super(context);
	}

	/**
	 * Make a standard toast that just contains a text view.
	 * 
	 * @param context
	 *            The context to use. Usually your Application or Activity
	 *            object.
	 * @param text
	 *            The text to show. Can be formatted text.
	 * @param duration
	 *            How long to display the message. Either LENGTH_SHORT or
	 *            LENGTH_LONG
	 * 
	 */
	public static Toast makeText(Context context, CharSequence text,
			int duration) {
		Toast result = new Toast(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Layout and id are resolved by name, so ct108_toast must have a LinearLayout root holding
		// a TextView named message, or the cast or setText fails.
		LinearLayout view = (LinearLayout) inflater.inflate(PackageUtilsInCommon.getIdByName(context,
				"layout",
				"ct108_toast"), null);
		TextView tv = (TextView) view.findViewById(PackageUtilsInCommon.getIdByName(
				context, "id", "message"));
		tv.setText(text);
		result.setView(view);
		// Shown at the bottom, raised 100 pixels from the edge. The duration is passed through
		// unchanged.
		result.setGravity(Gravity.BOTTOM, 0, 100);
		result.setDuration(duration);
		return result;
	}

}
