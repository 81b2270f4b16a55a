package com.mivorio.dev588515.app832545;

import java.net.URLConnection;

final class ContentCharset {
	/**
	 * The first charset= parameter of the Content-Type, matched case-insensitively, e.g.
	 * "text/html; charset=UTF-8" gives "UTF-8". Content-Encoding names a compression, not a charset.
	 */
	static String resolveCharset(URLConnection connection, String fallback) {
		String charset = null;

		if (connection != null) {
			String contentType = connection.getContentType();
			if (contentType != null) {
				String[] types = contentType.split(";");
				for (String type : types) {
					type = type.trim();
					if (type.toLowerCase().startsWith("charset=")) {
						charset = type.substring("charset=".length());
						break;
					}
				}
			}
		}

		// An empty parameter value also falls back.
		if (charset == null || "".equals(charset)) {
			charset = fallback;
		}

		return charset;
	}
}
