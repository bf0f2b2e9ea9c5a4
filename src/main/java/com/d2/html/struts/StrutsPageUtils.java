package com.d2.html.struts;

import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.core.client.Country;
import com.d2.html.pars.MsgContainer;
import com.d2.html.util.CollationLabelValueBean;
import com.d2.html.util.InternalAddress;
import com.d2.html.util.ParamUtils;
import com.d2.html.util.WebSiteConfigsManager;
import com.d2.props.SiteConfigs;
import com.d3.web.url.QueryUrl;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.util.LabelValueBean;

/**
 * Static helpers for Struts pages: drop-down option lists, conversion of message containers into
 * ActionMessages, session-held messages and redirects.
 */
public class StrutsPageUtils {
    public static final String DELIMITER = "-";

    private StrutsPageUtils(){}

    /** Returns an array of state abbreviations and names
     */
    public static LabelValueBean[] getStatesForDropDown() {
        // Entries stay in the order added, sorted by name, with District of Columbia and the three
        // Armed Forces codes among the states.
        List<LabelValueBean> statelist = new ArrayList<LabelValueBean>();
        statelist.add( new LabelValueBean( "Alabama", "AL" ) );
        statelist.add( new LabelValueBean( "Alaska", "AK" ) );
        statelist.add( new LabelValueBean( "Arizona", "AZ" ) );
        statelist.add( new LabelValueBean( "Arkansas", "AR" ) );
        statelist.add( new LabelValueBean( "Armed Forces Americas", "AA" ) );
        statelist.add( new LabelValueBean( "Armed Forces Europe", "AE" ) );
        statelist.add( new LabelValueBean( "Armed Forces Pacific", "AP" ) );
        statelist.add( new LabelValueBean( "California", "CA" ) );
        statelist.add( new LabelValueBean( "Colorado", "CO" ) );
        statelist.add( new LabelValueBean( "Connecticut", "CT" ) );
        statelist.add( new LabelValueBean( "Delaware", "DE" ) );
        statelist.add( new LabelValueBean( "District of Columbia", "DC" ) );
        statelist.add( new LabelValueBean( "Florida", "FL" ) );
        statelist.add( new LabelValueBean( "Georgia", "GA" ) );
        statelist.add( new LabelValueBean( "Hawaii", "HI" ) );
        statelist.add( new LabelValueBean( "Idaho", "ID" ) );
        statelist.add( new LabelValueBean( "Illinois", "IL" ) );
        statelist.add( new LabelValueBean( "Indiana", "IN" ) );
        statelist.add( new LabelValueBean( "Iowa", "IA" ) );
        statelist.add( new LabelValueBean( "Kansas", "KS" ) );
        statelist.add( new LabelValueBean( "Kentucky", "KY" ) );
        statelist.add( new LabelValueBean( "Louisiana", "LA" ) );
        statelist.add( new LabelValueBean( "Maine", "ME" ) );
        statelist.add( new LabelValueBean( "Maryland", "MD" ) );
        statelist.add( new LabelValueBean( "Massachusetts", "MA" ) );
        statelist.add( new LabelValueBean( "Michigan", "MI" ) );
        statelist.add( new LabelValueBean( "Minnesota", "MN" ) );
        statelist.add( new LabelValueBean( "Mississippi", "MS" ) );
        statelist.add( new LabelValueBean( "Missouri", "MO" ) );
        statelist.add( new LabelValueBean( "Montana", "MT" ) );
        statelist.add( new LabelValueBean( "Nebraska", "NE" ) );
        statelist.add( new LabelValueBean( "Nevada", "NV" ) );
        statelist.add( new LabelValueBean( "New Hampshire", "NH" ) );
        statelist.add( new LabelValueBean( "New Jersey", "NJ" ) );
        statelist.add( new LabelValueBean( "New Mexico", "NM" ) );
        statelist.add( new LabelValueBean( "New York", "NY" ) );
        statelist.add( new LabelValueBean( "North Carolina", "NC" ) );
        statelist.add( new LabelValueBean( "North Dakota", "ND" ) );
        statelist.add( new LabelValueBean( "Ohio", "OH" ) );
        statelist.add( new LabelValueBean( "Oklahoma", "OK" ) );
        statelist.add( new LabelValueBean( "Oregon", "OR" ) );
        statelist.add( new LabelValueBean( "Pennsylvania", "PA" ) );
        statelist.add( new LabelValueBean( "Rhode Island", "RI" ) );
        statelist.add( new LabelValueBean( "South Carolina", "SC" ) );
        statelist.add( new LabelValueBean( "South Dakota", "SD" ) );
        statelist.add( new LabelValueBean( "Tennessee", "TN" ) );
        statelist.add( new LabelValueBean( "Texas", "TX" ) );
        statelist.add( new LabelValueBean( "Utah", "UT" ) );
        statelist.add( new LabelValueBean( "Vermont", "VT" ) );
        statelist.add( new LabelValueBean( "Virginia", "VA" ) );
        statelist.add( new LabelValueBean( "Washington", "WA" ) );
        statelist.add( new LabelValueBean( "West Virginia", "WV" ) );
        statelist.add( new LabelValueBean( "Wisconsin", "WI" ) );
        statelist.add( new LabelValueBean( "Wyoming", "WY" ) );

        // A new array is built on every call, so a caller may change it without affecting other
        // callers.
        LabelValueBean[] stateBeans = new LabelValueBean[ statelist.size() ];
        statelist.toArray( stateBeans );
        return stateBeans;
    }

