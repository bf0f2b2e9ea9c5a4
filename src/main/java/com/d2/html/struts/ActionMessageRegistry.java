/*
 * Translates validation results from the client validation layer into Struts ActionMessage objects
 * for display. The class first declares a long list of shared ActionMessage constants, each
 * wrapping a resource key. A static initializer then fills two lookup tables: one keyed by a bare
 * ValidationFieldError, and one keyed by a ValidationError that pairs a field with its error.
 * getActionMessageFromVFE answers from the first table and falls back to GENERIC_ERROR.
 * getActionMessageFromVE tries an exact lookup, then a scan matching on field and error number,
 * and can return null. All state is static, filled at class load and only read afterwards in this
 * class; isTaxError checks membership in a separate set of messages.
 */
package com.d2.html.struts;

import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.struts.action.ActionMessage;

/**
 * A storehouse for ActionMessages
 */
public class ActionMessageRegistry
{
    /* Maps ValidationFieldError to ActionMessage */
    private static Map<ValidationFieldError, ActionMessage> s_VFEtoActionMessagesMap = new HashMap<ValidationFieldError, ActionMessage>(15);

    /* Maps ValidationError to ActionMessage */
    private static Map<ValidationError, ActionMessage> s_VEtoActionMessagesMap = new HashMap<ValidationError, ActionMessage>(15);

    /* Set ActionMessages which are tax related errors */
    private static Set<ActionMessage> s_taxErrors = new HashSet<ActionMessage>();

