/*
 * Serves registered asset files over HTTP on localhost. getInstance keeps one server per
 * AssetSource in a static map, binds it to the next free port counting up from 4000, and starts a
 * thread running run. run accepts connections and hands each one to a single-thread executor, so
 * requests are served one at a time. registerFile maps a name to a URL on that port. stopAll
 * closes every socket, which makes accept throw and shuts the executors down.
 */
package com.torvibex.phrasebook;

import android.net.Uri;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.ServerSocketChannel;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalHttpServer
        implements Runnable
{
    private int port;
    private ServerSocketChannel serverChannel;
    private ExecutorService executor;
    final AssetSource assets;

    HashMap urlMap;
    private static HashMap servers;
    /**
     * A shared counter across all servers; allocatePort hands out its value and then increments
     * it.
     */
    private static int nextPort = 4000;
    static
    {
        servers = new HashMap();
    }

    private LocalHttpServer(AssetSource assets)
    {
        this.assets = assets;
        this.executor = Executors.newSingleThreadExecutor();
        this.port = LocalHttpServer.allocatePort();
        this.urlMap = new HashMap();
    }

    public static LocalHttpServer getInstance(AssetSource assets)
    {
        LocalHttpServer localhttpserver = (LocalHttpServer)servers.get(assets);
        if (localhttpserver != null)
            return localhttpserver;

        localhttpserver = new LocalHttpServer(assets);
        // The server is stored in the map before binding, so a later lookup returns it even while
        // a port is still being tried.
        servers.put(assets, localhttpserver);
        // tries the following ports until one can be bound
        do
            try
            {
                localhttpserver.serverChannel = ServerSocketChannel.open();
                localhttpserver.serverChannel.socket().bind(new InetSocketAddress(InetAddress.getByName("localhost"), localhttpserver.port));

                new Thread(localhttpserver).start();
                return localhttpserver;
            }
            catch (IOException ioexception)
            {
                try
                {
                    localhttpserver.serverChannel.close();
                }
                catch (Exception exception)
                {
                }
                // A failed bind moves on to the next allocated port; for example, if 4000 is busy
                // the server tries 4001.
                localhttpserver.port = LocalHttpServer.allocatePort();
            }
        while (true);
    }

    public static void stopAll()
    {
        Iterator iterator = servers.values().iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            ServerSocketChannel serversocketchannel = ((LocalHttpServer)iterator.next()).serverChannel;
            try
            {
                serversocketchannel.socket().close();
            }
            catch (IOException ioexception)
            {
            }
        } while (true);
        servers.clear();
        // The counter steps back by one but never below 4000; for example, 4003 becomes 4002.
        nextPort = Math.max(4000, nextPort - 1);
    }

    private static synchronized int allocatePort()
    {
        return nextPort++;
    }

    public final Uri registerFile(CharSequence charsequence)
    {
        String url = charsequence + ".jpg";
        urlMap.put(url.startsWith("/") ? url : "/" + url, charsequence.toString());
        return (new android.net.Uri.Builder()).scheme("http").authority("localhost:" + port).appendPath(url).build();
    }

    public final void run()
    {
        try
        {
            do
                this.executor.execute(new HttpConnectionHandler(this, serverChannel.accept()));
            while (true);
        }
        catch (IOException ioexception)
        {
            // accept fails once the socket is closed, for example by stopAll. That ends the loop,
            // and shutdown lets already queued handlers finish.
            this.executor.shutdown();
        }
    }

}
