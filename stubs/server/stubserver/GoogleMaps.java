// Google web services stand-in for the stub server (StubServer.java): geocode (reverse and
// forward), directions, and place nearbysearch / autocomplete / details under /maps/api/, computed
// from the request over the places listed in data.json. Distances are geodesic (haversine), routes
// run straight between their points, and durations use the fixed speed in the data file.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Backend.m;

/**
 * Answers from the place list and speed read once in the constructor; where it departs from the
 * Google services, the comments below say so.
 */
class GoogleMaps {

    private final List<JsonNode> places = new ArrayList<>();
    private final double speedKmh;

    GoogleMaps(JsonNode data) {
        data.get("places").forEach(places::add);
        speedKmh = data.get("tariff").get("speed_kmh").asDouble();
    }

    Object handle(StubServer.Req r, String route) {
        switch (route) {
            case "geocode/json":
                // Reverse geocoding returns the five listed places nearest the point, not street
                // addresses at that point as Google does.
                return r.get("latlng").isEmpty() ? geocode(r.get("address")) : reverseGeocode(point(r.get("latlng")));
            case "directions/json":
                return directions(r);
            case "place/nearbysearch/json":
                return nearby(point(r.get("location")), r.get("radius"), decodeAgain(r.get("keyword")));
            case "place/autocomplete/json":
                return autocomplete(point(r.get("location")), decodeAgain(r.get("input")));
            case "place/details/json":
                return details(r.get("placeid"));
        }
        throw new StubServer.Refused(404, "Not found");
    }

