// Stand-in for a server instance: serves one instance folder's template details on loopback, on an ephemeral port.
package coderhost;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.toro.gloop.template.GloopTemplate;
import io.toro.gloop.template.TemplateMarshaller;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class InstanceServer implements AutoCloseable {
	private static final String DETAILS = "/api/coder/command/";

	private final Path instanceFolder;
	private final HttpServer server;

	public InstanceServer(Path instanceFolder) throws IOException {
		this.instanceFolder = instanceFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext(DETAILS, this::details);
		server.start();
	}

	public URI getBaseUrl() {
		return URI.create("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/");
	}

	/** GET .../command/<package>/gtpl/metadata/<path in package>: the template's name (its namespace) and comments. */
	private void details(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().substring(DETAILS.length()).split("/", 4);
		Path file = parts.length == 4 && parts[1].equals("gtpl") && parts[2].equals("metadata") ? instanceFolder.resolve(parts[0]).resolve(parts[3]) : null;
		if (file == null || !Files.isRegularFile(file)) {
			answer(exchange, 404, "No such template");
			return;
		}
		try {
			GloopTemplate template = TemplateMarshaller.unmarshall(Files.readString(file));
			JsonObject details = new JsonObject();
			details.addProperty("name", parts[3].replaceFirst("^code/", "").replaceFirst("\\.gtpl$", "").replace('/', '.'));
			details.addProperty("comments", template.getComments());
			answer(exchange, 200, details.toString());
		} catch (Exception e) {
			answer(exchange, 500, String.valueOf(e));
		}
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