    /**
     * The globally defined ActionMessage entities.
     */
    public static final ActionMessage CONTAINS_BAD_CHARACTERS = new ActionMessage("ERR_BAD_CHARS");
    /**
     * Each constant wraps one message-resource key with no replacement values. Because they are
     * static and shared, every lookup that maps to a given constant hands back that same instance
     * rather than a new message.
     */
    public static final ActionMessage TOO_SHORT = new ActionMessage("ERR_TOO_SHORT");
    public static final ActionMessage TOO_LONG = new ActionMessage("ERR_TOO_LONG");
    public static final ActionMessage MISSING_FIRST_LETTER = new ActionMessage("ERR_FIRST_CHAR_NOT_LETTER");
    public static final ActionMessage PLEASE_CHOOSE_INPUT = new ActionMessage("ERR_MAKE_SELECTION");
    public static final ActionMessage PAGE_ERROR = new ActionMessage("ERR_PROBLEM_IN_INPUT");
    /**
     * DOUBLE_CHECK is the target of three unrelated entries in the bare field-error table:
     * INVALID, MUST_CONTAIN_SPECIAL_CHARACTERS and ALREADY_EXISTS.
     */
    public static final ActionMessage DOUBLE_CHECK = new ActionMessage("ERR_DOUBLE_CHECK");
    public static final ActionMessage REQUIRED = new ActionMessage("ERR_REQUIRED");
    public static final ActionMessage TOO_YOUNG = new ActionMessage("ERR_TOO_YOUNG");
    public static final ActionMessage BANNED = new ActionMessage("ERR_BANNED");
    public static final ActionMessage ALREADY_SUBSCRIBED = new ActionMessage("ERR_ALREADY_SUBSCRIBED");
    public static final ActionMessage TOO_MANY_PASSWORDS_INVALID = new ActionMessage("ERR_TOO_MANY_PASSWORD_ATTEMPTS");
    public static final ActionMessage TOO_MANY_ATTEMPTS = new ActionMessage("ERR_TOO_ATTEMPTS");
    /**
     * getActionMessageFromVFE returns this for any field error with no table entry, including a
     * null argument. It is also the explicit target for the account-type and master-matching
     * errors.
     */
    public static final ActionMessage GENERIC_ERROR = new ActionMessage("ERR_GENERIC_FATAL");
    public static final ActionMessage EXCEEDED_LIMIT = new ActionMessage("ERR_EXCEEDED_LIMIT");
    public static final ActionMessage NO_ACCESS = new ActionMessage("ERR_NO_ACCESS");
    public static final ActionMessage CURRENCY_MISMATCH = new ActionMessage("CURRENCY_MISMATCH_ERROR");
    public static final ActionMessage NICKNAME_IN_USE = new ActionMessage("NICKNAME_IN_USE");
    public static final ActionMessage CHOOSE_SCREENNAME = new ActionMessage("ERR_SCREENNAME_IN_USE");
    public static final ActionMessage EMAIL_BLOCKED = new ActionMessage("ERR_EMAIL_BLOCKED");
    public static final ActionMessage PASSWORD_MATCH = new ActionMessage("ERR_PASSWORD_MISMATCH");
    public static final ActionMessage PASSWORD_MATCH_SCREENNAME = new ActionMessage("ERR_PASSWORD_MATCH_SCREENNAME");
    public static final ActionMessage SCREENNAME_REQUIRED = new ActionMessage("ERR_SCREENNAME_REQUIRED");
    public static final ActionMessage REALNAME_REQUIRED = new ActionMessage("ERR_REALNAME_REQUIRED");
    public static final ActionMessage ACCOUNT_SID_REQUIRED = new ActionMessage("ERR_ACCOUNT_SID_REQUIRED");
    public static final ActionMessage ACCOUNT_SID_INVALID = new ActionMessage ("ERR_ACCOUNT_SID_INVALID");
    public static final ActionMessage LTNAME_REQUIRED = new ActionMessage("ERR_LTNAME_REQUIRED");
    public static final ActionMessage LTPWD_REQUIRED = new ActionMessage("ERR_LTPWD_REQUIRED");
    public static final ActionMessage PASSWORD_REQUIRED = new ActionMessage("ERR_PASSWORD_REQUIRED");
    /**
     * The pair table reaches this from ACCOUNT_GENDER combined with INVALID.
     */
    public static final ActionMessage GENDER_REQUIRED = new ActionMessage("ERR_GENDER_REQUIRED");
    public static final ActionMessage ZIP_REQUIRED = new ActionMessage("ERR_ZIP_REQUIRED");
    public static final ActionMessage EMAIL_REQUIRED = new ActionMessage("ERR_EMAIL_REQUIRED");
    public static final ActionMessage EMAIL_INVALID = new ActionMessage("ERR_EMAIL_INVALID");
    public static final ActionMessage EMAIL_TOO_LONG = new ActionMessage("ERR_EMAIL_TOO_LONG");
    public static final ActionMessage WORDVER_REQUIRED = new ActionMessage("ERR_WORDVER_REQUIRED");
    public static final ActionMessage WORDVER_INVALID = new ActionMessage("ERR_WORDVER_INVALID");
    public static final ActionMessage REQUIRE_PARENTAL = new ActionMessage("ERR_PARENTAL_REQUIRED");
    public static final ActionMessage COUNTRY_INVALID = new ActionMessage("ERR_COUNTRY_INVALID");
    public static final ActionMessage SCREENNAME_PROFANITY = new ActionMessage("ERR_SCREENNAME_CONTAINS_PROFANITY");
    public static final ActionMessage NICKNAME_REQUIRED = new ActionMessage("ERR_NICKNAME_REQUIRED");
    public static final ActionMessage NICKNAME_PROFANITY = new ActionMessage("ERR_NICKNAME_CONTAINS_PROFANITY");
    public static final ActionMessage REALNAME_PROFANITY = new ActionMessage("ERR_REALNAME_CONTAINS_PROFANITY");
    public static final ActionMessage SCREENNAME_SPACES = new ActionMessage("ERR_SCREENNAME_CONTAINS_SPACES");
    public static final ActionMessage REALNAME_SPACES = new ActionMessage("ERR_REALNAME_CONTAINS_SPACES");
    public static final ActionMessage SID_SPACES = new ActionMessage("ERR_SID_SPACES");
    public static final ActionMessage GAME_NAME_MISSING = new ActionMessage("ERR_GAMENAME_MISSING");
    public static final ActionMessage SCREENNAME_TOO_SHORT = new ActionMessage("ERR_TOO_SHORT_SCREENNAME");
    public static final ActionMessage PASSWORD_TOO_SHORT = new ActionMessage("ERR_TOO_SHORT_PASSWORD");
    public static final ActionMessage REALNAME_TOO_SHORT = new ActionMessage ("ERR_TOO_SHORT_REALNAME");
    public static final ActionMessage REALNAME_TOO_LONG = new ActionMessage ("ERR_TOO_LONG_REALNAME");
    public static final ActionMessage PASSWORD_SCREENNAME = new ActionMessage ("ERR_PASSWORD_SCREENNAME");
    public static final ActionMessage SCREENNAME_MISSING_FIRST_LETTER = new ActionMessage("ERR_FIRST_CHAR_NOT_LETTER_SCREENNAME");
    /**
     * Shared by the ACCOUNT_BIRTHDATE pairs for both INVALID and REQUIRED, so a missing date and a
     * rejected date yield the same message object.
     */
    public static final ActionMessage DOB_INVALID = new ActionMessage ("ERR_DOB_INVALID");
    public static final ActionMessage PASSWORD_MISSING = new ActionMessage ("PASSWORD_MISSING");
    /**
     * Target of three pairs: ACCOUNT_PASSWORD with CONTAINS_BAD_CHARACTERS, ACCOUNT_PASSWORD with
     * INVALID, and PASSWORD with INVALID.
     */
    public static final ActionMessage PASSWORD_INVALID = new ActionMessage ("PASSWORD_INVALID");
    public static final ActionMessage SCREENNAME_MISSING = new ActionMessage("SCREENNAME_MISSING");
    /**
     * Reached from ACCOUNT_SCREENNAME with CONTAINS_BAD_CHARACTERS and from SCREENNAME with
     * INVALID.
     */
    public static final ActionMessage SCREENNAME_INVALID = new ActionMessage ("SCREENNAME_INVALID");
    public static final ActionMessage SCREENNAME_DISABLED = new ActionMessage("SCREENNAME_DISABLED");
    public static final ActionMessage DISABLED_PARENTS = new ActionMessage("DISABLED_PARENTS");
    public static final ActionMessage MOBILE_INVALID = new ActionMessage ("MOBILE_INVALID");
    public static final ActionMessage ZIP_INVALID = new ActionMessage ("ZIP_INVALID");
    public static final ActionMessage MESSAGER_INVALID = new ActionMessage ("MESSAGER_INVALID");
    public static final ActionMessage MESSAGER_TOO_LONG = new ActionMessage ("MESSAGER_TOO_LONG");
    public static final ActionMessage BIRTH_INVALID = new ActionMessage ("BIRTH_INVALID");
    public static final ActionMessage OLD_PASSWORD_INVALID = new ActionMessage ("OLD_PASSWORD_INVALID");
    public static final ActionMessage ACCOUNT_EMAIL_INVALID = new ActionMessage ("ACCOUNT_EMAIL_INVALID");
    public static final ActionMessage ACCOUNT_NOT_FOUND = new ActionMessage ("ACCOUNT_NOT_FOUND");
    public static final ActionMessage AGE_TOO_LONG = new ActionMessage ("AGE_TOO_LONG");
    public static final ActionMessage GENDER_TOO_LONG = new ActionMessage ("GENDER_TOO_LONG");
    public static final ActionMessage GENERAL_INFO_TOO_LONG = new ActionMessage ("GENERAL_INFO_TOO_LONG");
    public static final ActionMessage FAVORITE_GAME_TOO_LONG = new ActionMessage ("FAVORITE_GAME_TOO_LONG");
    public static final ActionMessage FAVORITE_SAYING_TOO_LONG = new ActionMessage ("FAVORITE_SAYING_TOO_LONG");
    public static final ActionMessage INTERESTS_TOO_LONG = new ActionMessage ("INTERESTS_TOO_LONG");
    public static final ActionMessage LOCATION_TOO_LONG = new ActionMessage ("LOCATION_TOO_LONG");
    public static final ActionMessage OCCUPATION_TOO_LONG = new ActionMessage ("OCCUPATION_TOO_LONG");
    public static final ActionMessage RELATIONSHIP_STATUS_TOO_LONG = new ActionMessage ("RELATIONSHIP_STATUS_TOO_LONG");
    public static final ActionMessage FAVORITE_MUSIC_TOO_LONG = new ActionMessage ("FAVORITE_MUSIC_TOO_LONG");
    public static final ActionMessage NICKNAME_TOO_LONG = new ActionMessage ("NICKNAME_TOO_LONG");
    public static final ActionMessage CLUB_NAME_ISMISSING = new ActionMessage ("CLUB_NAME_ISMISSING");
    public static final ActionMessage CLUB_NAME_TOO_LONG = new ActionMessage ("CLUB_NAME_TOO_LONG");
    public static final ActionMessage CLUB_DESCRIPTION_TOO_LONG = new ActionMessage ("CLUB_DESCRIPTION_TOO_LONG");
    public static final ActionMessage CLUB_NAME_USED = new ActionMessage ("CLUB_NAEM_USED");
    public static final ActionMessage FILE_NOFOUND = new ActionMessage("FILE_NOFOUND");
    public static final ActionMessage FILE_TOOBIG = new ActionMessage("FILE_TOOBIG");
    public static final ActionMessage FILE_TOTALNUM = new ActionMessage("FILE_TOTALNUM");
    public static final ActionMessage FILE_TOTALSIZE = new ActionMessage("FILE_TOTALSIZE");
    public static final ActionMessage URL_INVALID = new ActionMessage ("URL_INVALID");
    public static final ActionMessage POINT_INVALID = new ActionMessage("POINT_INVALID");
    public static final ActionMessage EMAIL_MISSING = new ActionMessage("ERR_EMAIL_MISSING");
    public static final ActionMessage PROMO_FLAG_UNCHANGED = new ActionMessage("ERR_PROMO_FLAG_UNCHANGED");
    public static final ActionMessage SECRET_QUESTION_A_MISSING = new ActionMessage ("SECRET_QUESTION_A_MISSING");
    public static final ActionMessage SECRET_QUESTION_B_MISSING = new ActionMessage ("SECRET_QUESTION_B_MISSING");
    public static final ActionMessage SECRET_ANSWER_A_MISSING = new ActionMessage ("SECRET_ANSWER_A_MISSING");
    public static final ActionMessage SECRET_ANSWER_B_MISSING = new ActionMessage ("SECRET_ANSWER_B_MISSING");
    public static final ActionMessage SECRET_ANSWER_A_TOOSHORT = new ActionMessage ("SECRET_ANSWER_A_TOOSHORT");
    public static final ActionMessage SECRET_ANSWER_B_TOOSHORT = new ActionMessage ("SECRET_ANSWER_B_TOOSHORT");
    public static final ActionMessage SCREENNAME_ERROR = new ActionMessage ("SCREENNAME_ERROR");
    public static final ActionMessage GNAME_REQUIRED = new ActionMessage("ERR_NAME_REQUIRED");
    /**
     * Carries the same resource key as PASSWORD_REQUIRED but is a separate instance, so the two
     * are distinct objects wrapping one key.
     */
    public static final ActionMessage GPASSWORD_REQUIRED = new ActionMessage("ERR_PASSWORD_REQUIRED");
    public static final ActionMessage GADMIN_INVALID = new ActionMessage("ERR_GADMIN_INVALID");
    public static final ActionMessage OLD_PASSWORD_MISSING = new ActionMessage("OLD_PASSWORD_MISSING");
    public static final ActionMessage NEW_PASSWORD_MISSING = new ActionMessage("NEW_PASSWORD_MISSING");
    public static final ActionMessage SERVERNAME_MISSING = new ActionMessage("SERVERNAME_MISSING");
    public static final ActionMessage ROLENAME_MISSING = new ActionMessage("ROLENAME_MISSING");
    public static final ActionMessage NEW_SID_REQUIRED = new ActionMessage("NEW_SID_REQUIRED");
    public static final ActionMessage NEW_SID_INVALID = new ActionMessage("NEW_SID_INVALID");
    public static final ActionMessage NEW_EMAIL_REQUIRED = new ActionMessage("NEW_EMAIL_REQUIRED");
    public static final ActionMessage NEW_EMAIL_INVALID = new ActionMessage ("NEW_EMAIL_INVALID");
    public static final ActionMessage TITLE_REQUIRED = new ActionMessage("TITLE_REQUIRED");
    public static final ActionMessage CONTENT_REQUIRED = new ActionMessage("CONTENT_REQUIRED");
    public static final ActionMessage UID_INVALID = new ActionMessage("UID_INVALID");
    public static final ActionMessage GAMEAREA_REQUIRED = new ActionMessage("GAMEAREA_REQUIRED");
    public static final ActionMessage CONTACT_NAME_REQUIRED = new ActionMessage("CONTACT_NAME_REQUIRED");
    public static final ActionMessage CONTACT_PHONE_REQUIRED = new ActionMessage("CONTACT_PHONE_REQUIRED");
    public static final ActionMessage UID_REQUIRED = new ActionMessage("UID_REQUIRED");

	
	static {

        // This block must stay below every constant it stores, because static initializers run in
        // textual order. Placed earlier, it would read the constants before assignment and put
        // null values into the tables. The two maps are declared above the constants for the same
        // reason.
        s_VFEtoActionMessagesMap.put(ValidationFieldError.CONTAINS_BAD_CHARACTERS, CONTAINS_BAD_CHARACTERS);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.TOO_SHORT, TOO_SHORT);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.TOO_LONG, TOO_LONG);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.MISSING_FIRST_LETTER, MISSING_FIRST_LETTER);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.REQUIRED, REQUIRED);
        // The bare table is many-to-one. For example, INVALID, MUST_CONTAIN_SPECIAL_CHARACTERS and
        // ALREADY_EXISTS all give DOUBLE_CHECK, so a caller cannot tell these errors apart from
        // the returned message.
        s_VFEtoActionMessagesMap.put(ValidationFieldError.INVALID, DOUBLE_CHECK);
        // Without a field, profanity falls under the bad-characters message. The pair table below
        // gives separate messages for screen name, real name and nickname profanity.
        s_VFEtoActionMessagesMap.put(ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT, CONTAINS_BAD_CHARACTERS);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.MUST_CONTAIN_SPECIAL_CHARACTERS, DOUBLE_CHECK);
        // These four entries give GENERIC_ERROR explicitly. That is the same result the lookup
        // would give if they were absent, since unmapped field errors also fall back to
        // GENERIC_ERROR.
        s_VFEtoActionMessagesMap.put(ValidationFieldError.ACCOUNT_NOT_MASTER, GENERIC_ERROR);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.ACCOUNT_NOT_SUB, GENERIC_ERROR);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.UNKNOWN_ACCOUNT_TYPE, GENERIC_ERROR);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.ALREADY_EXISTS, DOUBLE_CHECK);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.NOT_MATCHING_MASTER, GENERIC_ERROR);
        s_VFEtoActionMessagesMap.put(ValidationFieldError.TOO_YOUNG, TOO_YOUNG);

        // A single local is reassigned for every pair. The map already holds each previous object,
        // so reassigning the variable leaves earlier keys untouched.
        ValidationError validationError;

        // Each pair is a freshly built ValidationError. An exact hit later depends on
        // ValidationError's equals and hashCode treating a caller's instance with the same field
        // and error as equal. When they do not, getActionMessageFromVE falls back to its scan.
        validationError = new ValidationError(ValidationField.ACCOUNT_PARENTAL_EMAILADDRESS, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, REQUIRE_PARENTAL);
		
		// ACCOUNT_SCREENNAME and SCREENNAME are different fields with their own entries. For
		// example, a missing value gives SCREENNAME_REQUIRED for the first and SCREENNAME_MISSING
		// for the second.
		validationError = new ValidationError(ValidationField.ACCOUNT_SCREENNAME, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_REQUIRED);

        validationError = new ValidationError(ValidationField.ACCOUNT_REALNAME, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, REALNAME_REQUIRED);

        validationError = new ValidationError(ValidationField.ACCOUNT_SID, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, ACCOUNT_SID_REQUIRED);


        validationError = new ValidationError(ValidationField.ACCOUNT_SID, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, ACCOUNT_SID_INVALID);

		validationError = new ValidationError(ValidationField.ACCOUNT_PASSWORD, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, PASSWORD_REQUIRED);
		
		// Gender is mapped only for INVALID. A ValidationError pairing ACCOUNT_GENDER with
		// REQUIRED finds no exact key and no scan match, so getActionMessageFromVE returns null
		// for it.
		validationError = new ValidationError(ValidationField.ACCOUNT_GENDER, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, GENDER_REQUIRED);

        validationError = new ValidationError(ValidationField.ACCOUNT_ADDRESS_ZIP, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, ZIP_REQUIRED);

		validationError = new ValidationError(ValidationField.ACCOUNT_EMAILADDRESS, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, EMAIL_REQUIRED);

        validationError = new ValidationError(ValidationField.ACCOUNT_EMAILADDRESS, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, EMAIL_INVALID);

        validationError = new ValidationError(ValidationField.ACCOUNT_EMAILADDRESS, ValidationFieldError.TOO_LONG);
        s_VEtoActionMessagesMap.put(validationError, EMAIL_TOO_LONG);

        // Bad characters and profanity in the screen name map to different messages, while the
        // bare table merges both into CONTAINS_BAD_CHARACTERS.
        validationError = new ValidationError(ValidationField.ACCOUNT_SCREENNAME, ValidationFieldError.CONTAINS_BAD_CHARACTERS);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_INVALID);

        validationError = new ValidationError(ValidationField.ACCOUNT_SCREENNAME, ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_PROFANITY);

        validationError = new ValidationError(ValidationField.REALNAME, ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT);
        s_VEtoActionMessagesMap.put(validationError, REALNAME_PROFANITY);

        validationError = new ValidationError(ValidationField.NICKNAME, ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT);
        s_VEtoActionMessagesMap.put(validationError, NICKNAME_PROFANITY);
		
		validationError = new ValidationError(ValidationField.ADDRESS_COUNTRY, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, COUNTRY_INVALID);

        // Two different field errors on ACCOUNT_PASSWORD deliberately land on one message,
        // PASSWORD_INVALID.
        validationError = new ValidationError(ValidationField.ACCOUNT_PASSWORD, ValidationFieldError.CONTAINS_BAD_CHARACTERS);
        s_VEtoActionMessagesMap.put(validationError, PASSWORD_INVALID);

        validationError = new ValidationError(ValidationField.ACCOUNT_PASSWORD, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, PASSWORD_INVALID);

		validationError = new ValidationError(ValidationField.ACCOUNT_SCREENNAME, ValidationFieldError.TOO_SHORT);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_TOO_SHORT);

		validationError = new ValidationError(ValidationField.ACCOUNT_PASSWORD, ValidationFieldError.TOO_SHORT);
        s_VEtoActionMessagesMap.put(validationError, PASSWORD_TOO_SHORT);

        validationError = new ValidationError(ValidationField.ACCOUNT_BIRTHDATE, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, DOB_INVALID);

        // Both birthdate pairs share DOB_INVALID, so the message does not reveal whether the date
        // was absent or rejected.
        validationError = new ValidationError(ValidationField.ACCOUNT_BIRTHDATE, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, DOB_INVALID);

        validationError = new ValidationError(ValidationField.ACCOUNT_SCREENNAME, ValidationFieldError.MISSING_FIRST_LETTER);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_MISSING_FIRST_LETTER);

        validationError = new ValidationError(ValidationField.ACCOUNT_REALNAME, ValidationFieldError.TOO_SHORT);
        s_VEtoActionMessagesMap.put(validationError, REALNAME_TOO_SHORT);

        validationError = new ValidationError(ValidationField.ACCOUNT_REALNAME, ValidationFieldError.TOO_LONG);
        s_VEtoActionMessagesMap.put(validationError, REALNAME_TOO_LONG);

        // PASSWORD is a separate field from ACCOUNT_PASSWORD, with its own REQUIRED message,
        // PASSWORD_MISSING rather than PASSWORD_REQUIRED.
        validationError = new ValidationError(ValidationField.PASSWORD, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, PASSWORD_MISSING);

        validationError = new ValidationError(ValidationField.PASSWORD, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, PASSWORD_INVALID);

        validationError = new ValidationError(ValidationField.SCREENNAME, ValidationFieldError.REQUIRED);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_MISSING);

        validationError = new ValidationError(ValidationField.SCREENNAME, ValidationFieldError.INVALID);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_INVALID);

        // DISABLED appears only in the pair table. The bare lookup of
        // ValidationFieldError.DISABLED finds no entry and returns GENERIC_ERROR, while SCREENNAME
        // paired with DISABLED gives SCREENNAME_DISABLED.
        validationError = new ValidationError(ValidationField.SCREENNAME, ValidationFieldError.DISABLED);
        s_VEtoActionMessagesMap.put(validationError, SCREENNAME_DISABLED);
    }

    /**
     * Maps a field error without regard to which field raised it. It never returns null: for
     * example, TOO_LONG returns TOO_LONG, INVALID returns DOUBLE_CHECK, and an unmapped error such
     * as DISABLED returns GENERIC_ERROR.
     */
    public static ActionMessage getActionMessageFromVFE(ValidationFieldError validationFieldError) {
        ActionMessage o = s_VFEtoActionMessagesMap.get(validationFieldError);
        // HashMap.get returns null both for a null argument and for an error with no entry, so
        // both cases reach this fallback.
        if (o == null) {
            return GENERIC_ERROR;
        } else {
            return o;
        }
    }

    /**
     * Maps a field-plus-error pair to its specific message. Unlike getActionMessageFromVFE, it has
     * no generic fallback and returns null when nothing matches, so callers must handle null or
     * try the field-error lookup themselves. validationError must not be null: a null key misses
     * the exact lookup and the scan then dereferences it.
     */
    public static ActionMessage getActionMessageFromVE(ValidationError validationError) {
        // The fast path is a hash lookup, which succeeds only when the caller's ValidationError is
        // equal to a stored key under ValidationError's own equals and hashCode.
        ActionMessage o = s_VEtoActionMessagesMap.get(validationError);

        // The scan runs only after a miss. It walks every entry, so its cost grows with the table,
        // currently about thirty pairs.
        if (o == null) {
            // Fall back to matching on the field and the ValidationFieldError's int value
            Iterator<Map.Entry<ValidationError, ActionMessage>> iterator = s_VEtoActionMessagesMap.entrySet().iterator();

            ValidationError ve;

            while (iterator.hasNext()) {
                Map.Entry<ValidationError, ActionMessage> e = iterator.next();

                ve = e.getKey();

                // Field errors are compared by their getInt() number rather than by object
                // equality. Two distinct ValidationFieldError instances carrying the same number
                // therefore count as the same error here.
                if (ve.getValidationFieldError().getInt() == validationError.getValidationFieldError().getInt())
                {
                    // The field check uses equals, so both the error number and the field must
                    // agree before an entry is accepted.
                    if (ve.getValidationField().equals(validationError.getValidationField()))
                    {
                        // Returns the first matching entry in HashMap iteration order, which has
                        // no defined sequence. If several stored keys share a field and error
                        // number, which message wins is not fixed.
                        return e.getValue();
                    }
                }
            }
        }
        // Reaching here means either an exact hit, or a miss whose scan found nothing, in which
        // case o is still null. For example, SCREENNAME paired with TOO_LONG has no entry and
        // returns null.
        return o;
    }

    /* ===========================================
        Tax Utility Functions
     ======================================*/

    /**
     * Determines whether an <code>ActionMessage</code> object
     * is a tax error.
     * @param message <code>ActionMessage</code> to be checked.
     * @return <code>true</code> if <code>message</code> is a tax error.
     */
    public static boolean isTaxError(ActionMessage message) {
        // The result rests entirely on membership in s_taxErrors, which depends on ActionMessage's
        // equality. None of the registry's own methods add to that set.
        if (s_taxErrors.contains(message)) return true;
        return false;
    }
}
