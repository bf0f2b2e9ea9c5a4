package com.d2.core.client;

/**
 * Stand-in for the platform's supported locales (xx_YY strings).
 */
public class Locale {

    private static final Locale DEFAULT = new Locale(java.util.Locale.US);

    private final java.util.Locale m_locale;

    private Locale(java.util.Locale locale) {
        m_locale = locale;
    }

    public static Locale getDefaultLocale() {
        return DEFAULT;
    }

    public static Locale getSupportedLocale(String s) {
        String[] parts = s.split("[_-]");
        return getSupportedLocale(Language.getByISOCode(parts[0]), parts.length > 1 ? parts[1] : "");
    }

    public static Locale getSupportedLocale(Language language) {
        return getSupportedLocale(language, "");
    }

    private static Locale getSupportedLocale(Language language, String country) {
        return new Locale(new java.util.Locale(language.getLocale().getLanguage(), country));
    }

    public String getLocaleString() {
        return m_locale.toString();
    }
}
