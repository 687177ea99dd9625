/*
 * A Dialog that only passes the context and theme style on to Dialog.
 */
package com.ixrelor.utility;

import android.app.Dialog;
import android.content.Context;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int style) {
		super(context, style);
	}

}
