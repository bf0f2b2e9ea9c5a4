/*
 * Prepares the light registration page: it clears any word-verification challenge, runs the base
 * message relay, sets up the cookie test, fills page variables and form fields, and forwards to
 * success. The messages read before the base call decide whether the form is reset: with none, old
 * inputs are wiped, and with some, the submitted values stay so the user can correct them. A redr
 * parameter is stored in the session, where LightRegAction reads it to redirect after a successful
 * signup.
 */
package com.d2.html.struts.reg;

import com.d2.client.user.Account;
import com.d2.client.user.MasterAccount;
import com.d2.html.page.image.WordVerification;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.common.DynaActionFormHelper;
import com.d2.html.struts.login.StrutsAuthHelper;
import com.d2.html.util.CookieTester;
import com.d2.html.util.WebResourceBundles;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;
import com.d3.web.WebProperties;

import java.util.Iterator;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

/**
 * View Action for Light Registration.
 */

public class LightRegViewAction extends BaseView {

    private static final MarketingProps MYPROPS = new MarketingProps();
    private static final Log GL = LogFactory.getLog(LightRegViewAction.class);
    private static final String NEWWORD = "lightreg_newword";

    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                throws Exception {
    	DynaActionForm dyfrm = (DynaActionForm) form;
    	
    	// Clearing the challenge and the new-word flag means a view never carries over the
    	// previous verification state.
    	request.getSession().removeAttribute("wordVerification");
    	dyfrm.set(NEWWORD, "");
    	// Read before the base execute runs its relay; this snapshot decides further down whether
    	// the form is reset.
    	ActionMessages messages = StrutsPageUtils.getMessages(request);
        super.execute(mapping,form,request,response);

        CookieTester cookieTest = new CookieTester(request);
        if(!cookieTest.isEnabled()) {
            cookieTest.prepare();
        }
        
       
        
        ActionForward success = mapping.findForward("success");

        p_populatePageVars(request, mapping, messages, dyfrm);
        p_populateForm(request, dyfrm);
        StrutsPageUtils.relayAttribute("nlruser", request, false);

        // With no messages, as on a fresh visit, the form is reset; after a failed submit the
        // messages keep the entered values on screen.
        if (messages == null || messages.isEmpty()) {

            //removing all pre-filled old inputs
            p_initializeForm( mapping, request, dyfrm);
        } 
        
        // Only a non-empty redr overwrites the stored value, so an earlier one survives views that
        // lack the parameter.
        String redr = request.getParameter("redr"); 
        if ( !StringUtils.isEmpty(redr) ) {
        	StrutsPageUtils.setSessionAttribute(request, "redr", redr);
        }

        return success;
    }

    private void p_initializeForm( ActionMapping mapping, 
                                   HttpServletRequest request, 
                                   DynaActionForm form ) {
        form.reset( mapping, request );
    }

    private void p_populatePageVars(HttpServletRequest request, 
                                    ActionMapping mapping,
                                    ActionMessages ams, DynaActionForm form) 
               {

        ResourceBundle bundle = WebResourceBundles.instance().getBundle("reg/lightreg/lightreg",null);
        // For example, an empty year or "19x0" is replaced with the bundle's format text, while
        // "1985" is kept.
        if(StringUtils.isEmpty((String)form.get("birth_year")) || 
                !StringUtils.isDigitString((String)form.get("birth_year"))){
            //this is so we have a non-number initially in the year for validation of required and numeric
            form.set("birth_year", bundle.getObject("birth.year.format"));
        }
        
        //alt name mirrors the screen name
        form.set("altName",form.get("screenname"));
        
		StrutsAuthHelper.setWordVer(request);
        
        //flag accounts whose password is unknown
        Account account = WebProperties.get(request).getAccount();
        // passwordUnknown is set only when a current account exists and its password is flagged
        // unknown or is empty; with no account nothing is set.
        if(account!=null && (!account.isPasswordKnown() || 
                StringUtils.isEmpty(account.getPassword()))) {
            request.setAttribute("passwordUnknown",Boolean.TRUE);
        }
        
        request.setAttribute("displayLoginUrl",Boolean.TRUE);
        WordVerification wv = (WordVerification)request.getSession().getAttribute("wordVerification");
        // The word exposed to the page comes from the session challenge after
        // StrutsAuthHelper.setWordVer has run.
        request.setAttribute("verification", wv.getWord());
    }
    
    private static boolean p_isScreenNameErrorSet(ActionMessages ams) {
        return StrutsPageUtils.isErrorSet(ams,"screenname");
    }

    /**
     * True when any message property other than screenname or pageerror is present; a null set
     * counts as none.
     */
    private static boolean p_isOtherErrorSet(ActionMessages ams) {

        if(ams==null) {
            return false;
        }
        Iterator i = ams.properties();
        while(i.hasNext()) {
            String property = (String)i.next();
            
            if(!property.equals("screenname") && !property.equals("pageerror")) {
                return true;
            }
        }

        return false;
    }
    
    private void p_populateForm(HttpServletRequest request, DynaActionForm form)
    {
        Boolean nlrUser = (Boolean) StrutsPageUtils.getSessionAttribute(request, "nlruser");

        // The form is pre-filled only when the nlruser session flag is true, and the
        // updatedAccount session value takes precedence over the request's current account.
        if (nlrUser != null && nlrUser.booleanValue())
        {
            Account userAccount = (Account) StrutsPageUtils.getSessionAttribute(request, "updatedAccount");
            if (userAccount == null) 
            {
                WebProperties props = WebProperties.get(request);
                userAccount = props.getAccount();
            }

            if (userAccount == null)
            {
                GA.lan(" Could not retrieve account to perform NLR.");
                // With no account found, the flag is removed so that later views stop trying to
                // pre-fill.
                StrutsPageUtils.removeSessionAttribute(request, "nlruser");
            }
            else
            {
                DynaActionFormHelper.populateFormFromMasterAccount(
                        (MasterAccount) userAccount, form);
            }
        }
    }
}
