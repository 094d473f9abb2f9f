/*
 * Stand-in for the platform's data-report server, served by StandInServer: it records the login
 * and registration reports it gets, checks their sign as BaseData computes it (MD5 of the upper-
 * cased, sorted appid, area, channelid, groupid, playerid, promcode and version), and answers
 * StatusCode 0, or 1001 for a bad sign. While a test has it down it answers 503.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.uc108.gamecenter.commonutils.utils.StreamUtil;
import com.uc108.gamecenter.commonutils.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class DataReportServer {

    private static final String[] SIGNED = {"appid", "area", "channelid", "groupid", "playerid", "promcode", "version"};
    /** The reports accepted, as "Login {json}" or "Register {json}". */
    public static final List<String> reports = new ArrayList<String>();
    private static boolean down;

    private DataReportServer() {
    }

    static void install() throws IOException {
        StandInServer.serve("/api/Report/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                String body = StreamUtil.inputStream2String(exchange.getRequestBody());
                synchronized (DataReportServer.class) {
                    if (down) {
                        StandInServer.reply(exchange, 503, "");
                        return;
                    }
                }
                String reply;
                try {
                    JSONObject report = new JSONObject(body);
                    StringBuilder signed = new StringBuilder();
                    for (String key : SIGNED) {
                        signed.append('&').append(key).append('=').append(report.opt(key));
                    }
                    if (StringUtils.MD5(signed.substring(1).toUpperCase()).equals(report.optString("sign"))) {
                        synchronized (DataReportServer.class) {
                            reports.add(path.substring(path.lastIndexOf('/') + 1) + " " + body);
                        }
                        reply = "{\"StatusCode\":0,\"Message\":\"\"}";
                    } else {
                        reply = "{\"StatusCode\":1001,\"Message\":\"签名错误\"}";
                    }
                } catch (JSONException e) {
                    reply = "{\"StatusCode\":-1,\"Message\":\"bad request\"}";
                }
                StandInServer.reply(exchange, 200, reply);
            }
        });
    }

    public static synchronized void setDown(boolean isDown) {
        down = isDown;
    }
}
