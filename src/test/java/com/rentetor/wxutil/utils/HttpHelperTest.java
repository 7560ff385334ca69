/*
 * Runs HttpHelper's POST and GET against a loopback HttpServer that echoes the method, the query
 * and the request body, so each return value shows exactly what went out. On /fail the server
 * sends the same echo with status 500, and the helper must then give an empty string.
 */
package com.rentetor.wxutil.utils;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The WeChat token requests' HTTP, against a server of the test's own on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpHelperTest {

    @Test
    public void postAndGetReturnTheBodyAndFailuresGiveEmpty() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // For example, a POST to /token?code=1 with {"a":1} echoes POST code=1 {"a":1}; a GET
            // has an empty body, hence the trailing space in the second assert.
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            // Status 500 on /fail with a non-empty body, so an empty result shows the helper drops
            // the body on an error status.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            assertEquals("POST code=1 {\"a\":1}", HttpHelper.URLPost(base + "/token?code=1", "{\"a\":1}"));
            assertEquals("GET openid=2 ", HttpHelper.URLGET(base + "/userinfo?openid=2"));
            assertEquals("", HttpHelper.URLGET(base + "/fail"));
        } finally {
            server.stop(0);
        }
    }
}