    /** The app URL-encodes keyword and input itself before Retrofit encodes them again. */
    private static String decodeAgain(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8).trim();
    }

    private Object reverseGeocode(double[] at) {
        List<Object> results = new ArrayList<>();
        for (JsonNode p : byDistance(at, places)) {
            if (results.size() < 5) {
                results.add(result(p, false));
            }
        }
        return reply("results", results);
    }

    private Object geocode(String address) {
        List<Object> results = new ArrayList<>();
        for (JsonNode p : findPlaces(address)) {
            results.add(result(p, false));
        }
        return reply("results", results);
    }

    private Object directions(StubServer.Req r) {
        List<double[]> stops = new ArrayList<>();
        stops.add(resolve(r.get("origin")));
        for (String way : r.get("waypoints").split("\\|")) {
            if (!way.trim().isEmpty()) {
                stops.add(resolve(way.trim()));
            }
        }
        stops.add(resolve(r.get("destination")));
        if (stops.contains(null)) {
            return m("status", "NOT_FOUND", "routes", new ArrayList<>());
        }
        List<Object> legs = new ArrayList<>();
        // Each leg holds one straight step here, where the real service splits a leg into many
        // road steps.
        for (int i = 0; i + 1 < stops.size(); i++) {
            double[] a = stops.get(i), b = stops.get(i + 1);
            int meters = (int) Math.round(distanceKm(a, b) * 1000);
            int seconds = (int) Math.round(meters / (speedKmh / 3.6));
            // travel_mode is fixed at DRIVING whatever mode the request asks for, whereas Google
            // honours the mode parameter.
            Map<String, Object> step = m("distance", distanceText(meters), "duration", durationText(seconds),
                    "start_location", latLng(a), "end_location", latLng(b), "travel_mode", "DRIVING",
                    "polyline", m("points", encode(List.of(a, b))));
            legs.add(m("distance", distanceText(meters), "duration", durationText(seconds),
                    "start_location", latLng(a), "end_location", latLng(b), "steps", List.of(step)));
        }
        Map<String, Object> route = m("legs", legs, "overview_polyline", m("points", encode(stops)), "summary", "");
        return m("status", "OK", "routes", List.of(route));
    }

    private Object nearby(double[] at, String radius, String keyword) {
        // With no radius this stub falls back to 50 km, where Google requires a radius unless
        // results are ranked by distance. All matches come back at once, where Google returns at
        // most 20 per page with a next_page_token.
        double maxKm = radius.isEmpty() ? 50 : Double.parseDouble(radius) / 1000;
        String k = keyword.toLowerCase(Locale.ROOT);
        List<Object> results = new ArrayList<>();
        for (JsonNode p : byDistance(at, places)) {
            boolean matches = k.isEmpty() || p.get("name").asText().toLowerCase(Locale.ROOT).contains(k)
                    || p.get("vicinity").asText().toLowerCase(Locale.ROOT).contains(k)
                    || p.get("types").toString().toLowerCase(Locale.ROOT).contains(k);
            if (matches && distanceKm(at, pos(p)) <= maxKm) {
                results.add(result(p, false));
            }
        }
        return reply("results", results);
    }

    private Object autocomplete(double[] at, String input) {
        String typed = input.toLowerCase(Locale.ROOT);
        List<Object> predictions = new ArrayList<>();
        for (JsonNode p : byDistance(at, places)) {
            String description = address(p);
            if (!typed.isEmpty() && description.toLowerCase(Locale.ROOT).contains(typed) && predictions.size() < 5) {
                predictions.add(m("description", description, "place_id", p.get("place_id").asText(),
                        "structured_formatting", m("main_text", p.get("name").asText(), "secondary_text", p.get("vicinity").asText())));
            }
        }
        return reply("predictions", predictions);
    }

    private Object details(String placeId) {
        for (JsonNode p : places) {
            if (p.get("place_id").asText().equals(placeId)) {
                return m("status", "OK", "result", result(p, true));
            }
        }
        return m("status", "NOT_FOUND");
    }

    private Map<String, Object> result(JsonNode p, boolean detail) {
        Map<String, Object> r = m("place_id", p.get("place_id").asText(), "name", p.get("name").asText(),
                "vicinity", p.get("vicinity").asText(), "formatted_address", address(p),
                "geometry", m("location", latLng(pos(p))), "rating", p.get("rating").asDouble(), "types", p.get("types"));
        if (detail) {
            r.put("international_phone_number", p.get("phone").asText());
            r.put("formatted_phone_number", "0" + p.get("phone").asText().substring(5));
        }
        return r;
    }

    private static Map<String, Object> reply(String key, List<Object> list) {
        return m("status", list.isEmpty() ? "ZERO_RESULTS" : "OK", key, list);
    }

    /** "lat,lng", or a place's address or name. */
    private double[] resolve(String s) {
        double[] at = point(s);
        if (at == null && !findPlaces(s).isEmpty()) {
            at = pos(findPlaces(s).get(0));
        }
        return at;
    }

    private List<JsonNode> findPlaces(String text) {
        String t = text.toLowerCase(Locale.ROOT).trim();
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode p : places) {
            String a = address(p).toLowerCase(Locale.ROOT), name = p.get("name").asText().toLowerCase(Locale.ROOT);
            if (!t.isEmpty() && (a.contains(t) || t.contains(name))) {
                found.add(p);
            }
        }
        return found;
    }

    static String address(JsonNode p) {
        return p.get("name").asText() + ", " + p.get("vicinity").asText();
    }

    static double[] pos(JsonNode p) {
        return new double[]{p.get("lat").asDouble(), p.get("lng").asDouble()};
    }

    static double[] point(String s) {
        String[] parts = s.split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static List<JsonNode> byDistance(double[] at, List<JsonNode> list) {
        List<JsonNode> sorted = new ArrayList<>(list);
        if (at != null) {
            sorted.sort(Comparator.comparingDouble(p -> distanceKm(at, pos(p))));
        }
        return sorted;
    }

    private static Map<String, Object> latLng(double[] p) {
        return m("lat", p[0], "lng", p[1]);
    }

    private static Map<String, Object> distanceText(int meters) {
        String text = meters < 1000 ? meters + " m" : String.format(Locale.US, "%.1f km", meters / 1000.0);
        return m("text", text, "value", meters);
    }

    /** Always whole minutes: the tracking screen reads the first word as the minutes left. */
    private static Map<String, Object> durationText(int seconds) {
        // Long trips stay in minutes here: 5400 s gives "90 mins", where Google writes hours and
        // minutes.
        int minutes = Math.max(1, Math.round(seconds / 60f));
        return m("text", minutes + (minutes == 1 ? " min" : " mins"), "value", seconds);
    }

    /** Great-circle distance in km (haversine). */
    static double distanceKm(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Encoded polyline format: deltas of lat/lng * 1e5, zig-zag signed, 5-bit chunks + 63. */
    static String encode(List<double[]> points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encodeValue(lat - lastLat, sb);
            encodeValue(lng - lastLng, sb);
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }

    private static void encodeValue(long v, StringBuilder sb) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }
}
