// Stand-in for the promotion back ends (www.backend.example, www.appvendor.example), which can't
// be had: on 127.0.0.1 port 80 it answers GET and POST for a path with the file of that path under
// the folder it is given, 404 when there is none. stubs/hosts maps both names to this machine.
// Run: java stubs/PromoServer.java stubs/promo
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PromoServer {

	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			exchange.getRequestBody().readAllBytes();
			if (file.isFile()) {
				byte[] body = Files.readAllBytes(file.toPath());
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(body);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
		System.out.println("PromoServer serving " + args[0] + " on 127.0.0.1:80");
	}
}
