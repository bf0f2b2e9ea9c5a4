package com.d2.html.page.common.account;

import com.d2.client.user.Account;
import com.d2.client.user.AccountCategory;
import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.ScreenName;
import com.d2.client.user.ScreenNameGeneratorId;
import com.d2.client.user.UserException;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationException;
import com.d2.core.client.service.ServiceException;
import com.d2.serv.validation.ValidationRuleSet;
import com.d2.serv.validation.ValidationRuleSetFactory;
import com.d2.util.StringUtils;
import com.d2.util.log.GA;
import com.d2.util.reflect.ReflectUtil;
import com.d2.web.core.account.AccountBuilder;
import com.d2.web.core.account.AccountRequest;
import com.d2.web.core.account.AccountValidationFlags;

import java.util.Map;

/**
 * Request that creates a new account and suggests screennames when the requested one is taken.
 */
public class CreateAccountRequest extends AccountRequest {
    /**
     * These defaults are used when the request omits suggest_keywords or suggest_count, and always
     * by the account-only constructor.
     */
    private static final int DEF_SUGGEST_SNAME_COUNT = 5;
    private static final String[] DEF_SUGGEST_SNAME_KEYWORDS = {"player"};
    private Account m_accountToAdd;
    private String m_clientIp;
    //data used for suggesting screennames
    private ScreenName m_base;
    private AccountCategory m_category;
    private ScreenNameGeneratorId m_gid;
    private String[] m_keywords;
    private int m_count;

    /**
     * Constructs this request
     *
     * @param params    the request parameters
     */
    public CreateAccountRequest(Map params) {
        m_accountToAdd = AccountBuilder.buildAccount(params);
        // client_ip is mandatory for both map-based constructors. Without it, construction fails
        // with IllegalArgumentException after the account has already been built.
        String tmpClientIp = (String) params.get("client_ip");
        if (tmpClientIp == null) {
            throw new IllegalArgumentException("clientIp is null");
        }
        m_clientIp = tmpClientIp;
        p_prepareSuggestScreenNames(params);
    }


    /**
     * Constructs this request from the request parameters and an existing account
     *
     * @param params the request parameters
     * @param account the account to rebuild
     */
    public CreateAccountRequest(Map params, Account account) {
        m_accountToAdd = AccountBuilder.buildAccount(params, account);
        String tmpClientIp = (String) params.get("client_ip");
        if (tmpClientIp == null) {
            throw new IllegalArgumentException("clientIp is null");
        }
        m_clientIp = tmpClientIp;
        p_prepareSuggestScreenNames(params);
    }

    /**
     * Constructs this request for the given account, using default screenname suggestion settings
     * @param account the account to create
     */
    public CreateAccountRequest(Account account) {

        // This constructor leaves m_clientIp null, and process passes it to addAccount unchanged.
        // The suggestion base and category are taken from the account itself.
        m_accountToAdd = account;
        m_base = m_accountToAdd.getScreenName();
        m_category = m_accountToAdd.getAccountCategory();
        m_gid = ScreenNameGeneratorId.GENERAL;
        m_keywords = DEF_SUGGEST_SNAME_KEYWORDS;
        m_count = DEF_SUGGEST_SNAME_COUNT;
    }

    /**
     * Based on the current state of this request, this method returns a list of suggested screennames when the actual
     * account creation request fails due to duplicate screenname.  This method will return null based on any other type
     * of error condition.
     * @return a suggested screennames array based on the base screenname that actually existed
     * @throws ValidationException
     * @throws UserException
     * @throws ServiceException
     */
    public ScreenName[] getForceSuggestedScreenNames() throws ValidationException, UserException, ServiceException {
        // m_result holds suggestions only after process failed with ACCOUNT_IN_USE. Otherwise the
        // service is asked again, which gives null if it fails.
        return m_result instanceof ScreenName[] ? (ScreenName[]) m_result : p_getSuggestedScreenNames();
    }

    private void p_prepareSuggestScreenNames(Map params) {
        // If suggest_base is absent, screenname is used and written back into params so that
        // makeScreenNameBase sees it. The caller's map is therefore changed and must be mutable.
        String tmpBase = (String) params.get("suggest_base");
        if (tmpBase == null) {
            tmpBase = (String) params.get("screenname");
            if (tmpBase == null) {
                throw new IllegalArgumentException("screenname base and screenname are both null");
            }
            params.put("suggest_base", tmpBase);
        }
        m_base = AccountBuilder.makeScreenNameBase(params);
        m_category = AccountBuilder.makeAccountCategory(params);
        m_gid = AccountBuilder.makeScreenNameGeneratorId(params);
        // suggest_keywords must be stored as a String[]. Any other type throws ClassCastException.
        m_keywords = (String[]) params.get("suggest_keywords");
        if (m_keywords == null) {
            m_keywords = DEF_SUGGEST_SNAME_KEYWORDS;
        }
        String tmpCount = StringUtils.nullable((String) params.get("suggest_count"));
        // An empty suggest_count gives the default of 5. A non-numeric value throws
        // NumberFormatException.
        m_count = (tmpCount.length() > 0) ? Integer.parseInt(tmpCount) : DEF_SUGGEST_SNAME_COUNT;
    }

