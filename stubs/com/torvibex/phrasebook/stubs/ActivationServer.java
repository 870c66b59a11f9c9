// Stand-in for the serial activation server (it can't be had): always refuses.
package com.torvibex.phrasebook.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.torvibex.phrasebook.guard.DeviceIdentity;
import com.torvibex.phrasebook.guard.GuardCodec;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the publisher's serial activation server ("activation.example", which can't be had here).
 * It listens on port 80 of 127.0.0.1 (the run's hosts file, stubs/hosts, points the server's name there),
 * decodes the request as GuardRequest encodes it (p1 = device id, p3 = serial: Base64 of the Blowfish
 * cipher of the Base64 text) and always refuses: it answers "0" encrypted and in Base64, as GuardRequestTask
 * decodes it. So no serial is ever activated.
 */
public final class ActivationServer implements AutoCloseable
{
	private final HttpServer server;

	/** Serials asked about, in order */
	public final List<String> serials = new CopyOnWriteArrayList<>();

	/** Device ids that asked, in order */
	public final List<String> devices = new CopyOnWriteArrayList<>();

	public ActivationServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 0);
		server.createContext("/fcgid/sld1_android.fcg", this::answer);
		server.start();
	}

	private static String decode(String value) throws IOException
	{
		byte[] plain = DeviceIdentity.cipherBytes(GuardCodec.decode(value), false);
		String text = new String(plain, StandardCharsets.UTF_8).trim();
		return new String(GuardCodec.decode(text), StandardCharsets.UTF_8);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		for (String param : exchange.getRequestURI().getRawQuery().split("&"))
		{
			String[] pair = param.split("=", 2);
			String value = URLDecoder.decode(pair[1], "UTF-8");
			if (pair[0].equals("p1"))
				devices.add(decode(value));
			else if (pair[0].equals("p3"))
				serials.add(decode(value));
		}
		byte[] refusal = GuardCodec.encode(DeviceIdentity.cipherBytes("0".getBytes(StandardCharsets.UTF_8), true))
				.getBytes(StandardCharsets.US_ASCII);
		exchange.sendResponseHeaders(200, refusal.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(refusal);
		}
	}

	@Override
	public void close()
	{
		server.stop(0);
	}
}