    /** Returns a collection of country names and ISO codes
     * sorted according to the display names in the given locale
     */
    public static Collection<CollationLabelValueBean> getCountriesForDropDown(Locale locale) {
        // The collator follows the requested locale, so the ordering of the names matches that
        // locale's language.
        Collator collator = Collator.getInstance(locale);

        // A TreeSet keeps its elements sorted and keeps only one of any entries that compare as
        // equal.
        Collection<CollationLabelValueBean> countries = new TreeSet<CollationLabelValueBean>();
        List<Country> allCountries = Country.getCountryList();
        for(Country country: allCountries ) {
            // A locale with an empty language and only the ISO country code makes
            // getDisplayCountry return just the country name, translated into the requested
            // locale.
            Locale dummyLocale = new Locale("", country.getIso2Code());
            countries.add(new CollationLabelValueBean(collator.getCollationKey( dummyLocale.getDisplayCountry(locale)), country.getIso2Code()));
        }
        return countries;
    }

    /** Returns an array of days, 01-31 */
    public static LabelValueBean[] getDaysForDropDown() {
        LabelValueBean[] days = new LabelValueBean[ 31 ];
        for( int i = 0;i < days.length;i++ ) {
            int dayNum = i+1;
            // Days below 10 are zero-padded, e.g. 7 becomes "07", so label and value are always
            // two digits.
            String label = (dayNum < 10 ? "0"+dayNum : ""+dayNum);
            days[ i ] = new LabelValueBean( label, label );
        }

        return days;

    }

    /** Returns an array of months, 01-12
     * @param allowNull - include blank value*/
    public static LabelValueBean[] getMonthsForDropDown( boolean allowNull ) {
        List<LabelValueBean> months = new ArrayList<LabelValueBean>();
        // The blank entry goes first so that a form with no month selected matches it.
        if ( allowNull ) months.add( new LabelValueBean( "", "" ) );

        for( int j = 1;j <= 12;j++ ) {
            // j - 9 <= 0 holds for 1 through 9, so those are padded: 9 becomes "09", while 10
            // stays "10".
            String monthNumber = (j - 9 <= 0 ? "0"+String.valueOf( j ) : String.valueOf( j ));
            months.add( new LabelValueBean( monthNumber, monthNumber ) );
        }


        LabelValueBean[] monthBeans = new LabelValueBean[ months.size() ];
        months.toArray( monthBeans );
        return monthBeans;

    }

