/*
 * Translates incoming request parameter names into the short names the application uses, matching
 * without regard to case. The singleton instance is built during class initialization, and its
 * constructor registers a fixed set of aliases into a static map. The static getMappedName looks
 * names up in that map and returns the input name unchanged when no alias exists. The rest of the
 * class is a catalogue of parameter-name constants.
 */
package com.d2.web.core.util;

import java.util.HashMap;

public class ParameterNameMapper {
    //~ Static fields/initializers ---------------------------------------------

    public static final String GAME_KEY = "gamekey";
    public static final String BID_PARAM = "bid";
    public static final String SKIN_PARAM = "skin";
    public static final String SUCCESS_PARAM = "surl";
    public static final String CANCEL_PARAM = "curl";
    public static final String IPATH_PARAM = "ipath";
    public static final String PRODID_PARAM = "prodid";
    public static final String LANG_PARAM = "lang";
    public static final String LOCALE_PARAM = "locale";
    public static final String CLAIM_PARAM = "claimname";
    public static final String SUBSENTRY_PARAM = "subsentry";
    public static final String SITE_PARAM = "site";
    public static final String REDR_PARAM = "redr";
    public static final String LKEY_PARAM = "lkey";
    public static final String OLD_SILENT_LOGIN_STATE_PARAM = "sls";
    public static final String SILENT_LOGIN_STATE_PARAM = "sl";
    public static final String PARS_PARAM = "parsid";
    /**
     * Holds the same string as CLAIM_PARAM, so the two constants are interchangeable.
     */
    public static final String CLAIMNAME_PARAM = "claimname";
    public static final String APP_PARAM = "app";
    public static final String TYPE_PARAM = "type";
    public static final String NLR_USER_PARAM = "nlruser";
    public static final String ISO_LANGUAGE = "isolanguage";
    public static final String COUNTRY_PARAM = "country";
    public static final String PSID_PARAM = "pricingselid";
    public static final String VPSID_PARAM = "sourceid";
    public static final String MARKETING_PROMO_ID = "promoid";
    public static final String WELCOME_PROMO_ID = "welcomepromoid";
    public static final String REQUEST_PRICING_SELECTIONS = "requestps";
    public static final String LOGINID_PARAM = "loginid";
    public static final String CDL_PARAM = "cdl";
    public static final String VALIDATION_CODE_PARAM = "valcode";
    public static final String ACTIVATION_CODE_PARAM = "acode";
    public static final String SCREENNAME_PARAM = "sname";
    public static final String GEN_REG_PROD_ID  = "grprodid";
    public static final String PRODGUID_PARAM = "prodguid";
    public static final String RNW_SUBSCRIBEENTRY_FLAG = "rnw";

    //these are parameter names from clients
    public static final String S_SUCCESS_PARAM = "SuccessUrl";
    public static final String S_CANCEL_PARAM = "CancelUrl";
    /**
     * Of the client names, SuccessUrl, CancelUrl, sSkin and sLang match a registered alias when
     * case is ignored, while iPath and prodID have no alias and pass through getMappedName
     * unchanged.
     */
    public static final String S_IPATH_PARAM = "iPath";
    public static final String S_LANG_PARAM = "sLang";
    public static final String S_SKIN_PARAM = "sSkin";
    public static final String S_PRODID_PARAM = "prodID";


    
    /**
     * Parameter flag to indicate that word verification passed for the user
     */
    public static final String WORDVER_SUCCESSFUL = "WORDVER_SUCCESSFUL";


    /**
     * Keys are ParameterName objects, whose equals and hashCode ignore case, so one entry answers
     * every casing of a name. This field must stay declared before mInstance, because static
     * initializers run in textual order and the constructor reached through mInstance writes into
     * this map, which would otherwise still be null.
     */
    private static HashMap<ParameterName, String> mMaps = new HashMap<ParameterName, String>();
    /**
     * Created eagerly so the aliases are registered during class initialization, before any static
     * call such as getMappedName can run.
     */
    private static ParameterNameMapper mInstance = new ParameterNameMapper();

    //~ Constructors -----------------------------------------------------------

    /** Creates a new instance of ParameterNameMapper
     * make sure the names are registered before retrieving them using getMappedName
     */
    private ParameterNameMapper() {
        // Several source names can share one target, as successurl and returnpage both map to
        // surl; registering a name twice would let the later put replace the earlier target.
        register(new ParameterName("successurl"), "surl");
        register(new ParameterName("cancelurl"), "curl");
        register(new ParameterName("sskin"), "skin");
        register(new ParameterName("slang"), "lang");
        register(new ParameterName("claimscreenname"), "claimname");
        register(new ParameterName("returnpage"), "surl");
    }

    //~ Methods ----------------------------------------------------------------

    public static ParameterNameMapper get() {
        return mInstance;
    }

    /**
     * Example: new ParameterName("ReturnPage") hits the returnpage entry and yields "surl", while
     * new ParameterName("prodID") misses and yields "prodID" with its own casing. A null argument
     * misses the lookup and then fails with NullPointerException at name.getName().
     */
    public static String getMappedName(ParameterName name) {
        String mappedname = mMaps.get(name);
        if (mappedname == null) {
            mappedname = name.getName();
        }

        return mappedname;
    }

    /**
     * Only the constructor calls this, so the alias table is fixed once the class is initialized.
     */
    private void register(ParameterName name, String mappedname) {
        mMaps.put(name, mappedname);
    }


    public static final String GUESTPASS = "guestpass";
    public static final String GIFTSUBS = "giftsubs";


    public static final String RETURN_TYPE = "returnType";
    public static final String RETURN_VALUE = "returnValue";

    public static final String GAME = "pr_game";
    public static final String PLATFORM = "pr_platform";
    public static final String CONF = "conf";

    public static final String FORCE_NAME = "forceName";

}
