package com.d2.html.util;

import com.d2.client.user.Account;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.UserId;
import com.d2.core.client.Country;
import com.d2.core.client.Language;
import com.d2.core.client.Locale;
import com.d2.core.client.service.ServiceException;
import com.d2.html.Authenticated;
import com.d2.util.Props;
import com.d2.util.PropsFile;
import com.d2.util.StringUtils;
import com.d2.util.log.GlobalLog;
import com.d3.web.WebProperties;
import com.d3.web.url.QueryUrl;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Util methods for templates
 */

public class PageUtils  {
   private static final Log gLogger = LogFactory.getLog (PageUtils.class);
   
   /**
    * Each account is cached in the request under this prefix plus the user id's string key, so
    * different users in one request never share an entry.
    */
   private static final String ACCOUNT_REQUEST_KEY = "com.d2.html.util.PageUtils.acccount.";
   private static final String LOCALE_PARAM = "locale";  
   private static final String LANGUAGE_PARAM = "lang";
   private static final String S_LANGUAGE_PARAM = "sLang"; // stored Language.
   private static final String SKIN_PARAM = "skin";
   private static final String S_SKIN_PARAM = "sSkin"; // stored skin.
   /**
    * This is configured in the static block below: at least two integer digits and no fraction, so
    * 3 formats as "03" and 11 as "11".
    */
   public static final NumberFormat TWO_DIGIT_MONTH_FORMAT = new DecimalFormat();
   
   // props root path read from the environment props.
   private static String PROPS_ROOT_PATH;  
   
   public static final int NUMBER_WITH_NAME = 1; // 1- yes, 0- no;             

   public static final String ADDLKEY_SLOGIN = "slogin";
   
   public static final List<String> SECURITY_QUESTIONS;
   
