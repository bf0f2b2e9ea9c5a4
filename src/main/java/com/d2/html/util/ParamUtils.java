package com.d2.html.util;

import com.d2.core.client.Site;
import com.d2.html.WebServer;
import com.d2.html.site.SiteMapper;
import com.d2.util.StringUtils;
import com.d3.web.HttpSessionService;
import com.d3.web.WebProperties;
import com.d3.web.cookie.CookieUtils;
import com.d3.web.url.QueryUrl;

import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ParamUtils {
  public static final String SILENT_ATTEMPT = "1";
  public static final String SILENT_FAILED = "2";
  public static final String SILENT_SUCCESS = "3";

  /**
   * Site and skin live in the session, so they persist across requests of one visitor.
   */
  private static SessionLocal<String> gSessionSite = new SessionLocal<String>(HttpSessionService.getPrefixedName ("com.d2.html.util.ParamUtils.site"),false);
  
  private static SessionLocal<String> gSessionSkin = new SessionLocal<String>(HttpSessionService.getPrefixedName ("com.d2.html.util.ParamUtils.skin"),false);

  /**
   * The default is true when the property is missing. It is read on every call, so a change to the
   * server props takes effect at once.
   */
  public static boolean isHidingParams () {
    return WebServer.instance().getServProps().getBoolean("param.hiding",true);
  }
  
  private static String getDefaultSkin() {
    return WebServer.instance().getServProps().get("param.skin.default");
  }
  
  public static final String SSOI = CookieUtils.SKEY;
  private static final String LKEY_COOKIE_PATH = "/";

  /**
   * The lkey is written both as a cookie at path "/" and as a session attribute, under the same
   * SSOI name.
   */
  public static void saveSkey (final HttpServletRequest req,final HttpServletResponse resp,
                               final String lkey) {
    CookieUtils.setCookie(SSOI,lkey,LKEY_COOKIE_PATH,resp);
    req.getSession().setAttribute(SSOI,lkey);
  }
   /**
   * Extract the lkey. If params are not hidden it is read from the request
   * parameter, otherwise from the cookie.
   */
  public static String getLkey(HttpServletRequest req) {
    // The source depends on the hiding setting: the request parameter when not hiding, the cookie
    // when hiding. It never falls back from one to the other.
    if (!ParamUtils.isHidingParams ()) {
      return req.getParameter (SSOI);
    } else { 
      return CookieUtils.getValue(SSOI,req);
    }
  }
  
  public static String getLkeyFromSession(HttpServletRequest req) {
    return (String) req.getSession().getAttribute (SSOI);
  }
  
  /**
   * Get the lkey from the url params first and from cookies if it can't be found in params
   * and params are hidden.
   * @return
   */
  public static String getLkeyParamDEPRECATED(HttpServletRequest req, QueryUrl url) {
    // A URL argument wins regardless of the hiding setting.
    if (url.getArgument (SSOI) != null) {
      return url.getArgument (SSOI);
    } else if (isHidingParams()) {
      return CookieUtils.getValue(SSOI,req);
    } 
    return null;
  }

  /**
   * Clear the lkey. Clear out the lkey cookie.
   * 
   * @param resp
   */
  public static void clearLkey (final HttpServletResponse resp) {
    // getLkeyFromSession keeps returning the old value until the session ends.
    CookieUtils.killCookie (SSOI, LKEY_COOKIE_PATH, resp);
    // Don't remove the attribute since there might be a thread in-flight.
    // It should be expired with timeout. 
  }

  /**
   * Should only be called to get SSOI in under the hiding params situation.
   * 
   * @param req
   *          always returns the cookie value if found if not found it returns
   *          null.
   * @return
   */
  public static String checkLkey (final HttpServletRequest req) {
    // This returns null when params are not hidden, even if the cookie is present.
    if (ParamUtils.isHidingParams ()) {
      final Cookie lkeyCookie = CookieUtils.getCookie (SSOI, req);
      if (lkeyCookie != null) {
        return lkeyCookie.getValue ();
      }
    }
    return null;
  }

  /**
   * Save the site to the session. Currently only used if params are hidden.
   * Note that we will get the site from the request if it is represented.
   * 
   * @param req
   * @param site
   */
  public static void saveSite (final HttpServletRequest req, final String site) {
    if (ParamUtils.isHidingParams ()) {
      gSessionSite.set (req, site);
    }
  }

  public static final String PARAM_SITE = "site";

  /**
   * Check the param first, then the site saved in the session, and
   * fall back to the fallback site.
   * 
   * @param req
   * @return
   */
  public static String getSite (final HttpServletRequest req) {
    String site = req.getParameter (PARAM_SITE);
    // An empty site parameter counts as absent, unlike getSkin, which returns an empty skin
    // parameter as it is.
    if (!StringUtils.isEmpty(site)) {
      return site;
    }
     
     // The session value is only written when hiding, but it is read in either mode.
     final String prevSite = gSessionSite.get(req);
    if (prevSite != null) {
      return prevSite;
    }
    // Default to the fallback site.
    return SiteMapper.instance ().getFallbackSite ().toString ();
  }
  
  /**
   * Save the skin to the session. Currently only used if params are hidden.
   * 
   * @param req
   * @param skin
   */
  public static void saveSkin (final HttpServletRequest req,
                               final String skin) {
    if (ParamUtils.isHidingParams ()) {
      gSessionSkin.set (req,skin);
    }
  }
  private final static String PARAM_SKIN = "skin";
  /**
   * Gets the skin.
   * @param req
   * @return
   */
  public static String getSkin (final HttpServletRequest req) {
    String skin  = req.getParameter (PARAM_SKIN);
    if(skin != null) {
      return skin;
    }
    // Without hiding there is no session or default fallback, so a missing skin parameter yields
    // null.
    if(!isHidingParams()) {
      return null;  
    }
    skin = gSessionSkin.get (req);
    return (skin != null) ? skin : getDefaultSkin();
  }

  /**
   * Removes the site param from the given params map.
   * 
   * @param req
   * @param params
   */
  public static Map addParams (final HttpServletRequest req, final Map params) {
    final String site = getSite(req);
    if(site == null) {
      WebProperties.get(req);
    }
    // The same map is returned with site removed; null passes through unchanged.
    if(params != null) {
      params.remove(PARAM_SITE);
    }
    return params;
  }

  public static void addParams (final HttpServletRequest req,
                                final QueryUrl url) {
    ParamUtils.addLkey (req, url);
    ParamUtils.addSite (req, url);
  }

  public static void addSite (final HttpServletRequest req, final QueryUrl url) {    
    String site = getSite (req);
    addSite (req, url, site);
  }

  public static void addSite (final HttpServletRequest req,
                              final QueryUrl url,
                              String site) {
    // The URL ends up with no site argument, whatever site value is passed.
    url.removeArgument (PARAM_SITE);
  }
    
  public static void addSite (final QueryUrl url,
                              String site) {
    url.removeArgument (PARAM_SITE);
  }
 

  public static void addLkey (final HttpServletRequest req, final QueryUrl url) {
    addLkey (getLkey (req), url);
  }

  /**
   * Add the lkey if we are not hiding params.
   * 
   * @param lkey
   * @param url
   */
  public static void addLkey (final String lkey, final QueryUrl url) {
    // Skipped when hiding, or when the lkey or url is null.
    if (!ParamUtils.isHidingParams () && lkey != null && url != null) {
      url.addArgument (SSOI, lkey);
    }
  }

  /**
   * Strip the user specific params from the url.
   * 
   * @param url
   */
  public static void makeUserNeutralUrl (final HttpServletRequest request,
                                         final QueryUrl url) {
    ParamUtils.addParams (request, url);
    // Removal comes after addParams, because addParams may have just added the lkey.
    url.removeArgument (ParamUtils.SSOI);
  }

  /**
   * Given a request object from a servlet and an unbound URL, adds the lkey
   * from the request properties to the URL when params are not hidden.
   * 
   * @param req The request from the servlet that you've extended
   * @param url The URL that you know and love
   * @return The rewritten URL.
   */
  public static String rewriteURL (final HttpServletRequest req,
                                   final String url) {
    QueryUrl qurl = new QueryUrl (url);
    String site = getSite(req);
    if ((!isHidingParams() && site != null) || !p_isSiteValid (site, req, qurl)) { 
        qurl = new QueryUrl(url);
    }
    // The lkey comes from the request's WebProperties skey, not from the parameter or cookie, and
    // is only added when not hiding.
    if(!isHidingParams()) {
      final WebProperties props = WebProperties.get(req);
      if ((props != null) && (props.getSkey() != null)) {
        qurl.addArgument(SSOI,props.getSkey());
      }
    }
    return qurl.toString ();
  }
   

  public static QueryUrl rewriteQueryURL (final HttpServletRequest req,
                                           final String url) {
    return  new QueryUrl(ParamUtils.rewriteURL(req,url));                                                
  }

      /* Check to make sure site is in proper format */
   private static boolean p_isSiteValid (final String site, 
                                         final HttpServletRequest request,
                                         final QueryUrl  url) {
      url.getHost ();
      return true;
   }
   
   // no exceptions thrown with this method...
   private static String p_addActiveSiteCode (final String site) {
     // Any lookup failure returns the input unchanged; null stays null.
     String s = site;
     if(site != null) {
       try {
          Site site_ = Site.getByString(site);
          s = site_.getActiveSite();
       } catch(Exception e) {
         // XXX assumed to be a dictionary word
       }
     }
     return s;
   }
   
}
