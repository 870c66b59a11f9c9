package com.torvibex.phrasebook;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Provider of image streams
 *
 */
final class ImageStreamProvider implements AssetSource
{
	/** 
	 * Data source 
	 */
	final Dictionary source;



	/**
	 * Constructor.
	 * 
	 * @param dictionary	Dictionary
	 */
	ImageStreamProvider(final Dictionary dictionary)
	{
		source = dictionary;
	}


	@Override
	public final InputStream open(final String name)
	{
		// Asset names must be decimal image ids; a non-numeric name throws NumberFormatException,
		// and an image with no data gives a null stream.
		InputStream stream = null;

		// Extract the image from the dictionary
		int id = Integer.parseInt(name);
		byte[] data = source.getImage(id);

		// Create a new buffer stream
		if (data != null)
		{
			stream = new ByteArrayInputStream(data);
		}
		return stream;
	}


	@Override
	public final String getContentType()
	{
		// Every image gets this content type, whatever its bytes hold.
		return "image/jpg";
	}
}
