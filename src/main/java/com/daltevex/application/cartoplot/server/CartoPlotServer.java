/*
 * Starts an embedded Jetty server that serves the code location this class was loaded from as a
 * web app at the root path, wrapped in gzip compression. Host and port come from system
 * properties, and the port defaults to 8081. Logging is cut down to errors when log4j is
 * available.
 */
package com.daltevex.application.cartoplot.server;

import java.net.URL;
import java.security.ProtectionDomain;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.jetty.ee11.webapp.WebAppContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.gzip.GzipHandler;
import org.eclipse.jetty.util.resource.ResourceFactory;

public class CartoPlotServer {

    public static void main(String[] args) throws Exception {
        String username = System.getProperty("username");
        String licenseKey = System.getProperty("licensekey");
        try {
            // If log4j is missing from the classpath, startup goes on without configuring logging.
            initLogging();
        } catch (NoClassDefFoundError ignore) {}


        String host = System.getProperty("host");
        // A non-numeric port property throws NumberFormatException before any server is built.
        int port = Integer.parseInt(System.getProperty("port", "8081"));

        Server server;
        if (host != null) {
            // Set the server host/IP and port
            server = new Server();
            ServerConnector connector = new ServerConnector(server);
            connector.setHost(host);
            connector.setPort(port);
            server.addConnector(connector);
        } else {
            // Without a host, the connector binds to all interfaces.
            server = new Server(port);
        }

        ProtectionDomain domain = CartoPlotServer.class.getProtectionDomain();
        URL location = domain.getCodeSource().getLocation();

        WebAppContext context = new WebAppContext();
        context.setContextPath("/");
        context.setWar(location.toExternalForm());

        // Running from an exploded directory rather than a packaged archive
        if (!location.getFile().endsWith(".war") && !location.getFile().endsWith(".jar")) {
            // The base resource resolves against the current working directory.
            context.setBaseResource(ResourceFactory.of(context).newResource("."));
        }


        // Enable GZIP
        GzipHandler gzipHandler = new GzipHandler();
        // Responses pass through gzip before reaching clients.
        gzipHandler.setHandler(context);
        server.setHandler(gzipHandler);

        server.start();

    }

    private static void initLogging() {
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
    }
}
