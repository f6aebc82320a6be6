/*
 * Runs JSONParser's two request methods against a local HTTP server that echoes each request back
 * as JSON, so the tests can read what was actually sent. makeHttpRequest is checked to send its
 * pairs as a form-encoded POST body while keeping the URL's own query, and performGetCall to
 * append its map as the query. Both must give null when the reply is not JSON or the server no
 * longer answers.
 */
package com.david.walkon4.network;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {
    HttpServer server;
    String base;

    /** Echoes the method, the raw query and the body back as JSON; /text answers with no JSON. */
    @Before
    public void startEchoServer() throws Exception {
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String answer = exchange.getRequestURI().getPath().equals("/text") ? "<html>not json</html>"
                    : "{\"method\":" + JSONObject.quote(exchange.getRequestMethod())
                    + ",\"query\":" + JSONObject.quote(String.valueOf(exchange.getRequestURI().getRawQuery()))
                    + ",\"body\":" + JSONObject.quote(body) + "}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void postSendsAFormAndKeepsTheUrlQuery() throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("User_email", "ann@example.com"));
        params.add(new BasicNameValuePair("User_name", "Ann W"));
        JSONObject json = new JSONParser().makeHttpRequest(base + "/list.php?page=2&UserId=7", "POST", params);
        assertEquals("POST", json.getString("method"));
        assertEquals("page=2&UserId=7", json.getString("query"));
        // Form encoding turns @ into %40 and a space into +, and keeps the pairs in the order they
        // were added.
        assertEquals("User_email=ann%40example.com&User_name=Ann+W", json.getString("body"));
    }

    @Test
    public void getAppendsTheMapToTheUrl() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("User_id", "7");
        // The URL already ends in ?, so the expected query User_id=7 shows that the pairs follow
        // it directly, with no second ?.
        JSONObject json = new JSONParser().performGetCall(base + "/events.php?", params);
        assertEquals("GET", json.getString("method"));
        assertEquals("User_id=7", json.getString("query"));
    }

    @Test
    public void failuresGiveNull() throws Exception {
        JSONParser parser = new JSONParser();
        assertNull(parser.makeHttpRequest(base + "/text", "POST", new ArrayList<NameValuePair>()));
        // Once the server is stopped the next requests cannot connect, and that must also give
        // null rather than an exception.
        server.stop(0);
        assertNull(parser.makeHttpRequest(base + "/list.php", "POST", new ArrayList<NameValuePair>()));
        assertNull(parser.performGetCall(base + "/events.php?", new HashMap<String, String>()));
    }
}
