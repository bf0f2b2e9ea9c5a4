package com.d2.html.pars;

import com.d2.client.user.AccountStatus;
import com.d2.client.user.AccountStatusReasonCode;
import com.d2.client.user.UserException;
import com.d2.client.user.auth.AuthStatusException;
import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationException;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.client.validation.ValidationFieldLimits;
import com.d2.client.validation.ValidationFieldPatternError;
import com.d2.client.validation.ValidationFieldPatternPosition;
import com.d2.core.client.service.ServiceException;
import com.d2.db.core.DbException;
import com.d2.util.log.GlobalLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class encapsulates a UserException and attempts to translate it
 * to a set of I18N'able key values.
 * It collects two types of messages key's and the actual exceptions thrown
 * by the lower layer.
 * Website application designers may reconcile UserExceptions in different ways:
 * -- one way is to translate the exception to the key which would get displayed to the user
 *    that's the map<String, ...> part
 * -- another way is to have the VM create the pars that calls the lowel;l level VM with various
 *    such as ACCT_BLOCKED but to have VM pass the original UserException the lower layers threw
 *    ... in this case the exceptions List is what the VM forw
 *
 * one VM might want to map a DB error to a key separate from the one in
 * the DB casel. We want to enable all such users in an efficient manner
 * and hence the map & the List.
 * We don't expect to have multiple keys for the same thing
 *
 *
 */
//TODO: go thru all the message keys and add them to U18N properties
//TODO: change this class's name to something like ParsUserError
public class MsgContainer
{
    /**
     * If a login attempt fails because the account is not active,
     * the account status is stored in the MsgContainer so-that
     * controular classes can access it to implement reactivate account flows
     */
    private AccountStatus m_acctStatus;

    /**
     * Hold tuples of (String, Object [])
     * String is the Msg key in I18N properties usually meant for the VM,
     * Object [] holds the arguments of that message.
     * Here we store messages for the html client
     */
    private Map<String, Object[]> m_container;

    /**
     * exceptions mapped to this container
     */
    private List<ServiceException> m_exception_container;

    /**
     * true means the a failure happened in the user action.
     * VM (validation managers) should know what to do with this
     */
    private boolean m_inError = false;

    /**
     * Constructor of the container.
     */
    public MsgContainer() {
        m_container = new HashMap<String, Object[]>();
        m_exception_container = new LinkedList<ServiceException>();
        m_acctStatus = AccountStatus.UNKNOWN;
    }

    /**
     * @return true if account is disabled/pending/deactivated
     */
    public boolean isAccountInactive()
    {
        // UNKNOWN and any other status count as active. The status is only set when a caller
        // passes it in, and setting it never puts the container in error.
        return m_acctStatus == AccountStatus.DEACTIVATED || 
               m_acctStatus == AccountStatus.DISABLED    ||
               m_acctStatus == AccountStatus.PENDING;
    }

    /**
     * sets the account status
     */
    public void setAccountStatus(AccountStatus accountStatus)
    {
        m_acctStatus = accountStatus;
    }

    /**
     * @return account's status
     */
    public AccountStatus getAccountStatus()
    {
        return m_acctStatus;
    }

    /**
     * Accessor method. Return the error state of this container.
     * @return m_inError
     */
    public boolean isInError()
    {
        return m_inError;
    }

    /**
     * Adds another error string key to the container
     * @param msgKey = the name of the key as it would appear in the .properties file
     */
    public void addMsgKey(String msgKey)
    {
        addMsgKey(msgKey, null);
    }

    /**
     * Adds another error string key to the container
     * @param msgKey = the name of the key as it would appear in the .properties file
     *                 of 1STWEB
     * @param msgArgs = array of objects that are arguments to the message
     */
    public void addMsgKey(String msgKey, Object msgArgs[]) {
        m_inError = true;
        // The map is keyed by message key, so adding the same key twice keeps one entry with the
        // last arguments. Any add, even with null arguments, puts the container in error.
        m_container.put(msgKey, msgArgs);
    }

