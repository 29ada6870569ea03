// Stand-in for the remote config function: a local HTTP server on 127.0.0.1 that answers every
// function call (any path) with the JSON it was started with. Point "lambda.endpoint" at getEndpoint().
package com.amazonaws.mobileconnectors.lambdainvoker;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class ConfigFunctionServer {
    private final HttpServer server;

    private ConfigFunctionServer(HttpServer server) {
        this.server = server;
    }

    public static ConfigFunctionServer start(String json) throws IOException {
        final byte[] reply = json.getBytes("UTF-8");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getRequestBody().close();
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        return new ConfigFunctionServer(server);
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
