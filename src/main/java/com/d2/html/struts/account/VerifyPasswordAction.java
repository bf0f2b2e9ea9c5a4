package com.d2.html.struts.account;

import com.d2.client.user.Account;
import com.d2.core.client.service.ServiceException;
import com.d2.html.ReAuthenticated;
import com.d2.html.struts.ActionMessageRegistry;
import com.d2.html.struts.HitRequestProcessor;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.login.StrutsAuthHelper;
import com.d2.html.util.SessionLocal;
import com.d2.util.StringUtils;
import com.d3.web.WebProperties;
import com.d3.web.url.QueryUrl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

/**
 * The VerifyPassword action is invoked when a re-auth key is required. It checks the
 * current user's password and, on success, records the re-auth token in the session.
 */
public class VerifyPasswordAction extends Action {

    /**
     * This is a per-session list of re-auth tokens already satisfied. It starts empty for each
     * session.
     */
    public static final SessionLocal<List<String>> gSessionReauthToken = new SessionLocal<List<String>>(){
        @Override
        protected List<String> initialValue(HttpServletRequest request) {
            return new ArrayList<String>();
        }
    };

    /**
     * Constructor for VerifyPasswordAction.
     */
    public VerifyPasswordAction() {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
     *      org.apache.struts.action.ActionForm, javax.servlet.http.HttpServletRequest,
     *      javax.servlet.http.HttpServletResponse)
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        DynaActionForm df = (DynaActionForm) form;
        ActionForward fwd = mapping.findForward("success");
        ActionMessages errors = new ActionMessages();
        /* --- Process request --- */
        if (!StringUtils.isEmpty(df.getString("button1"))) {
            df.set("button1", "");
            fwd = p_handleSubmit(request, mapping, df, errors);
        } else if (!StringUtils.isEmpty(df.getString("button2"))) {
            /* Cancel */
            df.set("button2", "");
            fwd = StrutsPageUtils.queryUrlToActionForward(new QueryUrl("/home/home.do"), true);
        }
        /* --- Initialize other page data --- */
        p_initPageVars(request, errors);
        return fwd;
    }

    /**
     * p_handleSubmit
     *
     * @param request
     * @param mapping
     * @param df
     * @param errors
     * @return ActionForward
     * @throws ServiceException
     */
    private ActionForward p_handleSubmit(HttpServletRequest request,
                                         ActionMapping mapping,
                                         DynaActionForm df,
                                         ActionMessages errors)
            throws ServiceException {
        WebProperties wp = WebProperties.get(request);
        // Prefill screenname and namespaceid from web properties.
        df.set("namespace_id", wp.getScreenName().getNameSpaceId().getId());
        df.set("screenname", wp.getScreenName().getName());

        Account account = StrutsAuthHelper.attemptAuth(request, df, errors, "errors");
        if (account != null) { // logged in
            // ---
            // Clean up the contents of the action form. No attempt to remember a
            // user's
            // name.
            // ---
            df.set("screenname", "");
            df.set("password", "");
            df.set("namespace_id", "");
            // -- add reauth to list --
            gSessionReauthToken.get(request).add(HitRequestProcessor.gReauthToken.get(request));
            HitRequestProcessor.gReauthToken.remove(request);

            // ---
            // Determine destination
            // Use the re-auth destination if there is one, otherwise go home.
            // ---

            ActionForward fwd = ReAuthenticated.getDestination(request);

            if (fwd != null) {
                return fwd;
            }
            // a Struts 2 page that asked for the password is shown once
            if (wp.getPreUrl() != null) {
                wp.setAuthenticationAttempted(true);
                fwd = StrutsPageUtils.queryUrlToActionForward(wp.getPreUrl(), true);
                // The pre URL is cleared so that the redirect happens only once.
                wp.setPreUrl(null);
                return fwd;
            }

            return StrutsPageUtils.queryUrlToActionForward(new QueryUrl("/home/home.do"), true);
        } else {
            // If login failed, return to current location.
            errors.add("pageerror", ActionMessageRegistry.PAGE_ERROR);
        }
        return mapping.findForward("success");
    }

    /**
     * @param request
     * @param errors
     */
    private void p_initPageVars(HttpServletRequest request, ActionMessages errors) {

        request.setAttribute("ACTION_MESSAGES", errors);
    }
}
