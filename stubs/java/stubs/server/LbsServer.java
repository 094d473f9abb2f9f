/*
 * Stand-in for the platform's location (LBS) server, served by StandInServer: each user's last
 * position (from the UserID header) in memory; update position (answering the stored position),
 * update position info, get own or another user's position, and search near (other users within
 * MaxDistance metres, nearest first, a page at a time).
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.uc108.gamecenter.commonutils.utils.StreamUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LbsServer {

    private static final String[] FIELDS = {"ProvinceName", "CityName", "DistrictName", "Street"};
    private static final Map<Integer, JSONObject> positions = new HashMap<Integer, JSONObject>();

    private LbsServer() {
    }

    static void install() throws IOException {
        StandInServer.serve("/geo/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = StreamUtil.inputStream2String(exchange.getRequestBody());
                String user = exchange.getRequestHeaders().getFirst("UserID");
                JSONObject reply;
                try {
                    synchronized (LbsServer.class) {
                        reply = answer(path.substring(path.lastIndexOf('/') + 1),
                                body.isEmpty() ? new JSONObject() : new JSONObject(body),
                                user == null ? 0 : Integer.parseInt(user));
                    }
                } catch (JSONException e) {
                    reply = new JSONObject();
                }
                StandInServer.reply(exchange, 200, reply.toString());
            }
        });
    }

    /** A position another user's device stored. */
    public static synchronized void place(int userId, double latitude, double longitude, String city) {
        try {
            positions.put(userId, new JSONObject().put("UserID", userId).put("Latitude", latitude)
                    .put("Longitude", longitude).put("CityName", city));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized JSONObject positionOf(int userId) {
        return positions.get(userId);
    }

    private static JSONObject answer(String action, JSONObject in, int user) throws JSONException {
        if (user == 0) {
            return new JSONObject().put("StatusCode", 1).put("Message", "未登录");
        }
        if ("updateposition".equals(action) || "updatepositioninfo".equals(action)) {
            JSONObject position = new JSONObject().put("UserID", user).put("Latitude", in.getDouble("Latitude"))
                    .put("Longitude", in.getDouble("Longitude"));
            for (String field : FIELDS) {
                position.putOpt(field, in.opt(field));
            }
            positions.put(user, position);
            return "updateposition".equals(action) ? ok(new JSONObject().put("UserPoiInfo", position)) : ok(null);
        } else if ("getposition".equals(action) || "getuserposition".equals(action)) {
            JSONObject position = positions.get("getposition".equals(action) ? user : in.getInt("UserID"));
            return ok(new JSONObject().put("UserPoiInfo", position == null ? JSONObject.NULL : position));
        } else if ("searchnear".equals(action)) {
            final double lat = in.getDouble("Latitude");
            final double lng = in.getDouble("Longitude");
            double max = in.optDouble("MaxDistance", Double.MAX_VALUE);
            List<JSONObject> near = new ArrayList<JSONObject>();
            for (Map.Entry<Integer, JSONObject> entry : positions.entrySet()) {
                if (entry.getKey() != user && distance(lat, lng, entry.getValue()) <= max) {
                    near.add(entry.getValue());
                }
            }
            Collections.sort(near, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(distance(lat, lng, a), distance(lat, lng, b));
                }
            });
            int size = in.optInt("PageSize", 20);
            int from = Math.min(near.size(), (in.optInt("PageIndex", 1) - 1) * size);
            return ok(new JSONObject().put("RecordCount", near.size())
                    .put("UserPoiResultList", new JSONArray(near.subList(from, Math.min(near.size(), from + size)))));
        }
        return new JSONObject().put("StatusCode", -1).put("Message", "unknown request " + action);
    }

    /** Metres between a point and a stored position. */
    private static double distance(double lat, double lng, JSONObject position) {
        double dLat = Math.toRadians(position.optDouble("Latitude") - lat);
        double dLng = Math.toRadians(position.optDouble("Longitude") - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(position.optDouble("Latitude"))) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("StatusCode", 0).put("Message", "");
        return data == null ? reply : reply.put("Data", data);
    }
}
