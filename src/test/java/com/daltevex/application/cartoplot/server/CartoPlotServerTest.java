/*
 * Both tests start the server through main with its settings in system properties. One picks a
 * free port, fetches pom.xml with gzip accepted, and compares the unzipped body to the file on
 * disk. The other expects a non-numeric port to throw.
 */
package com.daltevex.application.cartoplot.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import org.junit.Test;

public class CartoPlotServerTest {

    @Test
    public void servesWorkingDirectoryGzipped() throws Exception {
        int port;
        // Port 0 makes the OS pick a free port, which is released before main binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("host", "127.0.0.1");
        System.setProperty("port", String.valueOf(port));
        CartoPlotServer.main(new String[0]);

        // Loaded from target/classes, so the exploded branch serves the project root.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/pom.xml").openConnection();
        connection.setRequestProperty("Accept-Encoding", "gzip");
        assertEquals(200, connection.getResponseCode());
        assertEquals("gzip", connection.getHeaderField("Content-Encoding"));
        // HttpURLConnection does not unzip bodies itself, so the stream is wrapped here.
        try (GZIPInputStream body = new GZIPInputStream(connection.getInputStream())) {
            assertArrayEquals(Files.readAllBytes(Path.of("pom.xml")), body.readAllBytes());
        }
    }

    @Test(expected = NumberFormatException.class)
    public void nonNumericPortFailsBeforeStart() throws Exception {
        // System properties are JVM-wide, so values set by the other test may still be present.
        System.setProperty("port", "abc");
        CartoPlotServer.main(new String[0]);
    }
}
