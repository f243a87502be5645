// Stand-in for the licence server, which can't be had here. It listens on localhost:8089 at
// /licence, the default address of the licence.server setting, and refuses every request with
// HTTP 403, printing one line with the licence code it was sent. It never grants a licence.
// Start: java stubs/LicenceServer.java

import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class LicenceServer {

	public static void main(String[] args) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/licence", exchange -> {
			String code = "";
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (field.startsWith("code="))
					code = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
			}
			System.out.println("refused licence code: " + code);
			exchange.sendResponseHeaders(403, -1);
			exchange.close();
		});
		server.start();
		System.out.println("Licence server stand-in on http://localhost:8089/licence: it refuses every licence.");
	}
}
