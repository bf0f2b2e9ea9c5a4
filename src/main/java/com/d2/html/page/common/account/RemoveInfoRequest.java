package com.d2.html.page.common.account;

import com.d2.client.user.AccountServiceSngl;
import com.d2.client.user.Address;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.UserException;
import com.d2.client.user.UserId;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.core.client.Country;
import com.d2.core.client.service.ServiceException;
import com.d2.web.core.account.AccountRequest;
import com.d2.web.core.account.AccountValidationFlags;

import java.util.Map;

/**
 * Command that handles removing personal information from a {@link MasterAccount}.
 */
public class RemoveInfoRequest extends AccountRequest {
    MasterAccount m_masterAccount;
    UserId m_auditUserId;

    /**
     * Constructs this remove account request with the removal target.
     *
     * @param masterAccount the master account to remove information (phone and address) from.
     * @param auditUserId   the user id of the user that is request the account info remove.
     */
    public RemoveInfoRequest(final MasterAccount masterAccount, final UserId auditUserId) {
        // Only the account is checked. auditUserId may be null.
        if (masterAccount == null) {
            throw new IllegalArgumentException("MasterAccount cannot be null");
        } else {
            m_masterAccount = masterAccount;
            m_auditUserId = auditUserId;
        }
    }

    /**
     * Processes the current request to wipe bill address and day phone.
     *
     * @throws ServiceException if the account service fails.
     */
    @Override
    public void process() throws ServiceException, UserException {
        try {
            // The address is replaced by a blank one whose country is UNKNOWN rather than null,
            // and the day phone is cleared. The mobile phone is kept. The given object is changed
            // before updateAccount runs, so it stays changed even if the update fails.
            Address blankAddress = new Address();
            blankAddress.setCountry(Country.UNKNOWN);
            m_masterAccount.setAddress(blankAddress);
            m_masterAccount.setDayPhone(null);
            AccountServiceSngl.get().updateAccount(m_masterAccount, m_auditUserId);
            // m_result is TRUE on success and FALSE before either exception is rethrown.
            m_result = Boolean.TRUE;
        } catch (UserException ue) {
            m_result = Boolean.FALSE;
            throw ue;
        } catch (ServiceException se) {
            m_result = Boolean.FALSE;
            throw se;
        }
    }

    /**
     * No validation is performed; returns an empty container.
     *
     * @param validationFlags Flags to specify validation details.
     * @param params          Parameters to the underlying call (passthrough).
     * @return an {@link ValidationErrorContainer} object.
     * @throws ServiceException declared by the base request.
     */
    @Override
    public ValidationErrorContainer validate(final AccountValidationFlags validationFlags, final Map params)
            throws ServiceException {
        // A new empty container is returned every time, so validation never blocks this request.
        return new ValidationErrorContainer();
    }
}
