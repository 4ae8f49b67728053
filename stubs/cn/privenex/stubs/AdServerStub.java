package cn.privenex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the ad server, which is not here. It listens on 127.0.0.1 at a free port, serves
 * the files of one folder (the APKs a download fetches, with byte ranges) and records every other
 * request (reports, click pings) for a test or the example to read.
 */
public class AdServerStub {
    private final HttpServer server;
    private final File root;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile int chunkDelayMillis;

    public AdServerStub(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(AdServerStub.this.root, exchange.getRequestURI().getPath());
                if (file.isFile()) {
                    serve(exchange, file);
                } else {
                    requests.add(exchange.getRequestURI().toString());
                    exchange.sendResponseHeaders(200, -1);
                }
                exchange.close();
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Slows file serving to one 8 KB chunk per delay, so a download can be caught while it runs.
     */
    public void setChunkDelayMillis(int millis) {
        chunkDelayMillis = millis;
    }

    /**
     * Waits up to timeoutMillis for a recorded request containing part; null when none came.
     */
    public String awaitRequest(String part, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        do {
            for (String request : requests) {
                if (request.contains(part)) {
                    return request;
                }
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange, File file) throws IOException {
        long start = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            start = Long.parseLong(range.substring(6, range.length() - 1));
        }
        exchange.sendResponseHeaders(start > 0 ? 206 : 200, file.length() - start);
        InputStream in = new FileInputStream(file);
        OutputStream out = exchange.getResponseBody();
        try {
            in.skip(start);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
                if (chunkDelayMillis > 0) {
                    Thread.sleep(chunkDelayMillis);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            in.close();
            out.close();
        }
    }
}
