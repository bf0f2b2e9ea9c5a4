/*
 * Handles the light registration form submit. execute first requires the authorization check and
 * then takes one path: a new-word request clears the session challenge, a decline goes to its
 * forward or the sign-in page, and an accept runs verification and then account creation.
 * Verification gathers age, field, nickname, password, word-verification and screen-name problems
 * into one ActionMessages, and only an empty set lets the account be created, logged in with a new
 * session and the challenge cleared. On failure the sensitive fields are blanked and the messages
 * saved for the failure page; on success a session redr value that passes isLocalRedirect replaces
 * the setcookie forward.
 */
package com.d2.html.struts.reg;

import com.d2.client.user.Account;
import com.d2.client.user.AccountCategory;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.NickName;
import com.d2.client.user.UserException;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationException;
import com.d2.client.validation.ValidationField;
import com.d2.core.client.service.ServiceException;
import com.d2.html.page.common.account.AccountRequestValidator;
import com.d2.html.page.common.account.CreateAccountRequest;
import com.d2.html.page.image.WordVerification;
import com.d2.html.page.login.PostSignup;
import com.d2.html.page.login.SetAuthorizationCookie;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.action.BaseActionMapping;
import com.d2.html.struts.login.StrutsAuthHelper;
import com.d2.html.util.PageUtils;
import com.d2.serv.validation.ValidationRuleSet;
import com.d2.serv.validation.ValidationRuleSetFactory;
import com.d2.serv.validation.nickname.NickNameValidator;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;
import com.d2.web.core.account.AccountValidationFlags;
import com.d3.web.session.SessionServiceSngl;
import com.d3.web.url.QueryUrl;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.action.RedirectingActionForward;

public class LightRegAction extends BaseAction {

