/*
 * Checks QueryUrl and RedirUrl, which parse and build URLs with encoded query arguments, and the
 * two hit caches of the web tier: one keyed by parent id with a size bound, one keyed by length
 * group.
 */
package com.d2.html.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.d2.util.SizableString;
import com.d2.util.collection.Cache;
import com.d2.util.collection.PulsedTimeoutCache;
import com.d2.util.thin.Settings;
import com.d3.web.url.QueryUrl;

import org.junit.Test;

/**
 * URL building and parsing, and the web tier's caches.
 */
public class UrlAndCacheTest {

    @Test
    public void queryUrlParsesAndBuilds() {
        // a appears twice; getArgument returns the last value, 2, and getArguments both. %20
        // decodes to a space, and #top is not part of the file.
        QueryUrl url = new QueryUrl("http://localhost:8080/account/recover.do?a=1&b=x%20y&a=2#top");
        assertEquals("localhost", url.getHost());
        assertEquals(8080, url.getPort());
        assertEquals("/account/recover.do", url.getFile());
        assertEquals("2", url.getArgument("a"));
        assertEquals(2, url.getArguments("a").length);
        assertEquals("x y", url.getArgument("b"));
        QueryUrl copy = new QueryUrl("/login.do");
        // addArguments copies url's arguments into copy.
        copy.addArguments(url);
        assertEquals("x y", copy.getArgument("b"));
        // A colon in the path stays in the file instead of being read as a port.
        assertEquals("/a:b", new QueryUrl("http://localhost/a:b").getFile());

        QueryUrl built = new QueryUrl("/login.do");
        built.addArgument("redr", "/a b");
        // The value is form-encoded: / becomes %2F and the space becomes +.
        assertEquals("/login.do?redr=%2Fa+b", built.toString());
        built.removeArgument("redr");
        assertEquals("/login.do", built.toString());
    }

    @Test
    public void redirUrlAddsArgumentsAndEncodedRedirects() {
        RedirUrl url = new RedirUrl("/login.do");
        url.addArg("site", "main");
        Settings settings = new Settings();
        settings.add("x", "1");
        url.addRedirect("redir", "/home/home.do", settings);
        // addRedirect adds the settings to the redirect path as a query and then encodes the whole
        // thing, so /home/home.do?x=1 becomes %2Fhome%2Fhome.do%3Fx%3D1 after site=main.
        assertEquals("/login.do?site=main&redir=%2Fhome%2Fhome.do%3Fx%3D1", url.getUrlStr());
    }

    @Test
    public void linkedCacheKeepsBoundsAndFlushes() {
        HitLinkedCache caches = new HitLinkedCache();
        // The first call creates the news cache; the later call returns the same one.
        Cache<String, SizableString> cache = caches.getByParentId("news");
        cache.put("a", new SizableString("first"));
        assertEquals("first", cache.get("a").toString());
        // the default bound is 1024 KB; each of these takes 600 KB
        cache.put("big1", new SizableString("x".repeat(300 * 1024)));
        // Together big1 and big2 go over the bound, so the older big1 is dropped to make room for
        // big2.
        cache.put("big2", new SizableString("y".repeat(300 * 1024)));
        assertNull(cache.get("big1"));
        assertEquals(cache, caches.getByParentId("news"));
        // flush removes every cache, leaving no keys.
        caches.flush();
        assertEquals(0, caches.keys().size());
    }

    @Test
    public void pulsedCacheKeepsAndFlushesByLengthGroup() {
        HitPulsedCache caches = new HitPulsedCache();
        // ONE_MINUTE picks the cache kept for that length group.
        PulsedTimeoutCache cache = caches.getByLengthGroup(HitPulsedCache.LengthGroup.ONE_MINUTE);
        cache.put("k", new SizableString("v"));
        assertEquals("v", cache.get("k").toString());
        cache.remove("k");
        assertNull(cache.get("k"));
        caches.flush();
        assertEquals(0, caches.keys().size());
    }
}
