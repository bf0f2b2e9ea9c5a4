package com.d2.core.client;

/**
 * Stand-in for the platform's languages, by ISO code.
 */
public class Language {

    private final java.util.Locale m_locale;

    private Language(java.util.Locale locale) {
        m_locale = locale;
    }

    public static Language getByISOCode(String code) {
        if (!java.util.Arrays.asList(java.util.Locale.getISOLanguages()).contains(code)) {
            throw new IllegalArgumentException("unsupported language " + code);
        }
        return new Language(new java.util.Locale(code));
    }

    public java.util.Locale getLocale() {
        return m_locale;
    }
}
