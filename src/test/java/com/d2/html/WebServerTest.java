package com.d2.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.d2.html.util.ApacheStats;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * The start (web.xml's listener hands the context to WebServer, which reads the shipped
 * settings), the internal-address filter, and the parsing of Apache's status page.
 */
public class WebServerTest {

    @Test
    public void startsWithTheShippedSettings() throws Exception {
        WebApp.browser().get("/login.do");
        assertNotNull(WebServer.instance().getServletContext());
        assertEquals("localhost", WebServer.instance().domain());
        assertTrue(WebServer.instance().getServProps().getBoolean("param.hiding", false));
    }

    @Test
    public void internalPagesAnswerThisMachineOnly() throws Exception {
        HttpResponse<String> inside = WebApp.browser().get("/internal/none");
        assertEquals(200, inside.statusCode());
        assertEquals("max-age=0, private", inside.headers().firstValue("Cache-Control").get());

        URI base = URI.create(WebApp.base());
        try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), base.getPort(),
                InetAddress.getByName("127.0.0.2"), 0)) {
            OutputStream out = socket.getOutputStream();
            out.write("GET /internal/none HTTP/1.0\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            String status = new String(in.readNBytes(12), StandardCharsets.US_ASCII);
            assertEquals("HTTP/1.1 403", status);
        }
    }

    @Test
    public void readsApacheStatusAndRefusesOtherText() {
        ApacheStats stats = new ApacheStats("Total Accesses: 2240\nTotal kBytes: 11\nCPULoad: .00254\n"
                + "Uptime: 5922\nReqPerSec: 12.6\nBytesPerSec: 1902.02\nBytesPerReq: 5.02857\n"
                + "BusyWorkers: 3\nIdleWorkers: 9\nScoreboard: __W_K_..........\n");
        assertEquals(false, stats.isBad());
        assertEquals(13, stats.getRequestsPerSecond());
        assertEquals(1902, stats.getBytesPerSecond());
        assertEquals(5, stats.getBytesPerRequest());
        assertEquals(3, stats.getBusyWorkers());
        assertEquals(9, stats.getIdleWorkers());
        assertEquals(75, stats.getIdlePercentage());

        assertTrue(new ApacheStats("<html><body>Not Found</body></html>").isBad());
        assertTrue(new ApacheStats("ReqPerSec: 1\nBytesPerSec: 2\n").isBad());
    }
}
