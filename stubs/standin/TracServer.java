// Stand-in for a Trac server: the Trac plug-in's JSON-RPC calls on loopback, on a JSON file's data
package standin;

import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.file.*;
import java.util.Base64;
import org.json.*;

public final class TracServer {
	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args[1]);
	}

	public static HttpServer start(int port, String dataFile) throws Exception {
		JSONObject data = new JSONObject(Files.readString(Path.of(dataFile)));
		String login = "Basic " + Base64.getEncoder().encodeToString((data.get("user") + ":" + data.get("password")).getBytes());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			byte[] body = {};
			if (login.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
				JSONObject request = new JSONObject(new JSONTokener(exchange.getRequestBody()));
				Object result = call(data, request.getString("method"), request.getJSONArray("params"));
				body = new JSONObject().put("result", result).put("error", result == null ? new JSONObject().put("code", 404) : null).toString().getBytes();
			}
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 401, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	static Object call(JSONObject data, String method, JSONArray params) {
		JSONArray tickets = data.getJSONArray("tickets"), result = new JSONArray();
		String[] parts = method.split("\\.");
		if (parts.length == 3) {
			for (Object item : data.getJSONArray(parts[1] + "s")) {
				if (((JSONObject)item).get("name").equals(params.opt(0))) return item;
				result.put(((JSONObject)item).get("name"));
			}
			return parts[2].equals("getAll") ? result : null;
		}
		if (parts[1].equals("query")) {
			// Only a single field!=value condition is understood here, whereas Trac's query
			// language also accepts other operators and clauses joined with &.
			String[] condition = params.getString(0).split("!="); // field!=value
			for (int id = 1; id <= tickets.length(); id++) {
				if (!tickets.getJSONObject(id - 1).optString(condition[0]).equals(condition[1])) result.put(id);
			}
			return result;
		}
		JSONObject ticket = tickets.optJSONObject(params.getInt(0) - 1), fields = params.optJSONObject(2);
		if (ticket != null && fields != null) { // ticket.update
			for (String field : fields.keySet()) if (!field.startsWith("action")) ticket.put(field, fields.get(field));
			if ("resolve".equals(fields.get("action"))) ticket.put("status", "closed").put("resolution", fields.get("action_resolve_resolve_resolution"));
		}
		// The creation and change times come back as 0, where Trac returns the ticket's real
		// timestamps.
		return ticket != null ? result.put(params.getInt(0)).put(0).put(0).put(ticket) : null;
	}
}
