/*
 * Adds a password check on top of the login check in Authenticated. After the base preprocess lets
 * the user through, a user with a known, non-empty password must hold a reauth token that appears
 * in the token list kept by VerifyPasswordAction. If the token is absent, the current page and the
 * pending reauth return type and value are saved as Destinations. A RedirectionException then
 * sends the user to the verify-password page. getDestination later hands back the saved page once,
 * as an ActionForward.
 */
package com.d2.html;

import com.d2.html.struts.HitRequestProcessor;
import com.d2.html.struts.StrutsPageUtils;
import com.d2.html.struts.account.VerifyPasswordAction;
import com.d2.html.util.ParamUtils;
import com.d2.html.util.SessionLocal;
import com.d2.util.StringUtils;
import com.d3.web.url.QueryUrl;

import java.io.IOException;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForward;

public class ReAuthenticated extends Authenticated
{
        public String m_isReAuthenticated = "false";
        public static final String RE_AUTH_PARAM = "ea.reauthenticated";

        private static final SessionLocal<Destinations> gDestinations = new SessionLocal<Destinations>();

        private static final Log LOG = LogFactory.getLog(ReAuthenticated.class);

        @Override
        public boolean preprocess(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
        {
                // In the base class an unauthenticated request either returns true early or is
                // redirected by exception, so past this point getAccount has a user to load.
                if (!super.preprocess(request, response))
                        return false;

                // if there's no password, or password is unknown, then don't verify password
                if (StringUtils.isEmpty(getAccount().getPassword()) || !getMasterAccount().isPasswordKnown())
                {
                        // Accounts without a usable password cannot be reverified. The pending
                        // reauth values and any saved destination are cleared so they do not
                        // affect a later request, and the page is shown.
                        LOG.info("non light registered user - skipping verify password page.");
                        HitRequestProcessor.gReauthReturnType.remove(request);
                        HitRequestProcessor.gReauthReturnValue.remove(request);
                        HitRequestProcessor.gReauthToken.remove(request);
                        gDestinations.remove(request);
                        return true;
                }

                String reauthToken = HitRequestProcessor.gReauthToken.get(request);
                List<String> sessionTokens = VerifyPasswordAction.gSessionReauthToken.get(request);
                // Passing needs the exact token from this request to appear in the list; a null or
                // unknown token falls through to the redirect.
                if (sessionTokens.contains(reauthToken))
                {
                        // the token stays in the session until it expires.
                        return true;
                }
                else
                {
                        p_setReturnLocation(request);
                        p_redirectToVerifyPassword(request);
                        // Not reached in practice, because p_redirectToVerifyPassword always
                        // throws RedirectionException.
                        return false;
                }
        }

        /**
         * Returning true makes the base preprocess redirect to the fatal-error or login page when
         * authentication fails, instead of serving the page anonymously.
         */
        @Override
        protected boolean attemptAuthentication()
        {
                return true;
        }

        /**
         * The return type and value are read into Destinations before they are removed, so this
         * order must stay.
         */
        private void p_setReturnLocation(HttpServletRequest request)
        {
                // get the current page info
                gDestinations.set(request, new Destinations(getUserNeutralUrl(), HitRequestProcessor.gReauthReturnType.get(request), HitRequestProcessor.gReauthReturnValue.get(request)));
                HitRequestProcessor.gReauthReturnType.remove(request);
                HitRequestProcessor.gReauthReturnValue.remove(request);
        }

        /**
         * The redirect is sent when the exception is constructed; serviceRequest in the base class
         * catches it and does nothing further.
         */
        private void p_redirectToVerifyPassword(HttpServletRequest request)
        {
                QueryUrl reAuthUrl = new QueryUrl("/account/verifypassword.do");

                ParamUtils.addParams(request, reAuthUrl);

                // and throw us into the authentication url
                throw new RedirectionException(reAuthUrl, mResponse);
        }

        /**
         * Reading the destination also removes it, so a second call for the same request returns
         * null until p_setReturnLocation stores a new one.
         */
        public static ActionForward getDestination(HttpServletRequest request)
        {
                if (gDestinations != null && gDestinations.get(request) != null)
                {
                        QueryUrl queryUrl = gDestinations.get(request).getCurrentPage();
                        gDestinations.remove(request);
                        return StrutsPageUtils.queryUrlToActionForward(queryUrl, true);
                }
                return null;
        }

        /**
         * Holds where to return after the password is verified: the user-neutral URL of the page,
         * plus the reauth return type and value taken from HitRequestProcessor.
         */
        private class Destinations
        {
                private QueryUrl currentPage;
                private String returnType;
                private String returnValue;

                Destinations(QueryUrl current, String returnType, String returnValue)
                {
                        this.currentPage = current;
                        this.returnType = returnType;
                        this.returnValue = returnValue;
                }

                public QueryUrl getCurrentPage()
                {
                        return currentPage;
                }

                public void setCurrentPage(QueryUrl currentPage)
                {
                        this.currentPage = currentPage;
                }

                public String getReturnType()
                {
                        return returnType;
                }

                public void setReturnType(String returnType)
                {
                        this.returnType = returnType;
                }

                public String getReturnValue()
                {
                        return returnValue;
                }

                public void setReturnValue(String returnValue)
                {
                        this.returnValue = returnValue;
                }
        }

}