    public void addMsgKey(List keys) {
        // Every element must be a String, or the cast throws ClassCastException.
        Iterator iter = keys.iterator();
        while (iter.hasNext()) {
            String msgKey = (String) iter.next();
            addMsgKey(msgKey);
        }
    }

    /**
     * returns all message keys put in Map m_container
     * @return a Map of all message keys
     */
    public Map<String, Object[]> getMsgKeys()
    {
        // Returns the live map, not a copy. Changes made by the caller alter this container.
        return m_container;
    }

    /**
     * just iterates thru the list of exceptions stored in m_exception_container
     * @return an iterator over the stored exceptions
     */
    public Iterator<ServiceException> exceptions()
    {
        // The iterator is over the live list. Adding exceptions while iterating throws
        // ConcurrentModificationException.
        return m_exception_container.iterator();
    }

    /**
     * Translates the given ServiceException to a msg key and adds it to the map of message keys
     * @param se = an exception thrown by the lower layers
     * @return MsgContainer of itself for chaining these methods
     */
    public MsgContainer add(ServiceException se) {
        // UserException is tested before AuthStatusException. An exception that is both goes to
        // add(UserException), where ACCOUNT_DISABLED becomes ACCT_BLOCKED or
        // ACCT_DISABLED_BY_PARENTS rather than ACCT_INVALID.
        if (se instanceof UserException) {
            add((UserException) se);
        }
        else if (se instanceof AuthStatusException) {
            add((AuthStatusException) se);
        }
        else if (se instanceof ValidationException) {
            add((ValidationException) se);
        }
        else if (se != null) {

            // The checks use equals against the predefined constants. Several map to one key:
            // GENERIC, SERIALIZATION_ERROR and CONNECT all give CONNECT_ERROR. Because keys
            // collapse in the map, two such exceptions show one message but both are kept in the
            // exception list.
            if (se.equals(ServiceException.CONNECT)) {
                addMsgKey("CONNECT_ERROR");
            }

            else if (se.equals(ServiceException.TIMEOUT)) {
                addMsgKey("TIMEOUT");
            }

            else if (se.equals(ServiceException.OVERLOADED)) {
                addMsgKey("OVERLOADED");
            }

            else if (se.equals(ServiceException.GENERIC)) {
                addMsgKey("CONNECT_ERROR");
            }

            else if (se.equals(ServiceException.SERIALIZATION_ERROR)) {
                addMsgKey("CONNECT_ERROR");
            }

            else if (se.equals(ServiceException.FAST_FAIL_RESOURCE_LIMIT)) {
                addMsgKey("DB_ERR");
            }

            else if (se instanceof DbException) {
                addMsgKey("DB_ERR");
            }

            else {
                // we should never get here
                GlobalLog.lab("MsgContainer:SE: UNKNOWN EXCEPTION! " + se.getClass().getName() + ":se=" + se);
                addMsgKey("OTHER_ERR");
            }

            // Every non-null exception reaching this branch is recorded, including unrecognised
            // ones that only got OTHER_ERR.
            m_exception_container.add(se);
        }
        return this;
    }

