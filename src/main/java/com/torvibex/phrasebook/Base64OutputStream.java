/*
 * Encodes bytes written to it as Base64 and passes the text on to the wrapped stream. The
 * constructor fixes encoding on and both line breaking and pass-through off, so as built only the
 * encoding branch runs. Bytes are gathered three at a time, and each full group is written out at
 * once as four characters by Base64.encodeChunk. The last partial group is only written by close,
 * so close must be called or those bytes are lost.
 */
package com.torvibex.phrasebook;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream
{
	private byte[] buffer;
	private int bufferSize;
	private int bufferPos;
	private int lineLength;
	private boolean breakLines;
	private boolean encoding;
	private boolean passThrough;
	private int options;
	private byte[] alphabet;
	private byte[] tmpBuf;

    public Base64OutputStream(OutputStream out)
    {
        super(out);
        this.breakLines = false;
        this.encoding = true;                    
        // Three input bytes make 24 bits, which is four 6-bit characters. A decoder would gather
        // four characters per chunk instead.
        this.bufferSize = this.encoding ? 3 : 4;
        this.buffer = new byte[this.bufferSize];
        this.bufferPos = 0;
        this.lineLength = 0;
        this.passThrough = false;
        this.tmpBuf = new byte[4];
        this.options = 1;
        this.alphabet = Base64.getAlphabet();
    }

    public final void close()
            throws IOException
    {
        // A leftover of one or two bytes is encoded here. For example, writing 5 bytes emits one
        // chunk during write and the remaining 2 bytes on close.
        if(bufferPos > 0)
        {
            if(encoding) 
            {
                out.write(Base64.encodeChunk(tmpBuf, buffer, bufferPos, options));
                bufferPos = 0;
            } 
            else 
            throw new IOException("Base64 input not properly padded.");
          
        }
        super.close();
        buffer = null;
        out = null;
    }

    public final void write(int theByte)
            throws IOException
    {
        if(passThrough)
            out.write(theByte);
        else if(encoding)
        {
            buffer[bufferPos++] = (byte)theByte; 
            if(bufferPos >= bufferSize)
            {
                out.write(Base64.encodeChunk(tmpBuf, buffer, bufferSize, options));
                // lineLength counts output characters, four per chunk. With breakLines set, a
                // newline goes out after every 19 chunks (76 characters).
                lineLength += 4;
                if(breakLines && lineLength >= 76)
                {
                    out.write(10);
                    lineLength = 0;
                } 
                bufferPos = 0;
            } 
        } 
        else
        if(alphabet[theByte & 0x7f] > Base64.WHITE_SPACE)
        {
            buffer[bufferPos++] = (byte)theByte;
            if(bufferPos >= bufferSize)
            {
                int len = Base64.decodeChunk(buffer, tmpBuf, options);
                out.write(tmpBuf, 0, len);
                bufferPos = 0; 
            }
        } 
        else 
        if(alphabet[theByte & 0x7f] != Base64.WHITE_SPACE) 
            throw new IOException("Invalid character in Base64 data.");
		
    }

	public final void write(byte[] theBytes, int off, int len)
	        throws IOException
	{
		// Each byte goes through write(int) so that chunking and line counting apply to array
		// writes as well.
		if(passThrough)
			out.write(theBytes, off, len);
		else
			for(int i = 0; i < len; i++)
				write(theBytes[off + i]);

	}

}
