package com.d2.util;

import java.text.MessageFormat;
import java.text.ParseException;

/**
 * Stand-in for the platform's text template: a MessageFormat pattern.
 */
public class Template {

    private final MessageFormat m_format;

    public Template(String pattern) throws ParseException {
        try {
            m_format = new MessageFormat(pattern);
        } catch (IllegalArgumentException e) {
            throw new ParseException(e.getMessage(), 0);
        }
    }

    public String format(Object[] args) {
        return m_format.format(args);
    }
}