    /**
     * Returns twelve dates, January through December of the current year, for month-name
     * drop-downs.
     */
    public static Collection<Date> getDatesForMonthDropDown(){
    	// Day of month and time of day come from the current moment; only the month is changed.
    	Calendar calendar = Calendar.getInstance();
    	calendar.set(Calendar.MONTH, Calendar.JANUARY);
    	Collection<Date> dates = new ArrayList<Date>();
    	dates.add(calendar.getTime());
    	for(int i = 0; i < 11; i++){
    		// roll changes the month without carrying into the year. Eleven rolls from January end
    		// at December.
    		calendar.roll(Calendar.MONTH, true);
    		dates.add(calendar.getTime());
    	}
    	return dates;
    }
    
    /** Returns an array of years */
    public static LabelValueBean[] getYearDropdown(String startYear,String endYear,boolean allowNull ) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric year.
        int start = Integer.parseInt( startYear );
        int end = Integer.parseInt( endYear );

        return getYearDropdown(start,end,allowNull);
    }
    public static LabelValueBean[] getYearDropdown(int startYear,int endYear,boolean allowNull ) {

        List<LabelValueBean> yearlist = new ArrayList<LabelValueBean>();

        // Years ascend from startYear to endYear inclusive, e.g. 3 to 5 gives 3, 4, 5. If
        // startYear is greater than endYear, no years are added.
        for( int i = startYear;i <= endYear;i++ ) {
            String year = String.valueOf( i );
            LabelValueBean yearBean = new LabelValueBean( year, year );
            yearlist.add( yearBean );
        }
        // The blank choice is inserted at index 0 after the loop, so it always comes before the
        // years. Its label is null and its value is empty.
        if ( allowNull ) yearlist.add( 0, new LabelValueBean(null, ""));
        LabelValueBean[] yearBeans = new LabelValueBean[ yearlist.size() ];
        yearlist.toArray( yearBeans );
        return yearBeans;
    }
    /**
     * Same as getYearDropdown, but startYear must be the larger number because the loop counts
     * down to endYear, e.g. 5 to 3 gives 5, 4, 3.
     */
    public static LabelValueBean[] getDescYearDropdown(String startYear,String endYear,boolean allowNull ) {
        int start = Integer.parseInt( startYear );
        int end = Integer.parseInt( endYear );
        List<LabelValueBean> yearlist = new ArrayList<LabelValueBean>();

        for( int i = start;i >= end;i-- ) {
            String year = String.valueOf( i );
            LabelValueBean yearBean = new LabelValueBean( year, year );
            yearlist.add( yearBean );
        }
        if ( allowNull ) yearlist.add( 0, new LabelValueBean(null, ""));
        LabelValueBean[] yearBeans = new LabelValueBean[ yearlist.size() ];
        yearlist.toArray( yearBeans );
        return yearBeans;
    }

    public static ActionMessages createActionMessages( MsgContainer result ) {
    	return createGroupMessages( ActionMessages.GLOBAL_MESSAGE, result );
    }
    
    /**
     * Adds one message per key of the container, all under the given property. Messages follow the
     * map's key iteration order. result must not be null.
     */
    public static ActionMessages createGroupMessages( String group, MsgContainer result ) {
        ActionMessages messages = new ActionMessages();
        Map<String, Object[]> msgData = result.getMsgKeys();
        Iterator<String> iter = msgData.keySet().iterator();
        while( iter.hasNext() ) {
            String msgKey = iter.next();
            Object[] msgArgs = msgData.get( msgKey );

            ActionMessage msg = new ActionMessage( msgKey, msgArgs);
            messages.add( group, msg);
        }
        return messages;
    }

    /**
     * Each message goes under the property that PropertyRegistry maps its key to, so a page can
     * show it next to that field.
     */
    public static ActionMessages createPropertyActionMessages( MsgContainer result ) {
        ActionMessages messages = new ActionMessages();
        Map<String, Object[]> msgData = result.getMsgKeys();
        Iterator<String> iter = msgData.keySet().iterator();
        while( iter.hasNext() ) {
            String msgKey = iter.next();
            Object[] msgArgs = msgData.get( msgKey );

            ActionMessage msg = new ActionMessage( msgKey, msgArgs);
            String propertyName = PropertyRegistry.getProperty(msgKey);
            //propertyName should never be null but if programming error occurs
            //certainly shouldn't halt the working of application, so skip it.
            if (propertyName != null) {
                messages.add( propertyName, msg);
            }
        }
        return messages;
    }
    
    /**
     * Each key is used both as the property and as the message key, and the message has no
     * arguments. A null list or a null messages object leaves everything unchanged.
     */
    public static void createErrPropertyActionMessages(ActionMessages messages, List<String> result ) {
        if (messages != null && result != null) {
			Iterator<String> en = result.iterator();
			while (en.hasNext()) {
				String msgKey = en.next();
				ActionMessage msg = new ActionMessage(msgKey);
				messages.add(msgKey, msg);
			}
        }
    }

    public static ActionMessages convertVEC2AM(ActionMessages messages, ValidationErrorContainer validationErrorContainer, String groupKey)
    {
        return convertVEC2AM(messages,validationErrorContainer,groupKey,null);
    }

    /**
     * Adds to the given messages and returns them, or returns a new instance when messages is
     * null. The message lookup runs in order: first by the validation error, then by its field
     * error type, and then the processor, if one exists, may replace the result.
     */
    public static ActionMessages convertVEC2AM(ActionMessages messages, ValidationErrorContainer validationErrorContainer, String groupKey, ErrorProcessorRegistry processorRegistry)
    {
        ActionMessages actionMessages = (messages == null) ? new ActionMessages() : messages;

        if (validationErrorContainer != null && validationErrorContainer.size() > 0) {
            Iterator<ValidationError> iterator = validationErrorContainer.getIterator();
            while (iterator.hasNext()) {
                ValidationError validationError = iterator.next();
                ValidationField validationField = validationError.getValidationField();

                ActionMessage actionMessage = ActionMessageRegistry.getActionMessageFromVE(validationError);
                //Fall back to the message registered for the field error type.
                if (actionMessage == null) {
                    ValidationFieldError validationFieldError = validationError.getValidationFieldError();
                    actionMessage = ActionMessageRegistry.getActionMessageFromVFE(validationFieldError);
                }

                //processorRegistry allows special handling
                //of specific validation errors.
                if (processorRegistry != null)
                {
                    ValidationErrorProcessor processor = processorRegistry.getErrorProcessor(validationError);
                    if (processor != null)
                    {
                        actionMessage = processor.processValidationError(actionMessage, validationError);
                    }
                }
                // Every message is filed under the input name of its field, so field-level tags
                // can display it.
                actionMessages.add(InputFieldRegistry.getInputNameByVF(validationField), actionMessage);

                // With a group key, the same message is added a second time under that key, so it
                // can also be listed as a group.
                if (groupKey != null){
                	actionMessages.add(groupKey, actionMessage);
                }
            }
        }
        return actionMessages;
    }

    public static Object relayAttribute(String attribName, HttpServletRequest request) {
        return relayAttribute(attribName, request, true);
    }

    /**
     * Finds an attribute in the session with the name of attribName and places it
     * in the request if it is found.
     * 
     * @param attribName Name of the attribute to get from the session.
     * @param request Current request for the page.
     * @param removeFromSession whether to remove the attribute from the session once relayed.
     */
    public static Object relayAttribute(String attribName, HttpServletRequest request, boolean removeFromSession) {
        Object value = request.getSession().getAttribute(attribName);
        if (value != null) {
            request.setAttribute(attribName, value);
            if (removeFromSession) {
                request.getSession().removeAttribute(attribName);
            }
        }
        return value;
    }

    /** Checks if a specific error key is set. Looks for any matching keys
     * @param request HttpServletRequest to get ActionMessages from
     * @param errorKey the error (ActionMessage) string key to search for
     * @return boolean designating whether or not the errorKey is set on the page
     */
    public static boolean isErrorSet(HttpServletRequest request, String errorKey) {
        return isErrorSet(request,errorKey,null);
    }

    /** Checks if a specific error key is set. Looks for any matching keys
     * @param actionMessages - instance of action messages
     * @param errorKey the error (ActionMessage) string key to search for
     * @return boolean designating whether or not the errorKey is set on the page
     */
    public static boolean isErrorSet(ActionMessages actionMessages, String errorKey) {
        return isErrorSet(actionMessages,errorKey,null);
    }

    /** Checks if a specific error key is set. Looks for exact match on the ActionMessage key
     * @param request HttpServletRequest to get ActionMessages from
     * @param errorKey the error (ActionMessage) string key to search for
     * @param shouldMatch the ActionMessage object to check for. Its key must match exactly.
     * @return boolean designating whether or not the errorKey is set on the page
     */
    public static boolean isErrorSet(HttpServletRequest request, String errorKey, ActionMessage shouldMatch) {
        // Reads the same session attribute that saveMessages writes.
        ActionMessages actionMessages = (ActionMessages)request.getSession().getAttribute("ACTION_MESSAGES");
        return isErrorSet(actionMessages, errorKey, shouldMatch);
    }

    /** Checks if a specific error key is set. Looks for exact match on the ActionMessage key
     * @param actionMessages - instance of action messages
     * @param errorKey the error (ActionMessage) string key to search for
     * @param shouldMatch the ActionMessage object to check for. Its key must match exactly.
     * @return boolean designating whether or not the errorKey is set on the page
     */
    public static boolean isErrorSet(ActionMessages actionMessages, String errorKey, ActionMessage shouldMatch) {
        if (actionMessages == null) {
            return false;
        }

        // get returns the messages filed under errorKey as a property name.
        Iterator iterator = actionMessages.get(errorKey);
        if (iterator.hasNext()) {
        	// Without shouldMatch, any message under the property counts as a match.
        	if (shouldMatch == null) {
                return true;                
            }
            boolean match = false;
        	while (iterator.hasNext()) {
                ActionMessage actionMessage = (ActionMessage)iterator.next();
                if (actionMessage.getKey().equals(shouldMatch.getKey())) {
                    match = true;                   
                }
            }
            return match;
        } else {
            return false;
        }
    }

    /**
     * Method setSessionAttribute
     *
     * @param request HttpServletRequest
     * @param key     String
     * @param value   Object
     */
    public static void setSessionAttribute( HttpServletRequest request, String key, Object value ) {
        request.getSession().setAttribute( key, value );
    }

    /**
     * Method getSessionAttribute
     *
     * @param request HttpServletRequest
     * @param key     String
     *
     * @return Object
     */
    public static Object getSessionAttribute( HttpServletRequest request, String key ) {
        return getSessionAttribute( request, key, false );
    }

    /**
     * The value is read before it is removed, so the caller still gets it when remove is true.
     */
    public static Object getSessionAttribute( HttpServletRequest request, String key,boolean remove ) {
        Object o = request.getSession().getAttribute( key );
        if ( remove ) removeSessionAttribute(request,key);
        return o;
    }
    public static void removeSessionAttribute( HttpServletRequest request, String key ) {
        request.getSession().removeAttribute( key );
    }
    
    /**
     * Null or empty messages clear the attribute, so stale messages do not carry over to the next
     * page and isAnyMessageSet stays accurate.
     */
    public static void saveMessages( HttpServletRequest request, ActionMessages messages ) {
		if ( messages != null && !messages.isEmpty() ) {
			request.getSession().setAttribute( "ACTION_MESSAGES", messages );
		} else {
			request.getSession().removeAttribute( "ACTION_MESSAGES" );
		}
    }

    public static ActionMessages getMessages( HttpServletRequest request ) {
    	return (ActionMessages) getSessionAttribute( request, "ACTION_MESSAGES" );
    }

    public static boolean isAnyMessageSet( HttpServletRequest request ) {
    	ActionMessages actionMessages = getMessages(request);
    	if ( actionMessages == null ) {
    		return false;
    	}
    	return !actionMessages.isEmpty();
    }


    public static boolean isCcError(ActionMessages actionMessages) {
        if (actionMessages == null) {
            return false;
        }

        return false;
    }
    public static boolean isNameError(ActionMessages actionMessages) {
        if (actionMessages == null) {
            return false;
        }
        return false;
    }

    public static boolean isAddressError(ActionMessages actionMessages) {
        if (actionMessages == null) {
            return false;
        }
        return false;
    }

    public static boolean isTaxError(ActionMessages actionMessages) {
        if (actionMessages == null) {
            return false;
        }

        // Only messages under the "pageerror" property are checked.
        Iterator pageErrors = actionMessages.get("pageerror");
        while (pageErrors.hasNext()) {
            ActionMessage message = (ActionMessage)pageErrors.next();
            if (ActionMessageRegistry.isTaxError(message)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Returns a new forward with the parameter appended to its path and the redirect flag kept.
     * The given forward is not modified, and a null forward is returned as is.
     */
    public static ActionForward addParameter( ActionForward actionForward, String name, String value ) {
    	
    	if ( actionForward == null ) {
    		return actionForward;
    	}
    	QueryUrl queryUrl = new QueryUrl(actionForward.getPath());
    	queryUrl.addArgument(name, value);
    	
    	return new ActionForward(queryUrl.toString(), actionForward.getRedirect());
    }
    
    public static ActionForward queryUrlToActionForward(QueryUrl queryUrl, boolean redirect){
    	if ( queryUrl == null ) {
            return null;
        }
    	return new ActionForward(queryUrl.toString(), redirect);
    }

    /**
     * Checks whether site access is IP address restricted, and if it is then
     * performs the check and redirects the request in case of failure.
     * 
     * @param request servlet request
     * @param response servlet response
     * @param site site
     * @param ipFilter filter of allowed addresses
     */
	public static void checkSiteAccessControl(HttpServletRequest request,
			HttpServletResponse response, String site, String ipFilter) {
		// Settings are looked up in the "global" group. The flag defaults to false, so a site
		// without the setting has no restriction.
		SiteConfigs config = WebSiteConfigsManager.WEB_MGR.getSiteConfigs("global", site);
		if (config.getBoolean("enable.restricted.access", false)) {
			checkAccessControl(request, response, ipFilter);
		}
    }
    
	public static void checkAccessControl(HttpServletRequest request, HttpServletResponse response, String ipFilter) { 
		// The client address from the request is checked against the allowed set built from
		// ipFilter. Any address outside that set is sent to the unauthorized page.
		if (!InternalAddress.instance(ipFilter).contains(request.getRemoteAddr())) {
    		safeRedirect(response, "/error/unauthorized.jsp");
    	}	
	}

	/**
	 * Makes a url that keeps the user's session: the base with the given
	 * parameters and the session's own (the lkey when parameters are not hidden).
	 * @param base the url
	 * @param request the current request
	 * @param params parameter names to values
	 * @return the url
	 */
	public static QueryUrl sessionUrl(String base, HttpServletRequest request, Map<String, String> params) {
		QueryUrl url = new QueryUrl(base);
		// Caller parameters are added first and the session's own parameters after them. params
		// must not be null.
		for (String name : params.keySet()) {
			url.addArgument(name, params.get(name));
		}
		ParamUtils.addParams(request, url);
		return url;
	}

	/**
	 * Sends a redirect and ignores any failure, such as a response that is already committed, so
	 * callers always continue.
	 */
	public static void safeRedirect(HttpServletResponse resp, String url) {
		try {
			resp.sendRedirect(url);
		} catch (Exception ex) {
			// Ignore any exception
		}
	}

}
