/*
 * Stand-in for the app's feedback and version service, which can't be had here. It is a small
 * working replacement on the JDK's HTTP server:
 *   GET  /version  answers the newest version it was started with, followed by " mandatory"
 *                  when it was started with that mark;
 *   POST /advice   keeps each advice posted to it (a form: content, email, app, version) by
 *                  appending it to a file and printing it, and answers "ok".
 * Start: java stubs/service/feedback/FeedbackService.java [port] [version] [mandatory]
 * (defaults: 8642, 1.0; advice goes to advice.log in the working folder).
 */
package feedback;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class FeedbackService {

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		String version = args.length > 1 ? args[1] : "1.0";
		boolean mandatory = args.length > 2 && "mandatory".equals(args[2]);
		start(port, version, mandatory, new File("advice.log"));
		System.out.println("feedback service on http://localhost:" + port + "/, version " + version);
	}

	public static HttpServer start(int port, String version, boolean mandatory, File adviceFile)
			throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		String versionAnswer = version + (mandatory ? " mandatory" : "");
		server.createContext("/version", exchange -> answer(exchange, versionAnswer));
		server.createContext("/advice", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				exchange.sendResponseHeaders(405, -1);
				exchange.close();
				return;
			}
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			StringBuilder line = new StringBuilder();
			for (String pair : form.split("&")) {
				String[] kv = pair.split("=", 2);
				line.append(kv[0]).append('=')
						.append(URLDecoder.decode(kv.length > 1 ? kv[1] : "", StandardCharsets.UTF_8))
						.append('\t');
			}
			synchronized (FeedbackService.class) {
				try (FileWriter out = new FileWriter(adviceFile, StandardCharsets.UTF_8, true)) {
					out.write(line.toString().trim() + "\n");
				}
			}
			System.out.println("advice: " + line.toString().trim());
			answer(exchange, "ok");
		});
		server.start();
		return server;
	}

	private static void answer(com.sun.net.httpserver.HttpExchange exchange, String text)
			throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