   static {
       // Index 0 is the "SELECT_ONE" placeholder and the real questions sit at 1 to 9, so a stored
       // index of 0 means none was chosen.
       SECURITY_QUESTIONS = new ArrayList<String>();
       SECURITY_QUESTIONS.add("SELECT_ONE");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_1");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_2");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_3");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_4");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_5");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_6");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_7");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_8");
       SECURITY_QUESTIONS.add("SECURITY_QUESTION_9");
   }
   
  //patterns that need to be replaced in the default country locale.
   private static String COUNTRY_PATTERN;
   private static String LOCALE_PATTERN;
   private static String DEFAULT_COUNTRYLOCALE_PATTERN;
   static
   {
       COUNTRY_PATTERN = "COUNTRY";
       LOCALE_PATTERN = "LOCALE";
       // This yields "COUNTRY/LOCALE".
       DEFAULT_COUNTRYLOCALE_PATTERN = COUNTRY_PATTERN + "/" + LOCALE_PATTERN;
       
       // Read once at class load, so a later change to the env props is not picked up until the
       // class is loaded again.
       PropsFile envProps = Props.instance().getEnvProps();
       PROPS_ROOT_PATH = envProps.get("general.propsrootpath"); 
       TWO_DIGIT_MONTH_FORMAT.setMaximumFractionDigits(0);
       TWO_DIGIT_MONTH_FORMAT.setMinimumIntegerDigits (2);

   }
   
   
   
   
     /**
    * Gets the locale specified in the Http Request. If no
    * locale is specified, this will return the default locale.
    * @param request the request
    * @return the locale. 
    */
    public static Locale getLocale (HttpServletRequest request) {
      return PageUtils.getLocale (request, true);
    }
   
   /**
    * Gets the locale specified in the Http Request.
    * @param request the request
    * @param useDefault If this is set, and a locale is not
    * specified, the default locale will be returned. Otherwise,
    * return will be "null".
    * @return the locale.
    */   
    public static Locale getLocale (HttpServletRequest request, 
                                    boolean useDefault) {
      // The locale parameter is tried first, then lang, then sLang, and the first non-empty one
      // decides. If that lookup throws IllegalArgumentException, the later parameters are not
      // tried and control goes straight to the default or null.
      try {
        // First, special case that requests can specify a "locale" directly.
        String localeStr = request.getParameter (LOCALE_PARAM);
        if (localeStr != null && localeStr.length() > 0) {
          return Locale.getSupportedLocale (localeStr);
        }
        // Next, look for an explicit lang= or sLang parameter.
        String languageStr = request.getParameter (LANGUAGE_PARAM);
        if (languageStr != null && languageStr.length() > 0) {      
          return Locale.getSupportedLocale (
                       Language.getByISOCode (languageStr));   
        }  
        // Next, look for a stored language.
        languageStr = request.getParameter (S_LANGUAGE_PARAM);
        if (languageStr != null && languageStr.length() > 0) {
          return Locale.getSupportedLocale (
                     Language.getByISOCode (languageStr));   
        }  

      } catch (IllegalArgumentException e) {   
        // the locale and/or languages specified are not supported.
      } 
      if (useDefault) return Locale.getDefaultLocale();
      else return null;
    }
   
  /**
   * Adds the parameters to a URL that should be present in all
   * templates. For instance, adds the locale to the url, 
   * so that the template selection servlet will serve localized
   * templates.
   * @return the modified url.
   */
   public static QueryUrl addTemplateUrlExtras (QueryUrl url,
                                                HttpServletRequest request) {
      // This uses the defaulting overload, so a locale argument is always added, even when the
      // request named none.
      url.addArgument (LOCALE_PARAM,
                       PageUtils.getLocale (request).getLocaleString());
      return url;                                         
   }
   
  /**
   * 
   * @param month
   *              month stored as an integer (0-11)  
   * @return the string that corresponds to that month. 0
   * returns January; 11 December.
   * If month is invalid, return will be the empty string.
   */
   public static String getMonth (final int month) {
      String m;
      switch (month) {
         case 0: m = "January"; break;
         case 1: m = "February"; break;
         case 2: m = "March"; break;
         case 3: m = "April"; break;
         case 4: m = "May"; break;
         case 5: m = "June"; break;
         case 6: m = "July"; break;
         case 7: m = "August"; break;
         case 8: m = "September"; break;
         case 9: m = "October"; break;
         case 10: m = "November"; break;
         case 11: m = "December"; break;
         default: m = "";  
      }
      return m;
   }
    
 /**
  * Strips the spaces from a string.
  * @param str the String from which the spaces will be stripped.
  * @return the String w/o spaces.
  */   
   public static String stripSpaces (String str) {
      StringBuffer strbfr;
      // Only the ASCII space is removed, not tabs or other whitespace; "a b c" becomes "abc". A
      // null str throws NullPointerException.
      for (int i = str.indexOf (" "); i != -1; i = str.indexOf (" ")) {
         strbfr = new StringBuffer (str);
         strbfr.deleteCharAt (i);
         str = strbfr.toString();
      }
      
      return str;
   }
   
   
 
  /**
   * Formats a code string: trims it, upper-cases it and removes
   * dashes and commas.
   * 
   * @param code String representation of the code.
   * @return String representation of the formatted code
   */
   public synchronized static String formatCode (String code){
      if( code == null){
         return null;
      }
      // For example, " ab-12,c " becomes "AB12C".
      code = code.trim();
      code = code.toUpperCase();
      code = StringUtils.killChar( code, '-');
      code = StringUtils.killChar( code, ',');
      return code;
   }
   
  /**
   * Filters the special characters, which come from decoding the
   * URL parameters.
   * 
   * @param str String.
   * @return String.
   */
   public static String filterSpecChar (String str) {
      // Null and blank input come back unchanged; blank input is not trimmed.
      if (str == null || str.trim().equals(""))
         return str;

      String encAmp = "&#038;"; // encoded ampersand
      StringBuffer strbfr;
      int lIdx, fIdx;
      
      fIdx = str.indexOf(encAmp);
      // The encoded form ends in ';', so the replaced span is exactly the match. Rescanning from
      // the start collapses nested encodings: "a&#038;#038;b" becomes "a&#038;b" and then "a&b".
      while (fIdx >= 0 && fIdx < str.length()) {
         lIdx = str.indexOf(";", fIdx);  
         strbfr = new StringBuffer(str);
         strbfr.replace(fIdx, lIdx + 1, "&");
         str = strbfr.toString();
         
         fIdx = str.indexOf(encAmp);
      }
      
      
      return str;
   }
   
   
   /**
    * Strips the dash ('-') from a string.
    * 
    * @param str String.
    * @return String without dashes.
    */
   public static String stripDashes (final String str) {
      // Null and blank input come back unchanged.
      if (str == null || str.trim().equals(""))
         return str;

      return StringUtils.killChar(str, '-');  
   } 
   
   /**
    * Copies an array into a new array of another component type.
    * @param src the array to convert
    * @param targetType the component type of the new array. 
    */
   public static Object convertArray (Object src, Class<Country> targetType) {
     // arraycopy throws IllegalArgumentException if src is not an array, and ArrayStoreException
     // if an element is not a targetType.
     int len = Array.getLength(src);
     Object dest = Array.newInstance(targetType, len);
     System.arraycopy(src, 0, dest, 0, len);
     return dest;
   }
   
   /**
    * Gets a parameter from the request or session. First tries
    * the request, then the session if not found.
    * @param request the <code>HttpServletRequest</code>
    * @param paramName the name of the parameter.
    * @return the parameter value. If not present in the request
    * or the session, returns null. If the stored parameter 
    * type in the session is not a String, returns null.
    */
   public static String getParam (final HttpServletRequest request,
                                  final String paramName) {
     // Only a null parameter falls back to the session; an empty parameter value is returned as it
     // is. getSession() creates a session if there is none.
     String value = request.getParameter (paramName);
     if (value == null) {
        try {
          value = (String)request.getSession().getAttribute (paramName);
        } catch (java.lang.ClassCastException e) {
             // not an expected type.
        }
     }
     return value;
   }
   
    
  /**
    * Extracts data from HttpSession and places it into a <CODE>Map</CODE>
    * in the form (String)key:(Object)value. Null attributes are skipped.
    * @param session The current application HttpSession object
    * @return HashMap The result of extracting the HttpSession data.
    */
   public static Map<String,Object> parseHttpSession (final HttpSession session) {
      // Attributes that turn null between enumeration and lookup are left out rather than stored
      // as null values.
      Map<String, Object> sessionAttributes = new HashMap<String, Object>();
      Enumeration<String> attrNames = session.getAttributeNames();
      while(attrNames.hasMoreElements()) {
         String attrName = attrNames.nextElement();
         Object attr = session.getAttribute(attrName);
         if (attr != null) {
            sessionAttributes.put(attrName, attr);
         }
      }
      return sessionAttributes;
   }
   
  /**
   * Text the container decoded as ISO-8859-1 is turned back into its bytes and decoded again as
   * UTF-8; the two chars "Ã©" become "é". The input is trimmed first.
   */
  public static String getUTF8Parameter (final String s) {
    if(s == null) return null;
    String tempValue = StringUtils.nullable (s.trim());
    String value;
    try {
      value = new String(tempValue.getBytes("ISO-8859-1"), "UTF8");
    } catch(UnsupportedEncodingException e) {
       GlobalLog.lh ("PageUtils.getUTF8Parameter(): " + e);
       value = tempValue;
    }
    return value;
   } 
   
   
       /**
   * Converts a UserId to a string for use in a model.
   * @param userId the UserId.
   * @return the user id as a string, or the empty string if userId is null.
   */
   public static String getUserIdString (final UserId userId) {
      if (userId == null)
         return "";
      return StringUtils.nullable (Long.toString (userId.getId()));
   }
  
  public static String getCurrentRequestURI(HttpServletRequest req) {
      // In the non-include case this is null. 
      String uri = (String)req.getAttribute("javax.servlet.include.request_uri");
      if (uri == null) {
          uri = req.getRequestURI();
      }
      return uri;
  }
  
  
  
  /**
   * Gets the requested URI. This is important when you are using a mapped path
   * (in web.xml) and when <forward page="..." > has been used.
   * @param req
   * @return
   */
  public static String getRequestURIString(HttpServletRequest req) {
      // In the non-forward case this is null. 
      String uri = (String)req.getAttribute("javax.servlet.forward.request_uri");
      if (uri == null) {
          uri = req.getRequestURI();
      }
      return uri;
  }
  
  public static QueryUrl getRequestURI(HttpServletRequest req) {
      return new QueryUrl(getRequestURIString(req),true);
  }
  
  /**
   * Only the first value of each parameter is copied, so repeated parameters lose their later
   * values. POST body parameters end up in the URL too.
   */
  public static QueryUrl getRequestURL(HttpServletRequest request,String hostname) {
      QueryUrl url = PageUtils.getRequestURI(request);
      url.setHostName(hostname);
      url.setPort(request.getServerPort());
      url.setProtocol(request.getScheme());
      Enumeration<String> itr = request.getParameterNames();
      while (itr.hasMoreElements()) {
        String name = itr.nextElement();
        url.addArgument(name,request.getParameter(name));
      }
      return url;
  }
  
  public static QueryUrl getRequestURL(HttpServletRequest request) {
    return getRequestURL(request,request.getServerName());
  }
  
  public static QueryUrl getURL(HttpServletRequest request) {
      QueryUrl url = getRequestURI(request);
      url.setHostName(request.getServerName());
      url.setPort(request.getServerPort());
      url.setProtocol(request.getScheme());
      // In include case the query string may be set to null.
      String query = 
          isOriginalRequest(request)?request.getQueryString():(String)request.getAttribute("javax.servlet.forward.query_string");
      url.setQueryString(query);  
      return url;
  }
  
  /**
   * Is this the original request or is this a forward/include request. 
   * @param request
   * @return returns true if this is the original request.
   */
  public static boolean isOriginalRequest(HttpServletRequest request) {
      Object forwardName = request.getAttribute("javax.servlet.forward.request_uri");
      Object includedName = request.getAttribute("javax.servlet.include.request_uri");
      return ((forwardName == null) && (includedName == null));
  }
  
  public static void sendPermanentRedirect(HttpServletResponse response,String location) 
    throws IOException {
     // 301 redirect. flushBuffer commits the response, so headers set after this call have no
     // effect.
     response.setStatus(HttpServletResponse.SC_MOVED_PERMANENTLY );
     response.setHeader("Location", location);
     response.flushBuffer();
  }
  
  /**
   * Add headers to the response to prevent caching by any intermediaries.
   * @param response the response
   */
  public static void setNoCache (HttpServletResponse response)
  {
     // The three headers cover HTTP/1.1 caches, HTTP/1.0 caches and expiry; "0" counts as already
     // expired.
     response.setHeader("Cache-Control", "no-cache, no-store");
     response.setHeader ("Pragma", "no-cache");  // for HTTP 1.0
     response.setHeader ("Expires", "0");
  }
   /**
    * Gets the account, caching it as a request attribute.
    * @param req
    * @param userId
    * @return
    * @throws ServiceException
    */
   
   public static Account getAccount(HttpServletRequest req,UserId userId) throws ServiceException {
      // A null userId yields null without calling the service. A null req skips caching, so every
      // call goes to the service.
      if (userId == null) { return null; }
      String key = ACCOUNT_REQUEST_KEY+userId.getStringKey();
      Account account = null;
      if (req != null) {
         account = (Account)req.getAttribute(key);
      }
      if (account == null) {
        account = AccountServiceSngl.get().getAccount(userId);
        if (req != null) {
          // Setting a null attribute removes it, so a null account is never cached and is fetched
          // again on each call.
          req.setAttribute(key,account);    
        }
      }
      return account;
   }
   
   /**
    * Set the account without hitting the account service. If this happens to be set when the
    * getAccount() method is called subsequently that account is used rather than hitting the service.
    * @param req
    * @param userId
    */
   public static void setAccount(HttpServletRequest req,UserId userId,Account account) {
      // Passing a null account removes any cached entry.
      if ((userId == null) || (req == null)) { return; }   
      String key = ACCOUNT_REQUEST_KEY+userId.getStringKey();
      req.setAttribute(key,account);    
   }
   
   /**
    * Rip form params out of an http request.
    * @param request Request object which comes from the browser
    * @return Returns a map of request key param objects.
    */
   public static Map parseHttpRequest(HttpServletRequest request) {
      // Only the first value of each name is kept. A value that fails to re-decode is logged and
      // left out of the map.
      String paramName;
      String[] values;
      Map<String,String> pageParams = new HashMap<String,String>();
      for(Enumeration<String> nen = request.getParameterNames(); nen.hasMoreElements();) {
         paramName = nen.nextElement();
         values = request.getParameterValues(paramName);
         if (values != null) {
            try {
               pageParams.put(paramName, new String(values[0].getBytes ("ISO-8859-1"), "UTF8"));
            } catch (UnsupportedEncodingException e) {
               GlobalLog.lab ("PageUtils.parseHttpRequest: caught UnsupportedEncodingException "
                              + "while reading request values: ", e);
            }
         }

      }
      return pageParams;
   }
   
   /**
    * Set properties for this hit based on the request. 
    * This is our first entry point on the site so we are setting it right here.
    * @param request
    * @param page
    */
   public static void setHitProperties(HttpServletRequest request,Object page) {
      WebProperties props = 
         WebProperties.get(request);
      // Only the first call for a request sets anything up; later calls leave the stored props
      // untouched. The lkey only fills an skey the new props lack.
      if (props == null) {
         props = new WebProperties(request);   
         if (props.getSkey() == null) {
            String lkey = ParamUtils.getLkey(request);
            if (lkey != null) {
               props.setSkey(lkey);
            }
         }
         // This is an entry point into the site so the attributes should be clear.
         ReturnType.setReturnTypeAndValue(request);
         props.setSource(PageUtils.getRequestURI(request));
         WebProperties.put(request,props);
      }
   }
   
   public static void setAuthenticatedPagePogoProperties(HttpServletRequest request,
                                                         Authenticated page) {
      WebProperties props = 
         WebProperties.get(request);
      // Nothing happens unless setHitProperties already stored props for this request.
      if (props != null) {   
         props.setSession(page.getSessionAccountInfo());
         props.setSkey(page.getLkey());
         WebProperties.put(request,props);
      }
   }
   
   
    /**
    * Rip form params out of an http request and keep their values intact,
    * without re-decoding them.
    * @param request Request object which comes from the browser
    * @return Returns a map of request key param objects.
    */
   public static Map<String, String> parseHttpRequestIntact(HttpServletRequest request) {
      String paramName;
      String[] values;
      // Values are kept as the container decoded them, with no ISO-8859-1 to UTF-8 re-decoding.
      // Only the first value per name is kept.
      Map<String,String> pageParams = new HashMap<String,String>();
      for(Enumeration<String> nen = request.getParameterNames(); nen.hasMoreElements();) {
         paramName = nen.nextElement();
         values = request.getParameterValues(paramName);
         if (values != null) {
               pageParams.put(paramName, values[0]);
         }

      }
      return pageParams;
   }
   
   
}