    public MsgContainer add(ValidationException ve) {
        // Each error in the exception adds its own key, so one exception can yield several
        // messages. With no errors, no key is added, but the exception is still recorded and
        // isInError stays false.
        Iterator<ValidationError> iter = ve.getValidationErrorContainer().getIterator();
        while (iter.hasNext()) {
            ValidationError error = iter.next();
            ValidationField field = error.getValidationField();
            ValidationFieldError fieldError = error.getValidationFieldError();

            // we have a general nickname field and a main account field, play the same here
            if (field.equals(ValidationField.ACCOUNT_SCREENNAME) || field.equals(ValidationField.SCREENNAME)) {
                if (fieldError.equals(ValidationFieldError.CONTAINS_BAD_CHARACTERS)) {
                    addMsgKey("NAME_BAD_CHARS");
                }

                else if (fieldError.equals(ValidationFieldError.TOO_SHORT)) {
                    // Arguments are the field's minimum and maximum as strings, for the message
                    // placeholders.
                    addMsgKey("NAME_SHORT", p_getLimitMsgArgs(error));
                }

                else if (fieldError.equals(ValidationFieldError.TOO_LONG)) {
                    addMsgKey("NAME_LONG", p_getLimitMsgArgs(error));
                }

                else if (fieldError.equals(ValidationFieldError.MISSING_FIRST_LETTER)) {
                    addMsgKey("NAME_MISSING_FIRST_LETTER");
                }

                else if (fieldError.equals(ValidationFieldError.REQUIRED)) {
                    addMsgKey("NAME_MISSING");
                }

                else if (fieldError.equals(ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT)) {
                    // The error value must be a ValidationFieldPatternError here. Any other type
                    // throws ClassCastException.
                    ValidationFieldPatternError patternError = (ValidationFieldPatternError)error.getValue();

                    // BEGINNING selects the variant of the message for a reserved word at the
                    // start of the name. Every other position uses the general key.
                    if (patternError.getPosition().equals(ValidationFieldPatternPosition.BEGINNING)) {
                        Object [] msgArgs = new Object[] {patternError.getPattern()};
                        addMsgKey("NAME_RESERVED_WORD_BEGIN", msgArgs);
                    }
                    else {
                        addMsgKey("NAME_RESERVED_WORD", new Object [] {patternError.getPattern()});
                    }
                }

                else if (fieldError.equals(ValidationFieldError.CONTAINS_WHITESPACE)) {
                    addMsgKey("NAME_CONTAINS_WHITESPACE");
                }

                else {
                    //
                    // we should never get here
                    //
                    GlobalLog.lab("MsgContainer. unrecognized screenname error: " + fieldError);
                    addMsgKey("OTHER_ERR");
                }
            }

            else if (field.equals(ValidationField.ACCOUNT_PASSWORD) || field.equals(ValidationField.PASSWORD)) {
                addMsgKey("BAD_PASSWORD");
            }

            else if (field.equals(ValidationField.ACCOUNT_EMAILADDRESS)) {
                addMsgKey("BAD_EMAIL");
            }

            else if (field.equals(ValidationField.ACCOUNT_BIRTHDATE)) {
                addMsgKey("BAD_BIRTHDATE");
            }

            else if (field.equals(ValidationField.ACCOUNT_ADDRESS_ZIP)) {
                addMsgKey("BAD_ZIP");
            }

            else if (field.equals(ValidationField.ACCOUNT_GENDER)) {
                addMsgKey("INVALID_GENDER");
            }

            else if (field.equals(ValidationField.ACCOUNT_PARENTAL_EMAILADDRESS)) {
                addMsgKey("PARENTS_EMAIL_BAD");
            }

            else if (field.equals(ValidationField.PHONENUMBER) || field.equals(ValidationField.ACCOUNT_DAYPHONE)) {
                addMsgKey("BAD_PHONENUMBER");
            }

            else if (field.equals(ValidationField.ACCOUNT_SECRET)) {
                // Any secret error other than TOO_LONG, whatever its kind, is reported as a
                // missing answer.
                if (fieldError.equals(ValidationFieldError.TOO_LONG)) {
                    addMsgKey("SECRET_QA_ANSWERTOOLONG");
                }
                else {
                    addMsgKey("SECRET_QA_MISSING");
                }
            }

            else if (field.equals(ValidationField.EMAILADDRESS) && fieldError.equals(ValidationFieldError.INVALID)) {
                addMsgKey("BAD_EMAIL_FORMAT");
            }

            // the nickname field for main accounts
            else if (field.equals(ValidationField.ACCOUNT_NICKNAME)) {
                if (fieldError.equals(ValidationFieldError.CONTAINS_BAD_CHARACTERS)) {
                    addMsgKey("BAD_ACCOUNT_NICKNAME");
                }

                else if (fieldError.equals(ValidationFieldError.REQUIRED)) {
                    addMsgKey("ACCOUNT_NICKNAME_MISSING");
                }

                else if (fieldError.equals(ValidationFieldError.TOO_SHORT)) {
                    addMsgKey("NICKNAME_SHORT", p_getLimitMsgArgs(error));
                }

                else if (fieldError.equals(ValidationFieldError.TOO_LONG)) {
                    addMsgKey("NICKNAME_LONG", p_getLimitMsgArgs(error));
                }

                else if (fieldError.equals(ValidationFieldError.MISSING_FIRST_LETTER)) {
                    addMsgKey("NICKNAME_MISSING_FIRST_LETTER");
                }

                else if (fieldError.equals(ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT)) {
                    ValidationFieldPatternError patternError = (ValidationFieldPatternError)error.getValue();

                    if (patternError.getPosition().equals(ValidationFieldPatternPosition.BEGINNING)) {
                        Object [] msgArgs = new Object[] {patternError.getPattern()};
                        addMsgKey("NICKNAME_RESERVED_WORD_BEGIN", msgArgs);
                    }
                    else {
                        addMsgKey("NICKNAME_RESERVED_WORD", new Object[] {patternError.getPattern()});
                    }
                }

                else if (fieldError.equals(ValidationFieldError.CONTAINS_WHITESPACE)) {
                    addMsgKey("NICKNAME_CONTAINS_WHITESPACE");
                }

                else {
                    //
                    // we should never get here
                    //
                    GlobalLog.lab("MsgContainer. unrecognized account nickname error: " + fieldError);
                    addMsgKey("OTHER_ERR");
                }
            }

            //
            // contact info that was specified on the initial create account page, must be a fully valid email or phone number
            //
            else if (field.equals(ValidationField.ACCOUNT_EMAIL_OR_PHONE)) {
                // Only REQUIRED adds a key here. Other errors on this field add nothing for the
                // error, yet the exception is still recorded below.
                if (fieldError.equals(ValidationFieldError.REQUIRED)) {
                    addMsgKey("ACCOUNT_NO_CONTACT");
                }
            }

            else if (field.equals(ValidationField.ACCOUNT_ADDRESS_OTHER)) {
                // Errors other than REQUIRED and INVALID add no key for this field.
                if (fieldError.equals(ValidationFieldError.REQUIRED)) {
                    addMsgKey("ADDRESS_PARAMETERS_MISSING");
                }
                else if (fieldError.equals(ValidationFieldError.INVALID)) {
                    addMsgKey("ADDRESS_PARAMETERS_INVALID");
                }
            }

            //
            // login id/password fields that were specified on the initial create account page, must be fully valid emails/screennames
            //
            else if (field.equals(ValidationField.ACCOUNT_LOGIN_ID)) {
                // Errors other than REQUIRED and INVALID add no key for this field.
                if (fieldError.equals(ValidationFieldError.REQUIRED)) {
                    addMsgKey("LOGIN_ID_MISSING");
                }
                else if (fieldError.equals(ValidationFieldError.INVALID)) {
                    addMsgKey("LOGIN_ID_INVALID");
                }
            }

            else {
                //
                // we should never get here
                //
                GlobalLog.lab("MsgContainer. unrecognized field: " + field);
                addMsgKey("OTHER_ERR");
            }
        }

        m_exception_container.add(ve);
        return this;
    }

