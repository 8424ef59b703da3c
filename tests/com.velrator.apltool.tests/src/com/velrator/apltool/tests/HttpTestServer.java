/*
 * One daemon thread answers one connection at a time. It reads the path from the request line,
 * skips headers up to the blank line, replies with an HTTP/1.0 status, a Content-Length and the
 * body, then closes the connection. Contents put after start are seen, because the map is
 * concurrent.
 */
package com.velrator.apltool.tests;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP server on 127.0.0.1 for the tests: answers GET with the bytes put under a path, else 404.
 */
public class HttpTestServer implements AutoCloseable {

	private final ServerSocket socket;
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	public HttpTestServer() throws IOException {
		socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this::serve, "test http server");
		// A daemon thread cannot keep the JVM alive if a server is never closed.
		thread.setDaemon(true);
		thread.start();
	}

	public void put(String path, byte[] content) {
		files.put(path, content);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + socket.getLocalPort() + path;
	}

	private void serve() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				BufferedReader in = new BufferedReader(
						new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
				// The request line "GET /path HTTP/1.1" has the path as its second field. The path
				// is used as a key exactly as sent, query string included.
				String path = in.readLine().split(" ")[1];
				while (!in.readLine().isEmpty()) {
					// skip the request headers
				}
				byte[] body = files.get(path);
				String status = body != null ? "200 OK" : "404 Not Found";
				body = body != null ? body : new byte[0];
				OutputStream out = client.getOutputStream();
				out.write(("HTTP/1.0 " + status + "\r\nContent-Length: " + body.length + "\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				out.write(body);
				out.flush();
			} catch (IOException | RuntimeException e) {
				// a closed socket ends the loop; a broken request is dropped
			}
		}
	}

	@Override
	public void close() throws IOException {
		// Closing makes the blocked accept throw. The catch swallows that, and the loop ends
		// because isClosed is now true.
		socket.close();
	}
}
