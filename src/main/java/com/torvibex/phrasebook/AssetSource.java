/*
 * Opens a named asset as an input stream and reports its content type.
 */
package com.torvibex.phrasebook;

import java.io.InputStream;

public interface AssetSource {
	public InputStream open(String fileName);	
	public String getContentType();	
}
