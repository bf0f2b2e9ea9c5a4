package com.d2.serv.validation;

import com.d2.client.validation.ValidationError;
import com.d2.client.validation.ValidationErrorContainer;
import com.d2.client.validation.ValidationField;
import com.d2.client.validation.ValidationFieldError;
import com.d2.client.validation.ValidationFieldLimits;
import com.d2.client.validation.ValidationFieldPatternError;
import com.d2.client.validation.ValidationFieldPatternPosition;

/**
 * Stand-in rules for a name (screen name or nickname): required, 3 to 16 characters,
 * starting with a letter, letters, digits and underscores only, no reserved word.
 */
public class NameRules {

    public static final int MIN = 3;
    public static final int MAX = 16;
    private static final String[] RESERVED = {"admin", "moderator", "support", "staff", "system"};

    public static void check(ValidationField field, String name, ValidationErrorContainer errors) {
        if (name == null || name.length() == 0) {
            errors.add(new ValidationError(field, ValidationFieldError.REQUIRED));
            return;
        }
        if (name.length() < MIN) {
            errors.add(new ValidationError(field, ValidationFieldError.TOO_SHORT, new ValidationFieldLimits(MIN, MAX)));
        } else if (name.length() > MAX) {
            errors.add(new ValidationError(field, ValidationFieldError.TOO_LONG, new ValidationFieldLimits(MIN, MAX)));
        }
        if (name.matches(".*\\s.*")) {
            errors.add(new ValidationError(field, ValidationFieldError.CONTAINS_WHITESPACE));
        } else if (!Character.isLetter(name.charAt(0))) {
            errors.add(new ValidationError(field, ValidationFieldError.MISSING_FIRST_LETTER));
        } else if (!name.matches("(?U)\\w+")) {
            errors.add(new ValidationError(field, ValidationFieldError.CONTAINS_BAD_CHARACTERS));
        }
        String lower = name.toLowerCase();
        for (String word : RESERVED) {
            if (lower.contains(word)) {
                ValidationFieldPatternPosition position = lower.startsWith(word)
                        ? ValidationFieldPatternPosition.BEGINNING : ValidationFieldPatternPosition.ANYWHERE;
                errors.add(new ValidationError(field, ValidationFieldError.CONTAINS_PROFANITY_OR_DISALLOWED_TEXT,
                        new ValidationFieldPatternError(word, position)));
                return;
            }
        }
    }
}