    /**
     * Translates the given UserException to a msg key and adds it to the map of message keys.
     * @param ue = an exception thrown by the lower layers
     * @return MsgContainer of itself for chaining these methods
     */
    public MsgContainer add(UserException ue) {

        if (ue.equals(UserException.PASSWORD_INVALID)) {
            addMsgKey("PWD_INVALID");
        }

        else if (ue.equals(UserException.NOT_FOUND)) {
            addMsgKey("ACCT_INVALID");
        }

        else if (ue.equals(UserException.EMAIL_BLOCKED)) {
            addMsgKey("EMAIL_BLOCKED");
        }

        else if (ue.equals(UserException.TOO_MANY_PASSWORDS_INVALID)) {
            addMsgKey("TOO_MANY_PWD_INVALID");
        }

        else if (ue.equals(UserException.ACCOUNT_DELETED)) {
            addMsgKey("ACCT_CANCELLED");
        }

        // same email address used to create too many accounts
        else if (ue.equals(UserException.TOO_MANY_ACCOUNTS_ADDED)) {
            addMsgKey("TOO_MANY_ACCOUNTS_ADDED");
        }

        else if (ue.equals(UserException.ACCOUNT_DISABLED)) {
            // The parents' reason code is only reachable when the exception is an
            // AuthStatusException. Otherwise ACCOUNT_DISABLED is shown as ACCT_BLOCKED.
            if (ue instanceof AuthStatusException) {
                // we should always be able to cast this
                AuthStatusException ase = (AuthStatusException)ue;

                if (ase.getAccountStatusReasonCode() == AccountStatusReasonCode.PARENTS_REQUEST) {
                    addMsgKey("ACCT_DISABLED_BY_PARENTS");
                }
                else {
                    addMsgKey("ACCT_BLOCKED");
                }
            }
            else {
                // shouldn't ever get here
                addMsgKey("ACCT_BLOCKED");
            }
        }

        else if (ue.equals(UserException.ACCOUNT_PENDING)) {
            addMsgKey("ACCT_PENDING");
        }

        else if (ue.equals(UserException.PASSWORD_NOT_AVAILABLE)) {
            addMsgKey("PASSWORD_NOT_AVAILABLE");
        }

        else if (ue.equals(UserException.EMAIL_UNUSABLE)) {
            addMsgKey("EMAIL_UNUSABLE");
        }

        else if (ue.equals(UserException.TOO_MANY_PASSWORDS_RECOVERED)) {
            addMsgKey("TOO_MANY_PASSWORDS_RECOVERED");
        }

        else if (ue.equals(UserException.NICKNAME_IN_USE)) {
            addMsgKey("NICKNAME_IN_USE");
        }

        else if (ue.equals(UserException.ACCOUNT_IN_USE)) {
            addMsgKey("ACCOUNT_IN_USE");
        }

        else {
            // should never get here
            GlobalLog.lab("MsgContainer:UE: UNKNOWN EXCEPTION! " + ue);
            addMsgKey("OTHER_ERR");
        }

        m_exception_container.add(ue);
        return this;
    }

