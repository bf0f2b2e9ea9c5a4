/*
 * Looks up the display symbol for a currency code, either in the default locale or in a given one.
 */
package com.d2.html.struts;

import java.util.Currency;
import java.util.Locale;

public class CurrencyUtils
{
	public CurrencyUtils()
	{
		super();
	}
	
	public static String getCurrencySymbol(String currencyCode) throws IllegalArgumentException
	{
		// An unknown code makes Currency.getInstance throw IllegalArgumentException, which passes
		// straight to the caller.
		Currency c = Currency.getInstance(currencyCode);
		if (c != null)
		{
			return c.getSymbol();
		}
		return null;
	}
	
	public static String getCurrencySymbol(String currencyCode, Locale loc) throws IllegalArgumentException
	{
		Currency c = Currency.getInstance(currencyCode);
		if (c != null)
		{
			return c.getSymbol(loc);
		}
		return null;
	}
}
