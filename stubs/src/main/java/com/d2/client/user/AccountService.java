package com.d2.client.user;

import com.d2.client.validation.ValidationException;
import com.d2.core.client.service.ServiceException;
import com.d2.serv.validation.ValidationRuleSetFactory;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the platform's account server: accounts kept in memory for the life of
 * the JVM, by user id, screen name and nickname (names compared without case). Callers
 * get copies, so a change lands only through updateAccount.
 */
public class AccountService {

    private final Map<UserId, Account> m_byId = new ConcurrentHashMap<UserId, Account>();
    private final Map<String, UserId> m_byScreenName = new ConcurrentHashMap<String, UserId>();
    private final Map<String, UserId> m_byNickName = new ConcurrentHashMap<String, UserId>();
    private final AtomicLong m_nextId = new AtomicLong(1000);

    public Account getAccount(UserId userId) throws ServiceException {
        Account account = userId == null ? null : m_byId.get(userId);
        if (account == null) {
            throw UserException.NOT_FOUND;
        }
        return (Account) account.clone();
    }

    /** The account holding the nickname, or null. */
    public Account getAccount(NickName nickName) throws ServiceException {
        UserId id = m_byNickName.get(p_key(nickName.getName()));
        return id == null ? null : getAccount(id);
    }

    public UserId getUserId(ScreenName screenName) throws ServiceException {
        UserId id = m_byScreenName.get(p_key(screenName.getName()));
        if (id == null) {
            throw UserException.NOT_FOUND;
        }
        return id;
    }

    public synchronized Account addAccount(Account account, String clientIp) throws ServiceException {
        ValidationRuleSetFactory.getByAccountCategory(account.getAccountCategory()).getAccountValidator().validate(account);
        isScreenNameAvailable(account.getAccountCategory(), account.getScreenName());
        p_checkNickName(account, null);
        Account added = (Account) account.clone();
        added.setUserId(new UserId(m_nextId.getAndIncrement()));
        added.setSignupDate(new Date());
        p_store(added, null);
        return getAccount(added.getUserId());
    }

    public void updateAccount(Account account) throws ServiceException {
        updateAccount(account, account.getUserId());
    }

    public synchronized void updateAccount(Account account, UserId auditUserId) throws ServiceException {
        Account old = m_byId.get(account.getUserId());
        if (old == null) {
            throw UserException.NOT_FOUND;
        }
        ValidationRuleSetFactory.getByAccountCategory(account.getAccountCategory()).getAccountValidator().validate(account);
        p_checkNickName(account, account.getUserId());
        p_store((Account) account.clone(), old);
    }

    public synchronized void changePassword(UserId userId, String oldPassword, String newPassword) throws ServiceException {
        Account account = getAccount(userId);
        if (!account.getPassword().equals(oldPassword)) {
            throw UserException.PASSWORD_INVALID;
        }
        account.setPassword(newPassword);
        updateAccount(account);
    }

    public void isScreenNameAvailable(AccountCategory category, ScreenName screenName) throws ServiceException {
        if (m_byScreenName.containsKey(p_key(screenName.getName()))) {
            throw UserException.ACCOUNT_IN_USE;
        }
    }

    /** Free screen names made from the base and the keywords. */
    public ScreenName[] suggestScreenNames(ScreenNameGeneratorId generatorId, AccountCategory category, ScreenName base,
                                           String[] keywords, int count) throws ServiceException {
        List<ScreenName> names = new ArrayList<ScreenName>();
        for (int i = 1; names.size() < count && i < 1000; i++) {
            String word = (keywords.length == 0) ? "" : keywords[i % keywords.length];
            String candidate = base.getName() + (i % 2 == 0 ? word : "") + i;
            if (!m_byScreenName.containsKey(p_key(candidate))) {
                names.add(new ScreenName(base.getNameSpaceId(), candidate));
            }
        }
        return names.toArray(new ScreenName[names.size()]);
    }

    private void p_checkNickName(Account account, UserId owner) throws ServiceException {
        String nick = account.getNickName() == null ? "" : account.getNickName().getName();
        UserId holder = m_byNickName.get(p_key(nick));
        if (nick.length() > 0 && holder != null && !holder.equals(owner)) {
            throw UserException.NICKNAME_IN_USE;
        }
    }

    private void p_store(Account account, Account old) {
        if (old != null) {
            m_byScreenName.remove(p_key(old.getScreenName().getName()));
            m_byNickName.remove(p_key(old.getNickName().getName()));
        }
        m_byId.put(account.getUserId(), account);
        m_byScreenName.put(p_key(account.getScreenName().getName()), account.getUserId());
        if (account.getNickName().getName().length() > 0) {
            m_byNickName.put(p_key(account.getNickName().getName()), account.getUserId());
        }
    }

    private static String p_key(String name) {
        return name == null ? "" : name.trim().toLowerCase();
    }
}