    private ScreenName[] p_getSuggestedScreenNames() {
        ScreenName[] result = null;
        // A ServiceException gives null instead of propagating.
        try {
            result = AccountServiceSngl.get().suggestScreenNames(m_gid, m_category, m_base, m_keywords, m_count);
        } catch (ServiceException e) {
        }
        return result;
    }

    /**
     * Processes this request
     *
     * @throws ValidationException
     * @throws UserException
     * @throws ServiceException
     */
    @Override
    public void process() throws ValidationException, UserException, ServiceException {
        try {
            // On ACCOUNT_IN_USE, suggestions are stored in m_result before the exception is
            // rethrown, so callers can read getSuggestedScreenNames after catching it. Any other
            // UserException leaves m_result as it was.
            m_result = AccountServiceSngl.get().addAccount(m_accountToAdd, m_clientIp);
        } catch (UserException ue) {
            if (ue.equals(UserException.ACCOUNT_IN_USE)) {
                m_result = p_getSuggestedScreenNames();
            }

            throw ue;
        }
    }

    /**
     * Validates this request given the validationFlags.
     *
     * @param validationFlags
     * @param params
     * @return the validation errors
     * @throws ServiceException
     */
    @Override
    public ValidationErrorContainer validate(final AccountValidationFlags validationFlags, Map params)
            throws ServiceException {

        ValidationErrorContainer errors = new ValidationErrorContainer();
        // Errors from the category rule set are collected first, and the flag-driven checks are
        // then appended to the same container.
        final ValidationRuleSet vr = ValidationRuleSetFactory.getByAccountCategory(m_accountToAdd.getAccountCategory());
        try {
            vr.getAccountValidator().validate(m_accountToAdd);
        } catch (ValidationException ve) {
            errors.addAll(ve.getValidationErrorContainer());
        }
        errors = AccountRequestValidator.doAccountValidation(validationFlags, m_accountToAdd, errors, params);
        return errors;
    }

    /**
     * Verifies if a screenname is available
     *
     * @return true if it is, otherwise false
     */
    public boolean isScreennameAvailable() throws UserException, ValidationException, ServiceException {
        /*** Basic sanity check */
        if ((m_accountToAdd == null) || (m_accountToAdd.getScreenName() == null)
                || (m_accountToAdd.getScreenName().getName().length() < 1)) {
            throw new IllegalStateException("Account or Screenname have not been initialized.");
        } else if (StringUtils.isEmpty(m_clientIp)) {
            GA.lan("CreateAccountRequest:isScreennameAvailable: rejecting request as IP is missing");
            throw new IllegalStateException("Client Ip is empty or not initialized");
        }
        try {
            // The service reports an unavailable name by throwing UserException. Any other
            // exception propagates.
            AccountServiceSngl.get().isScreenNameAvailable(
                    m_accountToAdd.getAccountCategory(), m_accountToAdd.getScreenName());
            return true;
        } catch (UserException e) {
            return false;
        }
    }

    /**
     * Gets the account to be created
     *
     * @return the account
     */
    public Account getAccountToCreate() {
        return m_accountToAdd;
    }

    /**
     * Sets the account to be created
     *
     * @param account
     */
    public void setAccountToCreate(Account account) {
        m_accountToAdd = account;
    }

    /**
     * Gets the created account after successful process.  If this request has not yet been processed, this method
     * returns null.
     * @return the created account
     */
    public Account getCreatedAccount() {
        // m_result is either the created Account or the suggestion array, so at most one of
        // getCreatedAccount and getSuggestedScreenNames is non-null.
        return m_result instanceof Account ? (Account) m_result : null;
    }

    /**
     * Gets suggested screennames after successful process.
     * @return the suggested screennames
     */
    public ScreenName[] getSuggestedScreenNames() {
        return m_result instanceof ScreenName[] ? (ScreenName[]) m_result : null;
    }
    
    /**
     * Returns true if an account was created
     *
     * @return true if an account created
     */
    public boolean isAccountCreated() {
        return getCreatedAccount() != null;
    }

    /**
     * Gets the string representation.
     * @return a string
     */
    @Override
    public String toString() {
        return ReflectUtil.fieldsToString(this);
    }
}
