/*
 * Stand-in for the outside billing services that ProjectGatewayPlugin calls: the mobile
 * payment service (/dohone/pay, cmd=start and cmd=cfrmsms) and the sales service
 * (/facturation/vente with a pin). It is not those services: it answers every request as
 * unpaid ("KO : ...", naming the request and the phone number or pin it got), unless a test's
 * own call to setPaid(true) says otherwise. The app's fixed URLs reach it as an HTTP proxy:
 * start the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Start: java stubs/billing/BillingStandIn.java [port, 8089 by default]
 */
package billing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingStandIn {

	private final HttpServer server;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private volatile boolean paid = false;

	public BillingStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** For tests only: answer the next requests as paid. */
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	/** The requests received, as "path?query". */
	public List<String> getRequests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		requests.add(path + "?" + query);
		Map<String, String> params = parse(query);
		String state = paid ? "OK" : "KO";
		String text;
		int code = 200;
		if (path.endsWith("/dohone/pay") && "start".equals(params.get("cmd"))) {
			text = state + " : paiement " + (paid ? "effectué" : "non effectué") + " (start, option "
					+ params.get("rMo") + ", téléphone " + params.get("rT") + ")";
		} else if (path.endsWith("/dohone/pay") && "cfrmsms".equals(params.get("cmd"))) {
			text = state + " : code " + (paid ? "confirmé" : "non confirmé") + " (cfrmsms, code "
					+ params.get("rCS") + ", téléphone " + params.get("rT") + ")";
		} else if (path.endsWith("/facturation/vente")) {
			text = state + " : vente " + (paid ? "payée" : "non payée") + " (vente, pin " + params.get("pin")
					+ ", téléphone " + params.get("tel") + ")";
		} else {
			code = 404;
			text = "KO : requête inconnue " + path;
		}
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int equal = pair.indexOf('=');
				String name = equal < 0 ? pair : pair.substring(0, equal);
				String value = equal < 0 ? "" : pair.substring(equal + 1);
				params.put(name, URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new BillingStandIn(port);
		System.out.println("billing stand-in (unpaid) on 127.0.0.1:" + port);
	}
}
