/*
 * Checks which message keys MsgContainer gives for the account service's refusals and what detail
 * values come with them. p_validate runs an account through the validator of its category and
 * turns a ValidationException into a container, so each name tested breaks a different rule. The
 * second test covers containers built from service exceptions, including an account-status reason
 * code.
 */
package com.d2.html.pars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.d2.client.user.AccountStatusReasonCode;
import com.d2.client.user.MasterAccount;
import com.d2.client.user.NameSpaceId;
import com.d2.client.user.ScreenName;
import com.d2.client.user.auth.AuthStatusException;
import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationException;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.core.client.service.ServiceException;
import com.d2.serv.validation.ValidationRuleSetFactory;

import org.junit.Test;

/**
 * How the pars message container names the service's refusals.
 */
public class MsgContainerTest {

    /**
     * Returns an empty container when the account passes, so a missing key means that rule did not
     * fire; the password stays fixed so that only the screen name varies between cases.
     */
    private static MsgContainer p_validate(String screenName) {
        MasterAccount account = new MasterAccount();
        account.setScreenName(new ScreenName(NameSpaceId.MAIN, screenName));
        account.setPassword("secret99");
        try {
            ValidationRuleSetFactory.getByAccountCategory(account.getAccountCategory()).getAccountValidator().validate(account);
            return new MsgContainer();
        } catch (ValidationException e) {
            return new MsgContainer().add(e);
        }
    }

    @Test
    public void namesValidationErrorsWithTheirDetails() {
        // A key's value is an array of detail strings for its message, e.g. "ab" gives NAME_SHORT
        // with "3" and "16", and both reserved-word keys carry the word found, "admin", whether it
        // begins the name or sits inside it.
        assertArrayEquals(new Object[] {"3", "16"}, (Object[]) p_validate("ab").getMsgKeys().get("NAME_SHORT"));
        assertArrayEquals(new Object[] {"admin"}, (Object[]) p_validate("adminfan").getMsgKeys().get("NAME_RESERVED_WORD_BEGIN"));
        assertArrayEquals(new Object[] {"admin"}, (Object[]) p_validate("theadmin").getMsgKeys().get("NAME_RESERVED_WORD"));
        assertTrue(p_validate("1player").getMsgKeys().containsKey("NAME_MISSING_FIRST_LETTER"));
        assertTrue(p_validate("pl-ayer").getMsgKeys().containsKey("NAME_BAD_CHARS"));
        assertTrue(p_validate("").getMsgKeys().containsKey("NAME_MISSING"));

        // Two field errors in one exception give two keys, so add maps each error and not only the
        // first.
        ValidationErrorContainer errors = new ValidationErrorContainer();
        errors.add(new ValidationError(ValidationField.EMAILADDRESS, ValidationFieldError.INVALID));
        errors.add(new ValidationError(ValidationField.ACCOUNT_NICKNAME, ValidationFieldError.REQUIRED));
        MsgContainer both = new MsgContainer().add(new ValidationException(errors));
        assertTrue(both.getMsgKeys().containsKey("BAD_EMAIL_FORMAT"));
        assertTrue(both.getMsgKeys().containsKey("ACCOUNT_NICKNAME_MISSING"));
    }

    @Test
    public void namesServiceAndAccountStateErrors() {
        assertTrue(new MsgContainer().add(ServiceException.TIMEOUT).getMsgKeys().containsKey("TIMEOUT"));
        assertTrue(new MsgContainer().add(ServiceException.GENERIC).getMsgKeys().containsKey("CONNECT_ERROR"));
        // The cast picks the ServiceException overload of add; the reason code decides the key,
        // and the size check shows that only that key is added.
        MsgContainer parents = new MsgContainer().add(
                (ServiceException) new AuthStatusException("ACCOUNT_DISABLED", AccountStatusReasonCode.PARENTS_REQUEST));
        assertEquals(1, parents.getMsgKeys().size());
        assertTrue(parents.getMsgKeys().containsKey("ACCT_DISABLED_BY_PARENTS"));
    }
}
