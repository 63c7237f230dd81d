package com.welmerel.logicbox;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A small HTTP server on this machine for the start and the tests: it serves the files put into
 * it, 404 for any other path, and every answer's Date header gives the network time, days on.
 */
public class LocalServer {

    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public volatile long days;
    private final ServerSocket server;

    public LocalServer() throws IOException {
        server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try (Socket s = server.accept()) {
                        if (!server.isClosed()) {
                            answer(s);
                        }
                    } catch (IOException e) {
                        // closed, or the client went away
                    }
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private void answer(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
        String path = in.readLine().split(" ")[1];
        while (!in.readLine().isEmpty()) {
            // the request's headers
        }
        byte[] body = files.get(path);
        String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusDays(days));
        OutputStream out = s.getOutputStream();
        out.write(((body == null ? "HTTP/1.1 404 Not Found" : "HTTP/1.1 200 OK") + "\r\nDate: " + date + "\r\nContent-Length: "
                + (body == null ? 0 : body.length) + "\r\nConnection: close\r\n\r\n").getBytes());
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getLocalPort() + path;
    }

    public void stop() throws IOException {
        server.close();
    }
}
