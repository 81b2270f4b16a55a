/*
 * Supplies an array of class names, given an Android context.
 */
package com.mivorio.dev588515.app832545;

import android.content.Context;

public interface ClassNamesProvider {
	String[] getClassNamesArray(Context context);
}