    private static final Log LOG = LogFactory.getLog(LightRegAction.class);
    private static final int NUM_SUGGEST_SCREENNAMES = 5;
    private static final String SUGGEST_GENERATOR_ID = "GENERAL";
    private static final String ACCEPT = "accept";
    private static final String DECLINE = "decline";
    /**
     * Form field that flags a request for a new verification word; LightRegViewAction clears the
     * same field on every view.
     */
    private static final String NEWWORD = "lightreg_newword";

    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request,
                                 HttpServletResponse response)
                throws Exception {

        DynaActionForm dyfrm = (DynaActionForm) form;
        // Unauthorized requests are redirected to the failure URL before any parameter or form
        // value is read.
        if(!SetAuthorizationCookie.checkAuthorization(request)) {
            return new RedirectingActionForward(SetAuthorizationCookie.getFailureURL().toString());
        }
        
        String accept = request.getParameter(ACCEPT);
        String decline =  request.getParameter(DECLINE);
        String newword = (String)dyfrm.get(NEWWORD);
        // A value of "1" asks only for a new verification word: the challenge is dropped, the flag
        // is cleared, and the request falls through to the failure forward without looking at
        // accept or decline.
        if (newword != null && newword.equals("1"))
        {
        	request.getSession().removeAttribute("wordVerification");
        	dyfrm.set(NEWWORD, "");
        }
        else
        {

        	// Decline is checked before accept, so a request carrying both is treated as a
        	// decline.
        	if (!StringUtils.isEmpty(decline)) {
        		ActionForward actionForward = mapping.findForward(DECLINE);
        		if (actionForward == null) {
        			// With no decline forward in the mapping, falls back to the /signin.do query
        			// URL.
        			return StrutsPageUtils.queryUrlToActionForward(new QueryUrl("/signin.do"), true);
        		}
        		return actionForward;
        	}

        	if (!StringUtils.isEmpty(accept)) {
        		ActionForward actionForward = p_handleAccept(request, response, dyfrm, mapping);
        		// Only the setcookie result, compared with equals against the mapping's forward,
        		// may be replaced by the stored redr target.
        		if (actionForward.equals(mapping.findForward("setcookie"))) {
        			Object redrStr = StrutsPageUtils.getSessionAttribute(request, "redr");
        			// The stored redr is used only if it is non-empty and isLocalRedirect accepts
        			// it; for example "/home.do" is used, while an absolute address whose host
        			// differs from the server name is ignored.
        			if ( redrStr != null && !StringUtils.isEmpty(redrStr.toString())
        					&& isLocalRedirect(request, redrStr.toString()) ) {
        				// The second argument marks this forward as a redirect to the stored
        				// target.
        				actionForward = new ActionForward(redrStr.toString(), true);
        			}
        		}
        		return actionForward;
        	}
        }
        // Reached after a new-word request and whenever neither accept nor decline is present.
        return mapping.findForward("failure");
    }

    /**
     * Accepts a target only if it stays on this server: opaque URIs such as mailto: are refused,
     * targets with no scheme and no authority are accepted, and schemes other than http or https
     * are refused. Remaining absolute or scheme-relative targets must have a host equal, ignoring
     * case, to the request's server name, and strings that do not parse are refused.
     */
    public static boolean isLocalRedirect(HttpServletRequest request, String target)
    {
        try {
            URI uri = new URI(target);
            if (uri.isOpaque()) {
                return false;
            }
            String scheme = uri.getScheme();
            // For example "/account/home.do" or "page.do?x=1" returns true here, while "//host/x"
            // has an authority and goes on to the host check.
            if (scheme == null && uri.getRawAuthority() == null) {
                return true;
            }
            if (scheme != null && !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return false;
            }
            String host = uri.getHost();
            // A null host, where the authority cannot be parsed as a server host, is refused.
            return host != null && host.equalsIgnoreCase(request.getServerName());
        } catch (URISyntaxException e) {
            return false;
        }
    }

    /**
     * Used only after a successful submit; the nickname and the new-word flag are left as they
     * are.
     */
    private void p_initializeForm(DynaActionForm form)
    {
        form.set("screenname",      null);
        form.set("password",      null);
        form.set("password_confirm",  null);
        form.set("birth_day",  null);
        form.set("birth_month",   null);
        form.set("birth_year",   null);
        form.set("email",      null);
        form.set("eaemailflag",   null);
        form.set("thirdpartyshareflag",   null);
        form.set("country",      null);
        form.set("wordverresponse",  null);
        form.set("gender", null);
    }

    /**
     * Returns setcookie when p_handleSubmit yields no messages; otherwise it prepares the form for
     * redisplay and returns failure.
     */
    private ActionForward p_handleAccept(HttpServletRequest request, 
                                      HttpServletResponse response, 
                                      DynaActionForm dyfrm,
                                      ActionMapping mapping)
                throws ServiceException
    {
        ActionMessages messages = p_handleSubmit(request,response,dyfrm,(BaseActionMapping)mapping);
        if (messages.isEmpty())
        {
            // Prevent pre-filling/showing sensitive information even in
            // successful transaction
            p_initializeForm(dyfrm);
            return mapping.findForward("setcookie");
        }
        
        String screenname = dyfrm.getString("screenname");
        // The screen name is shown again with its whitespace removed, while the password fields
        // and the typed verification response are blanked and the session challenge dropped, so
        // the redisplayed page cannot reuse the old challenge.
        dyfrm.set("screenname", StringUtils.removeWhiteSpace(screenname));
        dyfrm.set("password",      null);
        dyfrm.set("password_confirm",  null);
        dyfrm.set("wordverresponse",  null);
        request.getSession().removeAttribute("wordVerification");
        dyfrm.set(NEWWORD, "");

        // A generic page error is added only when no check has already put a message under
        // pageerror, so the banner is not added twice.
        if ( !StrutsPageUtils.isErrorSet(messages, "pageerror"))
            messages.add("pageerror",
                         ActionMessageRegistry.PAGE_ERROR);

        // Saved through StrutsPageUtils for the failure page; LightRegViewAction reads these
        // messages back and, because they are present, keeps the entered values instead of
        // resetting the form.
        StrutsPageUtils.saveMessages(request,messages); 

        return mapping.findForward("failure");
    }

    /**
      * Handles form submit: verifies the request and, if that passes,
      * creates the account.
      */
    private ActionMessages p_handleSubmit(HttpServletRequest request, 
                                          HttpServletResponse response, 
                                          DynaActionForm dyfrm,
                                          BaseActionMapping mapping)
                throws ServiceException
    {
        Map params = PageUtils.parseHttpRequestIntact(request);
        // The parsed parameter map gains client_ip from the remote address, and this same map
        // feeds both the account request and its validation.
        params.put("client_ip", request.getRemoteAddr());

        CreateAccountRequest accountRequest = new CreateAccountRequest(params); 
        ActionMessages messages = p_doVerification(request,accountRequest,params,dyfrm, mapping);
        // Creation runs only when verification found nothing, so any error returns before
        // accountRequest.process is reached.
        if(!messages.isEmpty()) {
        	return messages;
        }
        return p_doCreateAccount(request,response,accountRequest,messages,mapping);
    }

    private ActionMessages p_doVerification(HttpServletRequest request, 
                                            CreateAccountRequest accountRequest,
                                            Map params,
                                            DynaActionForm dyfrm,
                                            BaseActionMapping mapping)
                throws ServiceException
    {
                
        // Validator validates fields submitted to the form
        ActionMessages errors = new ActionMessages();
        
        MasterAccount account = (MasterAccount)accountRequest.getAccountToCreate();
        
        //check ages
        errors = AccountRequestValidator.verifyAges(account,errors);
        // An age error returns at once and skips every other check; past this point all checks add
        // to the same set.
        if(!errors.isEmpty()) {
            return errors;
        }

        //account request validates the submitted account fields
        AccountValidationFlags vFlags = new AccountValidationFlags(false,true,true,true);
        // Field validation errors become messages under the errors property, and
        // RegErrorProcessorRegistry reshapes the profanity errors so that they carry the offending
        // pattern.
        errors = StrutsPageUtils.convertVEC2AM(errors, 
                                               accountRequest.validate(vFlags,params),
                                               "errors", 
                                               new RegErrorProcessorRegistry());
        
        
        //the nickname is checked separately
        errors = checkNickName( request, dyfrm,  errors);

        // Verify password strictly for new account creation
        errors = AccountRequestValidator.verifyPasswordsMatch(params, errors);
        
        //check the word verification response against the one in the session
        WordVerification wv = (WordVerification)StrutsPageUtils.getSessionAttribute(request, "wordVerification");
        LOG.debug("WordVerification from session is " + (wv==null?"null":wv.getWord()));
        // The session challenge, which may be null, is passed as is to StrutsAuthHelper, which
        // checks it against the form.
        errors = StrutsAuthHelper.verifyWordVerification(errors, dyfrm,wv);
        
        //check if the website screen name was already used
        errors = AccountRequestValidator.checkScreenname(request, accountRequest, errors, mapping);
        
        // Because every check after the age test adds to one set, a single submit reports all of
        // its problems together.
        return errors;
    } 
        
    private ActionMessages p_doCreateAccount(HttpServletRequest request, 
                                             HttpServletResponse response, 
                                             CreateAccountRequest accountRequest,
                                             ActionMessages errors,
                                             BaseActionMapping mapping)
                throws ServiceException
    {
        // if validation succeeds, attempt to add the user
        MasterAccount account = null;
        try
        {
            accountRequest.process();
            // The created account is read only after process returns without throwing.
            account = (MasterAccount) accountRequest.getCreatedAccount();
        }
        catch (UserException ue)
        {
            // AccountRequestValidator turns the UserException into messages added to the passed
            // set, which is then returned.
            AccountRequestValidator.handleUserException(request, ue, errors, accountRequest,mapping);
            return errors;
        }
        catch (ValidationException ve)
        {
            //this should never happen 
            GA.lab(new StringBuilder().append(getClass().getName()).append(
                    "the validation failed while adding masterAccount although masterAccount").append(
                    " was already validated").toString(), accountRequest.toString(), ve);
            // Errors raised at creation time are logged and converted the same way as during
            // verification.
            return StrutsPageUtils.convertVEC2AM(errors, ve.getValidationErrorContainer(), "errors", new RegErrorProcessorRegistry());
        }
        catch (ServiceException se)
        {
            GA.lan(getClass().getName() + "service exception creating account" + se, se);
            // Service failures show only a generic page error, and the details go to the log.
            errors.add("pageerror", ActionMessageRegistry.GENERIC_ERROR);
            return errors;
        }

        //log the user in and record successful word verification attempt

        p_postSignup(request, response, account);

        // Success returns the set that was passed in, which is still empty, and p_handleAccept
        // reads that as success.
        return errors;
    }

    /**
      * Completes post signup tasks: logs the user in, clears session
      * attributes and records the word verification attempt.
      */
    private void p_postSignup(HttpServletRequest request, HttpServletResponse response, MasterAccount account)
            throws ServiceException
    {

        // log the user in
        p_authenticateUser(request, response, account);

        request.getSession().removeAttribute("wordVerification");
        // nlruser is removed so that LightRegViewAction no longer pre-fills the form from an
        // existing account.
        request.getSession().removeAttribute("nlruser");
        PostSignup.recordSuccessfulWordVerAttempt(account.getUserId());
    }

    /**
      * Authenticates the user by storing the account in the session
      * and starting a new session.
      */
    private void p_authenticateUser(HttpServletRequest request, 
    							HttpServletResponse response, 
    							Account account)
            throws ServiceException {
		
    	request.getSession().setAttribute("account", account);
        SessionServiceSngl.get().setNewSession(account,request,response);
	}
    
    //checks that the nickname is present, not too long, not in use
    //and passes the nickname validation rules
    private ActionMessages checkNickName(HttpServletRequest request,  
                                         DynaActionForm dyfrm,
                                         ActionMessages errors)
                throws ServiceException
    {

        String nickName = StringUtils.nullable(dyfrm.getString("nickname"));
        
        ValidationErrorContainer vec = new ValidationErrorContainer();
        
        // A missing or blank nickname adds the required message under both errors and nickname, so
        // it appears in the summary and beside the field; checking still continues to the lookup.
        if ( nickName == null || nickName.trim().equals("") ) {
            errors.add("errors", ActionMessageRegistry.NICKNAME_REQUIRED);
            errors.add("nickname", ActionMessageRegistry.NICKNAME_REQUIRED);
        }
        else {
        	// Length is counted in bytes of the platform default charset, not in characters: 40
        	// ASCII characters pass, while 40 characters of two bytes each (80 bytes) fail.
        	if (nickName.getBytes().length > 40) {
                errors.add("errors", ActionMessageRegistry.NICKNAME_TOO_LONG);
                errors.add("nickname", ActionMessageRegistry.NICKNAME_TOO_LONG);
        	}
        }
            
        try
        {
            //first get the account and then if its used check if it is an account with no 
            //nick name  which should be OK
            Account account = AccountServiceSngl.get().getAccount(new NickName(NameSpaceId.DEFAULT_NS, nickName));
            
            //if the nick name is not used yet, then we should perform other validation to catch 
            //profanity etc as there could be validation rules 
            if(account == null) {
                // An unused nickname is run through the MAIN category nickname validator, and a
                // rule it breaks raises the ValidationException handled below.
                ValidationRuleSet ruleSet = ValidationRuleSetFactory.getByAccountCategory(AccountCategory.MAIN);
                NickNameValidator nnv = ruleSet.getNickNameValidator();
                nnv.validate(new NickName(NameSpaceId.DEFAULT_NS, nickName));
                
                //we make the validation as success here, except  the obvious null nick name 
                // that was checked previously
                return errors;
            }
            
            //when the nick name belong to an account that has no nick name then we expect 
            //the saved nick name to be ""
            if(!account.getNickName().getName().equals(""))
            {
                // Setting pageerror here means p_handleAccept will not add its own page error on
                // top of this one.
                errors.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
                //this is invalid
                errors.add("errors", ActionMessageRegistry.NICKNAME_IN_USE );
                errors.add("nickname", ActionMessageRegistry.NICKNAME_IN_USE);
            }
        }
        catch(ValidationException vexc)
        {
            // Validator errors are moved from the screen name field to the nickname field before
            // they are merged.
            vexc.getValidationErrorContainer().
            changeValidationFieldName(ValidationField.SCREENNAME, 
                                      ValidationField.NICKNAME);
            vec.addAll(vexc.getValidationErrorContainer());
        }
        catch(Exception exc)
        {
            //any other failure is only logged
            LOG.info(exc);
        }

        // vec holds only validator errors; converting them with RegErrorProcessorRegistry puts the
        // offending pattern into nickname profanity messages.
        errors = StrutsPageUtils.convertVEC2AM(errors, vec, "errors", new RegErrorProcessorRegistry());
        return errors;
    }
}