    public MsgContainer add(AuthStatusException ase) {
        // On this path DISABLED and DELETED both show ACCT_INVALID. The UserException path instead
        // gives ACCT_BLOCKED and ACCT_CANCELLED.
        if(ase.equals(AuthStatusException.ACCOUNT_DISABLED) ) {
            addMsgKey("ACCT_INVALID");
        } else if(ase.equals(AuthStatusException.ACCOUNT_DELETED) ) {
            addMsgKey("ACCT_INVALID");
        } else {
            GlobalLog.lab("MsgContainer:AuthStatusException: UNKNOWN EXCEPTION! " + ase);
            addMsgKey("OTHER_ERR");
        }
        
        m_exception_container.add(ase);
        return this;
    }

    /**
     * Prints this object in a pretty form
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Only the message map is printed. Recorded exceptions and the account status are not
        // shown.
        if (m_inError) {
            sb.append(m_container);
        }
        else {
            sb.append("NO_ERR");
        }

        return sb.toString();
    }

    private Object[] p_getLimitMsgArgs(ValidationError error) {
        ValidationFieldLimits limits = (ValidationFieldLimits)error.getValue();

        // For limits min 3 and max 16 this yields {"3", "16"}.
        return new Object[] {Integer.toString(limits.getMin()), Integer.toString(limits.getMax())};
    }

}
