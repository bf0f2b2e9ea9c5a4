package com.d2.html.page.login;

import com.d2.client.user.UserId;
import com.d2.client.userprops.UserProperty;
import com.d2.client.userprops.UserPropertyServiceSngl;
import com.d2.core.client.service.ServiceException;
import com.d2.web.core.util.ParameterNameMapper;

/**
 * What follows a successful signup.
 */
public class PostSignup {

    /**
     * Records on the user that the word verification was passed.
     */
    public static void recordSuccessfulWordVerAttempt(UserId userId) throws ServiceException {
        UserProperty property = new UserProperty(ParameterNameMapper.WORDVER_SUCCESSFUL, "true");
        UserPropertyServiceSngl.get().setUserProperty(userId, new UserProperty[] {property});
    }
}
