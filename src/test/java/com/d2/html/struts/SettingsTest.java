/*
 * Checks the helpers that read the shipped settings files and message bundles, then the signup
 * form's own validation and the word picture the running application serves for it.
 */
package com.d2.html.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.d2.core.client.Site;
import com.d2.html.WebApp;
import com.d2.html.page.image.WordVerificationImagePage;
import com.d2.html.site.SiteMapper;
import com.d2.html.struts.login.SignupForm;
import com.d2.html.struts.reg.MarketingProps;

import java.net.http.HttpResponse;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;

/**
 * The helpers that read the shipped settings and bundles, and the signup form of the
 * pars pages with its word picture.
 */
public class SettingsTest {

    @Test
    public void readsSiteMarketingAndSiteConfigSettings() {
        assertEquals(Site.MAIN, SiteMapper.instance().getFallbackSite());
        // An unknown promotion name falls back to lightreg.
        assertEquals("lightreg", new MarketingProps().getLightRegInclude("nosuchpromo"));
        // The factory is built for the main site and the global bundle and reads resources under
        // /webprops/siteconfigs; a key absent from them comes back wrapped in question marks, not
        // null.
        WebMessageSiteResources resources = (WebMessageSiteResources) new WebMessageSiteResourcesFactory("main", "global")
                .createResources("/webprops/siteconfigs");
        assertEquals("false", resources.getMessage(Locale.ENGLISH, "enable.restricted.access"));
        assertEquals("???missing???", resources.getMessage(Locale.ENGLISH, "missing"));
    }

    @Test
    public void signupFormChecksPasswordsWordAndBirthDate() throws Exception {
        SignupForm form = new SignupForm();
        form.setPassword("secret99");
        form.setPasswordConfirm("secret98");
        form.setWordText("wrong");
        // validate collects a key for every broken rule instead of stopping at the first: here the
        // mismatched passwords, the wrong word and the unset birth date all show up.
        Map keys = form.validate().getMsgKeys();
        assertTrue(keys.containsKey("PASSWD_MISMATCH"));
        assertTrue(keys.containsKey("WORD_VERIFICATION_FAILURE"));
        assertTrue(keys.containsKey("INVALID_BIRTHDATE"));

        // The form's word verification id gives the URL of a PNG picture, while a negative id is
        // answered with 404.
        HttpResponse<String> image = WebApp.browser().get(WordVerificationImagePage.getUrl(form.getWordVerificationId()));
        assertEquals("image/png", image.headers().firstValue("Content-Type").get());
        assertEquals(404, WebApp.browser().get("/wordverification/image?id=-5").statusCode());
    }
}
