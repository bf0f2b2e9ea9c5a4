package com.d2.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.d2.core.client.esm.EsmData;
import com.d2.core.client.esm.EsmServiceSngl;
import com.d2.html.util.ApacheStats;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

/**
 * The start (web.xml's listener hands the context to WebServer, which reads the shipped
 * settings), the internal-address filter, and the parsing of Apache's status page.
 */
public class WebServerTest {

    @Test
    public void startsWithTheShippedSettings() throws Exception {
        // The request makes sure that the webapp is up and has served a page before WebServer's
        // state is read.
        WebApp.browser().get("/login.do");
        assertNotNull(WebServer.instance().getServletContext());
        assertEquals("localhost", WebServer.instance().domain());
        assertTrue(WebServer.instance().getServProps().getBoolean("param.hiding", false));
    }

    @Test
    public void internalPagesAnswerThisMachineOnly() throws Exception {
        HttpResponse<String> inside = WebApp.browser().get("/internal/none");
        assertEquals(200, inside.statusCode());
        // Internal pages must come back marked as uncacheable and private.
        assertEquals("max-age=0, private", inside.headers().firstValue("Cache-Control").get());

        URI base = URI.create(WebApp.base());
        try (Socket socket = new Socket(InetAddress.getByName("127.0.0.1"), base.getPort(),
                InetAddress.getByName("127.0.0.2"), 0)) {
            OutputStream out = socket.getOutputStream();
            // A bare HTTP/1.0 request with a Host header is enough, and the server closes the
            // connection after it answers.
            out.write("GET /internal/none HTTP/1.0\r\nHost: localhost\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = socket.getInputStream();
            // The first twelve bytes of the answer are the protocol and the status code, e.g.
            // "HTTP/1.1 403", so no HTTP parsing is needed.
            String status = new String(in.readNBytes(12), StandardCharsets.US_ASCII);
            assertEquals("HTTP/1.1 403", status);
        }
    }

    @Test
    public void metricsWriterSubmitsApacheFiguresToEsm() throws Exception {
        // Starts the shared webapp so that its start-up has run before the writer is built.
        WebApp.base();
        // Answers /server-status with STATUS on a port the system picks, because port 0 asks for a
        // free one.
        HttpServer apache = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        apache.createContext("/server-status", exchange -> {
            byte[] body = STATUS.getBytes(StandardCharsets.US_ASCII);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        apache.start();
        try {
            // Points the writer at that port through the cws.port system property, which the
            // finally block clears so that later tests do not see it.
            System.setProperty("cws.port", Integer.toString(apache.getAddress().getPort()));
            // Counting first makes the check independent of data that other tests have left in the
            // ESM service.
            int before = EsmServiceSngl.get().getData().size();
            ApacheMetricsWriter writer = new ApacheMetricsWriter();
            // the writer's thread waits five minutes between reports: report once now
            Method report = ApacheMetricsWriter.class.getDeclaredMethod("p_doit");
            report.setAccessible(true);
            report.invoke(writer);
            List<EsmData> data = EsmServiceSngl.get().getData();
            // One report adds six data points, and the first is requests per second, where 12.6 in
            // STATUS appears as 13, under a key shaped like WSProcessIdGetter's web.host.pid.
            assertEquals(before + 6, data.size());
            assertTrue(data.get(before).toString().matches("APACHE:web\\.localhost\\.\\d+\\.requests-per-second=13"));
        } finally {
            apache.stop(0);
            System.clearProperty("cws.port");
        }
    }

    /**
     * Text in mod_status's auto format; Total Accesses, CPULoad and similar lines are not among
     * the five figures ApacheStats requires, and the Scoreboard value is not a number.
     */
    private static final String STATUS = "Total Accesses: 2240\nTotal kBytes: 11\nCPULoad: .00254\n"
            + "Uptime: 5922\nReqPerSec: 12.6\nBytesPerSec: 1902.02\nBytesPerReq: 5.02857\n"
            + "BusyWorkers: 3\nIdleWorkers: 9\nScoreboard: __W_K_..........\n";

    @Test
    public void readsApacheStatusAndRefusesOtherText() {
        // The figures trace as follows: ReqPerSec 12.6 rounds to 13, BytesPerSec 1902.02 to 1902
        // and BytesPerReq 5.02857 to 5, and the idle share is 9 * 100 / (3 + 9) = 75.
        ApacheStats stats = new ApacheStats(STATUS);
        assertEquals(false, stats.isBad());
        assertEquals(13, stats.getRequestsPerSecond());
        assertEquals(1902, stats.getBytesPerSecond());
        assertEquals(5, stats.getBytesPerRequest());
        assertEquals(3, stats.getBusyWorkers());
        assertEquals(9, stats.getIdleWorkers());
        assertEquals(75, stats.getIdlePercentage());

        // The HTML page has no colon lines, and the two-line text lacks the bytes-per-request and
        // worker figures, so both are bad.
        assertTrue(new ApacheStats("<html><body>Not Found</body></html>").isBad());
        assertTrue(new ApacheStats("ReqPerSec: 1\nBytesPerSec: 2\n").isBad());
    }
}
