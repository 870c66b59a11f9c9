/*
 * Serves one connection accepted by LocalHttpServer. run reads until it has a complete GET request
 * line, looks up the path in the server's urlMap, and streams the mapped asset back with an
 * HTTP/1.0 header giving its length and content type. Unknown paths and any other method get a 404
 * reply. The channel is closed in every case by the finally block.
 */
package com.torvibex.phrasebook;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;


public final class HttpConnectionHandler
        implements Runnable
{

    public HttpConnectionHandler(LocalHttpServer server, SocketChannel socketChannel)
    {
        this.owner = server;
        this.channel = socketChannel;
        // US-ASCII covers the request line and the headers written back.
        Charset charset = Charset.forName("US-ASCII");
        this.decoder = charset.newDecoder();
        this.encoder = charset.newEncoder();
    }

    private void sendNotFound()
            throws IOException
    {
        ByteBuffer bytebuffer = encoder.encode(CharBuffer.wrap("HTTP/1.0 404 ERR\n\n"));
        channel.write(bytebuffer);
    }

    public final void run()
    {
        ByteBuffer bytebuffer = ByteBuffer.allocate(1024);
        String path = null;
        try
        {
            while(path == null && channel.read(bytebuffer) != -1)
            {
                ((Buffer) (bytebuffer)).flip();
                CharBuffer charbuffer = decoder.decode(bytebuffer);
                // until the request line is whole, the next read adds to what came so far
                ((Buffer) (bytebuffer)).limit(bytebuffer.capacity());
                // Fewer than three characters cannot hold the method yet, so more is read.
                if(charbuffer.length() < 3)
                    continue;
                CharSequence methodSequence = charbuffer.subSequence(0, 3);
                String method = methodSequence.toString();
                if(method.equals("GET"))
                {
                    // the requested path runs from after "GET " to the next whitespace
                    int i = 4;
                    // For "GET /a.jpg HTTP/1.0", i stops at the space at index 10 and the path is
                    // "/a.jpg".
                    do
                    {
                        if(i >= charbuffer.length() || Character.isWhitespace(charbuffer.charAt(i)))
                            break;
                        i++;
                    } while(true);
                    // With no whitespace after the path yet, the path may be incomplete, so it
                    // waits for more input.
                    if(i >= charbuffer.length())
                        continue;
                    CharSequence pathSequence = charbuffer.subSequence(4, i);
                    // Setting path ends the read loop after this request, whether or not the file
                    // is found.
                    path = pathSequence.toString();
                    String fileName = (String)owner.urlMap.get(path);
                    if(fileName == null)
                    {
                        sendNotFound();
                    } else
                    {
                        InputStream stream = owner.assets.open(fileName);
                        // Content-Length is taken from available() before any bytes are read.
                        int length = stream.available();
                        String contentType = owner.assets.getContentType();
                        CharSequence header = "HTTP/1.0 200 OK\nContent-Length: " + length + "\nContent-Type: " + contentType + "\n\n";
                        CharBuffer headerChars = CharBuffer.wrap(header);
                        ByteBuffer headerBytes = encoder.encode(headerChars);
                        channel.write(headerBytes);
                        // The asset is copied in chunks of 8196 bytes, each written exactly as far
                        // as read filled it.
                        byte chunk[] = new byte[8196];
                        for(int read = stream.read(chunk); read != -1; read = stream.read(chunk))
                        {
                            ByteBuffer chunkBuffer = ByteBuffer.wrap(chunk, 0, read);
                            channel.write(chunkBuffer);
                        }

                    }
                } else
                {
                    // Any method other than GET gets a 404 and the loop stops.
                    sendNotFound();
                    break;
                }
            }
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        finally
        {
            try
            {
                channel.close();
            }
            catch(IOException closeException)
            {
                closeException.printStackTrace();
            }
        }

    }

    private final SocketChannel channel;
    private CharsetDecoder decoder;
    private CharsetEncoder encoder;
    final LocalHttpServer owner;
}
