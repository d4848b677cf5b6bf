/*
 * Stand-in for the GPS tracking server, which commands the devices and is not rebuilt here. It
 * answers the app's API over HTTP on this machine, from the devices, their command types and the
 * trips in a JSON file (stubs/tracking.json is a sample):
 *   GET  api/commands/types?deviceId=N            the device's command types; unknown device 404
 *   POST api/commands/send                        checks the command against its device and the
 *                                                 device's types (404, 400), gives it an id,
 *                                                 prints it, keeps it and returns it
 *   GET  api/reports/trips?deviceId=N&from=&to=   the device's trips that start in the period
 *                                                 (ISO 8601, UTC); a missing or unreadable one 400
 * Run alone: java tracking.TrackingServer [file [port]], with Gson on the class path.
 */
package tracking;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrackingServer {

	/** The commands accepted, in order. */
	public final List<JsonObject> commands = Collections.synchronizedList(new ArrayList<>());

	private final Map<Long, JsonArray> commandTypes = new HashMap<>();
	private final JsonArray trips;
	private final HttpServer server;

	public TrackingServer(String json, int port) throws IOException {
		JsonObject data = JsonParser.parseString(json).getAsJsonObject();
		for (JsonElement device : data.getAsJsonArray("devices")) {
			commandTypes.put(device.getAsJsonObject().get("id").getAsLong(), device.getAsJsonObject().getAsJsonArray("commandTypes"));
		}
		trips = data.getAsJsonArray("trips");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		route("/api/commands/types", (exchange, query) -> {
			JsonArray types = new JsonArray();
			for (JsonElement type : typesOf(number(query.get("deviceId")))) {
				JsonObject commandType = new JsonObject();
				commandType.add("type", type);
				types.add(commandType);
			}
			return types;
		});
		route("/api/commands/send", (exchange, query) -> {
			JsonObject command = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
			long deviceId = command.get("deviceId").getAsLong();
			if (!typesOf(deviceId).contains(command.get("type"))) {
				throw new Refusal(400, "Device " + deviceId + " has no command " + command.get("type").getAsString());
			}
			command.addProperty("id", commands.size() + 1);
			System.out.println("Command sent: " + command);
			commands.add(command);
			return command;
		});
		route("/api/reports/trips", (exchange, query) -> {
			long deviceId = number(query.get("deviceId"));
			typesOf(deviceId);
			Instant from = instant(query.get("from")), to = instant(query.get("to"));
			JsonArray found = new JsonArray();
			for (JsonElement trip : trips) {
				Instant start = Instant.parse(trip.getAsJsonObject().get("startTime").getAsString());
				if (trip.getAsJsonObject().get("deviceId").getAsLong() == deviceId && !start.isBefore(from) && !start.isAfter(to)) {
					found.add(trip);
				}
			}
			return found;
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private JsonArray typesOf(long deviceId) throws Refusal {
		JsonArray types = commandTypes.get(deviceId);
		if (types == null) {
			throw new Refusal(404, "Unknown device " + deviceId);
		}
		return types;
	}

	private static long number(String value) throws Refusal {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			throw new Refusal(400, "Not a device id: " + value);
		}
	}

	private static Instant instant(String value) throws Refusal {
		try {
			return Instant.parse(value);
		} catch (RuntimeException e) {
			throw new Refusal(400, "Missing or unreadable period: " + value);
		}
	}

	private interface Answer {
		JsonElement answer(HttpExchange exchange, Map<String, String> query) throws IOException, Refusal;
	}

	private static class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private void route(String path, Answer answer) {
		server.createContext(path, exchange -> {
			Map<String, String> query = new HashMap<>();
			if (exchange.getRequestURI().getRawQuery() != null) {
				for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
					String[] keyValue = pair.split("=", 2);
					query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
				}
			}
			int code = 200;
			String body;
			try {
				body = new Gson().toJson(answer.answer(exchange, query));
			} catch (Refusal refusal) {
				code = refusal.code;
				body = refusal.getMessage();
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
			exchange.sendResponseHeaders(code, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	public static void main(String[] args) throws IOException {
		String file = args.length > 0 ? args[0] : "stubs/tracking.json";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8082;
		new TrackingServer(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), port);
		System.out.println("Tracking stand-in on http://localhost:" + port + "/ with " + file);
	}
}
