package com.d2.html.struts;

import com.d2.util.log.GA;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.struts.action.DynaActionForm;

/**
 * A flexible map of named values.
 * A controller can copy the contents from a DynaActionForm or set them one by one.
 */
public class MappedBean 
{
	private ConcurrentHashMap<String,Object> params;
	
	public MappedBean()
	{
		params = new ConcurrentHashMap<String,Object>();
	}

	public void setVal(String name, Object value)
	{
		// ConcurrentHashMap rejects null keys and values, so such pairs are logged and dropped,
		// not stored.
		if (name == null || value == null)
		{
			GA.lad("MappedBean - Error input null key/value passed");
		}
		else
		{
			GA.lad("MappedBean.setVal: " +name);
			params.put(name,value);
		}
	}

	public Object getVal(String name){ return params.get(name); }

	//method for string key/value
    public String put(String key,String value)
    {
        if (key == null)
        {
            GA.lad("MappedBean - Error input null key passed");
            return null;
        }
		// A null value is stored as an empty string. The previous value comes back in string form,
		// or null if there was none.
		if(value == null){value = "";}
        Object old = params.put(key, value);
        return old == null ? null : old.toString();
    }

    // null if the key is missing
    public String get(String key)
    {
		Object o = params.get(key);
		
		if(o == null)
		{
			return null;
		}
		if(o instanceof String)
		{
	    	return (String) o;
		}
		return o.toString();
    }

    public Iterator<String> keys()
    {
        return params.keySet().iterator();
    }

	public void clear()
	{
		params.clear();
	}

	/**
	 * Copy properties from a DynaActionForm 
	 */
	public void copyProperties(DynaActionForm form)
	{
		if(form == null || form.getMap() == null)
			return;
		
		String key;
        Object value;
		// Only adds or overwrites keys; entries not in the form stay. Null form values are
		// skipped.
		for (Iterator enumkeys = form.getMap().keySet().iterator(); enumkeys.hasNext();)
        {
           	key = (String) enumkeys.next();
            value = form.get(key);
	        if (value != null)
            {
				setVal(key,value);
            }
        }
	}
	
	//values are shown in their string form
	//This will format nicely string:string string:string ...
	public String toString()
	{

		StringBuffer buffer = new StringBuffer();
		String key;
		String value;
		Iterator<String> enumKeys = keys();
		while (enumKeys.hasNext())
		{
			key = enumKeys.next();
			// Skips entries whose key or string value is empty, such as put(key, null). The order
			// follows the map and is not fixed.
			if(key != null && key.length() != 0)
			{
				value = get(key);
				if(value != null && value.length() != 0)
				{
					buffer.append(key + ":" + value + " ");
				}
			}
		}
		return buffer.toString();
	}
}
