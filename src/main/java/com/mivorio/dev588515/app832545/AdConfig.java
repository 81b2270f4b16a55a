/*
 * Names the places an ad can be loaded into; CONTENT is the only one.
 */
package com.mivorio.dev588515.app832545;

public final class AdConfig {
	public enum AdPlacement {
		CONTENT
	}
}
