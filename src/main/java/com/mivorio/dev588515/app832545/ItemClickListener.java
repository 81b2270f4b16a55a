/*
 * Callback through which a list tells its host which photo position was chosen.
 */
package com.mivorio.dev588515.app832545;

public interface ItemClickListener {
	void openPhoto(int position);
}
