package com.d2.client.user.auth;

import com.d2.client.user.Account;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.client.user.UserException;
import com.d2.core.client.service.ServiceException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's sign-in service: checks the password against the account
 * service; after MAX_FAILURES wrong passwords in a row a name is refused with
 * TOO_MANY_PASSWORDS_INVALID until FAILURE_WINDOW has passed.
 */
public class AuthServiceSngl {

    private static final int MAX_FAILURES = 5;
    private static final long FAILURE_WINDOW = 15 * 60 * 1000L;
    private static final AuthServiceSngl gInstance = new AuthServiceSngl();

    private final Map<String, long[]> m_failures = new ConcurrentHashMap<String, long[]>();

    public static AuthServiceSngl get() {
        return gInstance;
    }

    public Account authAccount(String loginName, NameSpaceId nameSpaceId, String password, String clientInfo)
            throws ServiceException {
        return authAccount(new ScreenName(nameSpaceId, loginName), password, clientInfo);
    }

    public Account authAccount(ScreenName screenName, String password, String clientInfo) throws ServiceException {
        String key = screenName.getName().trim().toLowerCase();
        long[] failures = m_failures.get(key);
        if (failures != null && failures[0] >= MAX_FAILURES && System.currentTimeMillis() - failures[1] < FAILURE_WINDOW) {
            throw UserException.TOO_MANY_PASSWORDS_INVALID;
        }
        Account account = AccountServiceSngl.get().getAccount(AccountServiceSngl.get().getUserId(screenName));
        if (password == null || !password.equals(account.getPassword())) {
            m_failures.merge(key, new long[] {1, System.currentTimeMillis()},
                    (a, b) -> new long[] {a[0] + 1, b[1]});
            throw UserException.PASSWORD_INVALID;
        }
        m_failures.remove(key);
        return account;
    }
}
