/*
 * Carries a signed-in user's session state: screen name, password, IP, user id, signup date, an
 * optional unique id and a map of user properties. Properties are keyed by their domain and entry
 * name joined with a colon, both when set directly and when rebuilt while reading. Externalization
 * writes the fields in a fixed order followed by each property and a null terminator, and
 * readExternal must read them back in that same order. The object id is never written, so it is
 * null after reading.
 */
package com.d3.web.session;

import com.d2.client.osrv.ObjId;
import com.d2.client.stats.UniqueId;
import com.d2.client.user.Account;
import com.d2.client.user.ScreenName;
import com.d2.client.user.UserId;
import com.d2.client.userprops.UserPropDomain;
import com.d2.client.userprops.UserProperty;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SessionAccount implements Externalizable, Cloneable
{
    private static final Log LOG = LogFactory.getLog(SessionAccount.class);

    private ScreenName screenName = null;
    private String password = null;
    private String ip = null;
    private UserId userId = null;
    /**
     * Created lazily by setProp or readExternal, so it stays null for an account without
     * properties.
     */
    private Map props = null;
    private Date signupDate = null;
    private UniqueId uniqueId = null;  // may be null
    private transient ObjId objId = null;

    public SessionAccount()
    {
    }

    public SessionAccount(Account account)
    {
        setScreenName(account.getScreenName());
        setPassword(account.getPassword());
        setUserId(account.getUserId());
        setSignupDate(account.getSignupDate());
    }

    public ScreenName getScreenName()
    {
        return screenName;
    }

    public void setScreenName(ScreenName screenName)
    {
        this.screenName = screenName;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getIp()
    {
        return ip;
    }

    public void setIp(String ip)
    {
        this.ip = ip;
    }

    public UserId getUserId()
    {
        return userId;
    }

    public void setUserId(UserId userId)
    {
        this.userId = userId;
    }

    public Map getProps()
    {
        return props;
    }

    public void setProps(Map props)
    {
        this.props = props;
    }

    public Date getSignupDate()
    {
        return signupDate;
    }

    public void setSignupDate(Date signupDate)
    {
        this.signupDate = signupDate;
    }

    public UniqueId getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(UniqueId uniqueId) {
        this.uniqueId = uniqueId;
    }

    public ObjId getObjId()
    {
        return objId;
    }

    public void setObjId(ObjId objId)
    {
        this.objId = objId;
    }

    public boolean isValid(UniqueId uid)
    {
        // a missing unique id on either side is accepted.
        if (uid == null) {
            return true;
        }

        if (uniqueId == null) {
            return true;
        }

        // When both ids are present they must be equal.
        return uid.equals(uniqueId);
    }

    /**
     * An account counts as valid when it has at least a screen name or a user id; the password is
     * not checked.
     */
    public boolean isValid()
    {
        return screenName != null || userId != null;
    }

    public String toString()
    {
        return "SessionAccountInfo{" +
                "m_screenName=" + screenName +
                ", m_password='" + password + '\'' +
                ", m_ip='" + ip + '\'' +
                ", m_userId=" + userId +
                ", m_props=" + props + 
                ", m_signupDate=" + signupDate + 
                ", m_uniqueId=" + uniqueId + 
                ", mObjId=" + objId +
                '}';
    }

    private String p_getKey(UserPropDomain domain, String propKey)
    {
        // For example, a domain whose toString is X and an entry name y give the key X:y.
        return domain.toString() + ":" + propKey;
    }

    public void setProp(UserProperty prop)
    {
        if (props == null)
        {
            props = new HashMap();
        }

        props.put(p_getKey(prop.getDomain(), prop.getEntryName()), prop);
    }


    public UserProperty getProp(UserPropDomain domain, String key)
    {
        if (props == null)
        {
            return null;
        }

        return (UserProperty)props.get(p_getKey(domain, key));
    }

    public synchronized void writeExternal(ObjectOutput out) throws IOException
    {
        out.writeObject(uniqueId);
        out.writeObject(screenName);
        out.writeObject(password);
        out.writeObject(ip);
        // The user id is written as its raw long, so userId must be non-null when writing; a null
        // signup date is written as 0.
        out.writeLong(userId.getId());
        out.writeLong(signupDate == null ? 0 : signupDate.getTime());

        // Properties are written as bare values; their map keys are not stored and are rebuilt on
        // reading.
        if (props != null)
        {
            for (Iterator itr = props.values().iterator();
                 itr.hasNext(); )
            {
                out.writeObject(itr.next());
            }
        }

        // The null object marks the end of the property list for readExternal.
        out.writeObject(null);
    }

    public synchronized void readExternal(ObjectInput in)
        throws IOException, ClassNotFoundException
    {
        uniqueId = (UniqueId)in.readObject();
        this.screenName = (ScreenName)in.readObject();
        this.password = (String)in.readObject();
        this.ip = (String)in.readObject();
        this.userId = new UserId(in.readLong());
        long signupTime = in.readLong();
        // A stored 0 reads back as a null signup date, so a date at exactly the epoch also comes
        // back null.
        this.signupDate = signupTime == 0 ? null : new Date(signupTime);

        UserProperty prop = null;
        // Reads properties until the null terminator; properties already in the map are kept, and
        // ones with the same key are replaced.
        while ((prop = (UserProperty)in.readObject()) != null)
        {
            if (props == null)
            {
                props = new HashMap();
            }

            props.put(p_getKey(prop.getDomain(), prop.getEntryName()), prop);
        }
    }

    public Object clone()
    {
        Object obj = null;

        try
        {
            // Object.clone copies fields shallowly, so the clone shares the property map and other
            // field objects with this account; on failure the error is logged and null is
            // returned.
            obj = super.clone();
        }
        catch (CloneNotSupportedException cne)
        {
            LOG.error("SessionAccountInfo: error in clone! " + cne);
        }

        return obj;
    }

}
