// Stand-in for the Envista API server that the app talks to (HostName): a small HTTP server on a
// given port that answers the app's requests from a JSON data file. Entries in the file are dated
// by "hoursAgo", counted back from this server's clock in the file's "timeZone".
package envista;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnvistaServer {
    private static final Pattern PATH = Pattern.compile("/(?:fastservice/)?(stations|regions)/(\\d+)/(index|data)/(latest|daily)");

    private final JsonObject data;
    private final ZoneId zone;

    private EnvistaServer(JsonObject data) {
        this.data = data;
        this.zone = ZoneId.of(data.get("timeZone").getAsString());
    }

    /** Starts the server on the port (0 takes a free one) with the data file; stop it with stop(0). */
    public static HttpServer start(int port, Path dataFile) throws IOException {
        EnvistaServer server = new EnvistaServer(new JsonParser().parse(Files.readString(dataFile)).getAsJsonObject());
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        httpServer.createContext("/", server::handle);
        httpServer.start();
        return httpServer;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Envista API stand-in listening on localhost:" + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonElement answer = null;
        int code = 200;
        if (exchange.getRequestHeaders().getFirst("Authorization") == null) {
            code = 401;
        } else {
            answer = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()));
            code = answer == null ? 404 : 200;
        }
        byte[] body = (answer == null ? "{\"error\":" + code + "}" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonElement answer(String path, Map<String, String> query) {
        ZonedDateTime now = ZonedDateTime.now(zone);
        if (path.equals("/time")) {
            JsonObject time = new JsonObject();
            time.addProperty("time", now.truncatedTo(ChronoUnit.SECONDS).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            return time;
        } else if (path.equals("/regions")) {
            return data.get("regions");
        } else if (path.equals("/advisory/current")) {
            JsonObject advisory = new JsonObject();
            advisory.add("items", data.get("advisory"));
            return advisory;
        }
        Matcher matcher = PATH.matcher(path);
        if (!matcher.matches()) {
            return null;
        }
        int id = Integer.parseInt(matcher.group(2));
        if (matcher.group(1).equals("stations")) {
            if (!stationExists(id)) {
                return null;
            }
            JsonArray entries = new JsonArray();
            if (matcher.group(4).equals("latest")) {
                JsonObject latest = latest("index", id, Integer.MAX_VALUE, now);
                if (latest != null) entries.add(latest);
            } else {
                for (JsonElement entry : data.getAsJsonArray("index")) {
                    if (id(entry, "stationId") == id && datetime(entry, now).startsWith(query.getOrDefault("date", ""))) {
                        entries.add(dated(entry.getAsJsonObject(), now));
                    }
                }
            }
            return dataSet(entries);
        }
        JsonObject region = region(id);
        if (region == null) {
            return null;
        }
        int hoursBack = Integer.parseInt(query.getOrDefault("hoursBack", String.valueOf(Integer.MAX_VALUE)));
        JsonObject answer = new JsonObject();
        answer.addProperty("regionId", id);
        JsonArray items = new JsonArray();
        JsonObject worst = null;
        for (JsonElement station : region.getAsJsonArray("stations")) {
            JsonObject latest = latest(matcher.group(3), id(station, "stationId"), hoursBack, now);
            if (latest == null) {
                continue;
            }
            if (matcher.group(3).equals("data")) {
                latest.add("lastUpdate", latest.remove("datetime"));
                items.add(latest);
            } else {
                items.add(latest);
                if (worst == null || value(latest) > value(worst)) worst = latest;
            }
        }
        if (matcher.group(3).equals("data")) {
            answer.add("stations", items);
        } else {
            answer.add("indexDataSet", dataSet(items));
            if (worst != null) {
                JsonObject regionLatest = worst.deepCopy();
                regionLatest.remove("stationId");
                answer.add("indexDateEntryRegionLatest", regionLatest);
            }
        }
        return answer;
    }

    /** The station's newest entry of "index" or "data" within hoursBack, dated, or null. */
    private JsonObject latest(String kind, int stationId, int hoursBack, ZonedDateTime now) {
        JsonObject latest = null;
        for (JsonElement entry : data.getAsJsonArray(kind)) {
            int hoursAgo = entry.getAsJsonObject().get("hoursAgo").getAsInt();
            if (id(entry, "stationId") == stationId && hoursAgo <= hoursBack
                    && (latest == null || hoursAgo < latest.get("hoursAgo").getAsInt())) {
                latest = entry.getAsJsonObject();
            }
        }
        return latest == null ? null : dated(latest, now);
    }

    private JsonObject dated(JsonObject entry, ZonedDateTime now) {
        JsonObject dated = entry.deepCopy();
        dated.addProperty("datetime", datetime(entry, now));
        dated.remove("hoursAgo");
        return dated;
    }

    private String datetime(JsonElement entry, ZonedDateTime now) {
        return now.truncatedTo(ChronoUnit.HOURS).minusHours(entry.getAsJsonObject().get("hoursAgo").getAsInt())
                .format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private JsonObject region(int regionId) {
        for (JsonElement region : data.getAsJsonArray("regions")) {
            if (id(region, "regionId") == regionId) return region.getAsJsonObject();
        }
        return null;
    }

    private boolean stationExists(int stationId) {
        for (JsonElement region : data.getAsJsonArray("regions")) {
            for (JsonElement station : region.getAsJsonObject().getAsJsonArray("stations")) {
                if (id(station, "stationId") == stationId) return true;
            }
        }
        return false;
    }

    private static int id(JsonElement element, String name) {
        return element.getAsJsonObject().get(name).getAsInt();
    }

    private static float value(JsonObject entry) {
        return entry.getAsJsonObject("worstIndex").get("indexValue").getAsFloat();
    }

    private static JsonObject dataSet(JsonArray entries) {
        JsonObject dataSet = new JsonObject();
        dataSet.add("data", entries);
        return dataSet;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
        return query;
    }
}
