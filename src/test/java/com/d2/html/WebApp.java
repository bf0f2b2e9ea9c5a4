/*
 * Runs the src/main/webapp webapp once per JVM in an embedded Jetty and gives tests browsers for
 * it. base() starts the server on its first call and keeps the server, context and base URL in
 * static fields that every later call and every Browser reuses. Because the webapp loads classes
 * parent-first, classes on the test class path, with their static singletons, are shared by the
 * tests and the webapp. A Browser keeps its own cookie store and never follows redirects by
 * itself, so a test sees each 302 and can step through it with follow() or read its server session
 * with session().
 */
package com.d2.html;

import com.d2.client.user.AccountCategory;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.EmailAddress;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.NickName;
import com.d2.client.user.ScreenName;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.annotations.ServletContainerInitializersStarter;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.plus.annotation.ContainerInitializer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The webapp of src/main/webapp in an embedded Jetty on a loopback port, shared by the
 * tests of one JVM, and a browser for it: an HTTP client with its own cookies that does
 * not follow redirects.
 */
public class WebApp {

    private static Server gServer;
    private static WebAppContext gContext;
    private static String gBase;

    /**
     * Synchronized so that concurrent first calls start one server; after that, the null test
     * makes every call return the stored URL.
     */
    public static synchronized String base() throws Exception {
        if (gServer == null) {
            Server server = new Server();
            // No port is set, so Jetty binds a free one, and connector.getLocalPort() can read it
            // only after server.start().
            ServerConnector connector = new ServerConnector(server);
            connector.setHost("127.0.0.1");
            server.addConnector(connector);
            WebAppContext context = new WebAppContext("src/main/webapp", "/");
            // JSP support without annotation scanning
            context.setAttribute("org.eclipse.jetty.containerInitializers",
                    List.of(new ContainerInitializer(new JettyJasperInitializer(), null)));
            // Runs the initializers listed above when the context starts; passing true makes the
            // context manage the bean's life cycle.
            context.addBean(new ServletContainerInitializersStarter(context), true);
            // Parent-first loading lets the webapp use the classes already loaded for the tests,
            // so static state such as the account service written by addAccount is the same one
            // the pages read.
            context.setParentLoaderPriority(true);
            // Limits the container jars scanned for tag libraries to the Struts taglib and Tiles
            // JSP jars.
            context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                    ".*/struts-taglib-[^/]*\\.jar$|.*/tiles-jsp-[^/]*\\.jar$");
            server.setHandler(context);
            server.start();
            // The fields are set only after start() returns, so a start that throws leaves gServer
            // null and the next call tries again.
            gServer = server;
            gContext = context;
            gBase = "http://localhost:" + connector.getLocalPort();
        }
        return gBase;
    }

    /** Adds an account to the account service, as signing up does. */
    public static void addAccount(String name, String password) throws Exception {
        // Builds a main-category account whose nickname is the name plus "_nick" and whose email
        // is at example.com, e.g. "parsuser" gets nickname "parsuser_nick", which PageServiceTest
        // relies on when it signs up with a taken nickname.
        MasterAccount account = new MasterAccount();
        account.setScreenName(new ScreenName(NameSpaceId.DEFAULT_NS, name));
        account.setNickName(new NickName(NameSpaceId.DEFAULT_NS, name + "_nick"));
        account.setPassword(password);
        account.setEmailAddress(new EmailAddress(name + "@example.com"));
        account.setAccountCategory(AccountCategory.MAIN);
        AccountServiceSngl.get().addAccount(account, "127.0.0.1");
    }

    /** A new browser, logged in with the login form. */
    public static Browser loggedIn(String name, String password) throws Exception {
        Browser browser = browser();
        // Posts the login form as a fresh browser would, and any cookies the answer sets stay in
        // this browser's store for later requests.
        HttpResponse<String> response = browser.post("/login.do", "screenname", name, "password", password, "button1", "Log in");
        // Only a redirect counts as a successful login; any other status fails the test and
        // reports the page body.
        if (response.statusCode() != 302) {
            throw new AssertionError("login failed: " + response.body());
        }
        return browser;
    }

    /** A new browser, with no cookies. */
    public static Browser browser() throws Exception {
        return new Browser(base());
    }

    public static class Browser {
        /**
         * A null store gives the manager its own in-memory store, so browsers never share cookies,
         * and ACCEPT_ALL keeps every cookie the server sets.
         */
        public final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);
        private final String mBase;
        private final HttpClient mClient;

        Browser(String base) {
            mBase = base;
            // With Redirect.NEVER, 302 answers come back to the caller and their targets are not
            // fetched.
            mClient = HttpClient.newBuilder().cookieHandler(cookies).followRedirects(HttpClient.Redirect.NEVER).build();
        }

        public HttpResponse<String> get(String path) throws IOException, InterruptedException {
            return mClient.send(HttpRequest.newBuilder(URI.create(mBase + path)).build(), HttpResponse.BodyHandlers.ofString());
        }

        /** Posts the form fields, given as name, value, name, value... */
        public HttpResponse<String> post(String path, String... fields) throws IOException, InterruptedException {
            // Field names go in raw and only values are URL-encoded as UTF-8, so "screenname", "a
            // b" becomes screenname=a+b; fields must come in pairs, because an odd count reads
            // past the end of the array.
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            HttpRequest request = HttpRequest.newBuilder(URI.create(mBase + path))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
            return mClient.send(request, HttpResponse.BodyHandlers.ofString());
        }

        /** Follows the redirect of a response to this site, or returns it. */
        public HttpResponse<String> follow(HttpResponse<String> response) throws IOException, InterruptedException {
            while (response.statusCode() == 302) {
                // Drops a ";jsessionid=..." path parameter up to the query, because the session
                // travels in the cookie, e.g. "/home.jsp;jsessionid=x1?a=1" becomes
                // "/home.jsp?a=1"; a 302 without a Location header throws NoSuchElementException.
                String location = response.headers().firstValue("Location").get().replaceFirst(";jsessionid=[^?]*", "");
                // An absolute Location is cut to its path by dropping the base's length, which
                // assumes that it starts with the base URL; a relative one is requested as it is.
                response = get(location.startsWith("http") ? location.substring(mBase.length()) : location);
            }
            return response;
        }

        public String cookie(String name) {
            // Returns the first cookie of that name in the store, across all domains and paths, or
            // null when there is none.
            for (HttpCookie cookie : cookies.getCookieStore().getCookies()) {
                if (cookie.getName().equals(name)) {
                    return cookie.getValue();
                }
            }
            return null;
        }

        /** This browser's server session (the test reads the verification word there, as a user reads the picture). */
        public HttpSession session() {
            // The cookie value can carry a node suffix, and the id manager reduces it to the id
            // under which the handler stores sessions.
            String id = gContext.getSessionHandler().getSessionIdManager().getId(cookie("JSESSIONID"));
            return gContext.getSessionHandler().getSession(id);
        }
    }
}
