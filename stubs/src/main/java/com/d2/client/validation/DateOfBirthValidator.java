package com.d2.client.validation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the platform's date-of-birth check: a real MM/dd/yyyy date in the past,
 * less than 120 years ago.
 */
public class DateOfBirthValidator {

    private static final DateOfBirthValidator gInstance = new DateOfBirthValidator();

    public static DateOfBirthValidator instance() {
        return gInstance;
    }

    public boolean isValid(String date) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        format.setLenient(false);
        try {
            Date dob = format.parse(date);
            Calendar oldest = Calendar.getInstance();
            oldest.add(Calendar.YEAR, -120);
            return dob.before(new Date()) && dob.after(oldest.getTime());
        } catch (ParseException e) {
            return false;
        }
    }
}
