/*
 * Stand-in for the servers the app talks to (bug server, offline package update server, crosswalk
 * check and usage upload, image upload). Not part of the app: tests, the README's start and bars run it.
 * The app keeps its own host names; runs point Java's http.proxyHost/http.proxyPort here, so each
 * request arrives with its original absolute URL in the request line.
 */
package com.lantalio.stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

public class StubServer {

    private final HttpServer server;
    public final File dataDir;

    public StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // each area registers its paths here
        handle("/hybridUpgrade", new HybridUpgradeHandler(new File(dataDir, "hybridUpgrade")));
        handle("/crosswalk/client/update.json", new CrossWalkFormHandlers.Check(new File(dataDir, "crosswalk")));
        handle("/crosswalk/client/use.do", new CrossWalkFormHandlers.Use(new File(dataDir, "crosswalk")));
        handle("/mobile/", new BugServerHandler(new File(dataDir, "bug")));
        handle(ImageUploadHandler.PATH, new ImageUploadHandler(dataDir));
    }

    /** Routes requests whose path starts with prefix, whatever host they name. */
    public void handle(String prefix, HttpHandler handler) {
        server.createContext(prefix, handler);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Starts serving and points this JVM's plain-http traffic at the server. */
    public StubServer start() {
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(new File(args.length > 0 ? args[0] : "target/stub-server")).start();
        System.out.println("stub server on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
