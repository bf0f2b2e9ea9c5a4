package com.d3.web;

/**
 * Interface for enums for field names used in forms. 
 * Every enum which is supposed to be used in
 * 
 *  <GenericForm fields="someEnum">...</GenericForm>
 * 
 * tag must implement this.
 * 
 */
public interface FormProps {

	/**
	 * Retrieve the field name. This is the name of the enum value.
	 * @return name
	 */
	public String getName();

	/**
	 * Retrieve the default key for the field. GenericForm tag will try to add this key to the request
	 * if there is a value for a property called key in the field set. The user has a way to specify
	 * other names.
	 * @return key
	 */
	public String getKey();
	
}
