package com.d3.web.session;

import com.d2.client.osrv.ObjId;
import com.d2.client.osrv.ObjServiceSngl;
import com.d2.client.osrv.ObjSrvException;
import com.d2.client.user.Account;
import com.d2.core.client.service.ServiceException;
import com.d2.util.log.GA;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Creates, stores, looks up and removes SessionAccount objects. Each instance owns its own
 * SKeyCache in front of the object server, so entries cached through one instance are not seen by
 * another.
 */
public class UserSessionService
{
    private static final Log log = LogFactory.getLog( UserSessionService.class );

    private SKeyCache m_cache = new SKeyCache();

    /**
     * Creates a basic SessionAccount for the given account. The account passes through
     * getVisibleAccount first.
     */
    public SessionAccount createSession( String ip, Account account )
    {
        // A null account is rejected here. The ip is passed through unchecked and may be null.
        if( account == null )
        {
            throw new IllegalArgumentException( "Account can't be null!" );
        }
        return p_createBaseSession( ip, getVisibleAccount( account ) );
    }

    private Account getVisibleAccount( Account account )
    {
        // NB: For now, this is not implemented.
        return account;
    }

    /**
     * Creates a minimal SessionAccount. All construction logic should be done
     * in this method!!!
     */
    private SessionAccount p_createBaseSession( String ip, Account account )
    {
        SessionAccount sessAcctInfo = new SessionAccount( account );
        sessAcctInfo.setIp( ip );
        return sessAcctInfo;
    }

    /**
     * Registers the session in the Session database and to the local cache. Returns the 
     * skey for the new session
     */
    public String registerSession( SessionAccount sessAcctInfo )
    {
        // register the session in the object server
        ObjId oid = null;
        try
        {
            // store the object
            oid = ObjServiceSngl.get().store( sessAcctInfo );
            // The ObjId must be on the session before it is cached, because updateSession refuses
            // a session without one.
            sessAcctInfo.setObjId( oid );
        }
        catch( ServiceException se )
        {
            GA.lan( "registerSession: Error storing object: " + se );
            // On any store failure, null is returned and nothing goes into the cache, so callers
            // must check for null.
            return null;
        }
        catch( Exception e )
        {
            GA.lab( "registerSession: Error storing object: " + e, e );
            return null;
        }

        // get the skey
        String skey = oid.deconstitute();

        // store the key in the local cache
        m_cache.put( skey, sessAcctInfo );
        // The skey is the ObjId's string form; getFromSkey and killSession turn it back into an
        // ObjId with reconstitute.
        return skey;
    }

    /**
     * Writes the input SessionAccount back to the Session database.
     *
     * @param sessAcctInfo SessionAccount to be updated.  Cannot be null.
     */
    public void updateSession( SessionAccount sessAcctInfo )
    {
        ObjId objId = sessAcctInfo.getObjId();
        // Only sessions that went through registerSession or getFromSkey carry an ObjId.
        if( objId == null )
        {
            throw new IllegalArgumentException( "ObjId null within  session. "
                    + "Check to make sure session was created  via UserSessionService." );
        }
        // Write failures are logged and not rethrown, so callers cannot tell whether the update
        // reached the object server.
        try
        {
            ObjServiceSngl.get().write( objId, sessAcctInfo );
        }
        catch( ObjSrvException oe )
        {
            log.info( "UserSessionService.updateSession: error storing object: " + oe );

        }
        catch( ServiceException e )
        {
            GA.lan( "UserSessionService.updateSession: Error storing object: " + e );
        }
    }

    /**
     * Returns the session given the skey, using the cache.
     */
    public SessionAccount getFromSkey( String skey )
    throws SessionException
    {
        return getFromSkey( skey, true );
    }

    /**
     * Return the session given the skey. If useCache is set, then search the cache before
     * searching the database
     */
    public SessionAccount getFromSkey( String skey, boolean useCache )
    throws SessionException
    {
        // Null and empty keys are rejected before the cache is consulted.
        if( skey == null || skey.length() == 0 )
        {
            throw new SessionException.BadKey();
        }

        // first search the cache
        SessionAccount sai = null;
        // With useCache false, the cache is skipped for reading only; a successful server read
        // below still overwrites the cached entry.
        if( useCache )
        {
            sai = m_cache.get( skey );
            if( sai != null )
            {
                return sai;
            }
        }

        // reconstitute the skey to get the oid
        ObjId oid = new ObjId();
        // A key that does not reconstitute is reported as BadKey, the same as an empty one.
        if( !oid.reconstitute( skey ) )
        {
            throw new SessionException.BadKey();
        }

        try
        {
            // retrieve from obj server
            sai = (SessionAccount) ObjServiceSngl.get().get( oid );
            sai.setObjId( oid );

            // store in cache if found
            m_cache.put( skey, sai );

            // return the result
            return sai;
        }
        catch( ClassCastException ce )
        {
            // An object of another type stored under this id is reported as not found.
            throw new SessionException.NotFound();
        }
        catch( ServiceException se )
        {
            // Only these two error codes map to NotFound; every other service error becomes Fatal
            // with the error text.
            if( se.equals( ObjSrvException.OBJ_NOT_FOUND ) )
            {
                throw new SessionException.NotFound();
            }
            else if( se.equals( ObjSrvException.BAD_IP_ADDR ) )
            {
                throw new SessionException.NotFound( "bad ip" );
            }
            else
            {
                throw new SessionException.Fatal( se.toString() );
            }
        }
    }

    /**
     * Stores the indicated mapping in the session cache
     */
    public void cacheSkey( String skey, SessionAccount sai )
    {
        // Adds or replaces the mapping in this instance's cache only; the object server is not
        // touched.
        m_cache.put( skey, sai );
    }

    /**
     * Look up the skey to see if its in the cache, and get the SessionAccount if it is.
     */
    public SessionAccount getFromCache( String skey )
    {
        // Returns null on a miss; unlike getFromSkey, it never consults the object server.
        return m_cache.get( skey );
    }

    /**
     * Removes the skey from the obj server, and removes any mapping in the local cache
     */
    public void killSession( String skey )
    {
        // Null keys are ignored. An empty key still goes on to the cache removal and the
        // reconstitute check.
        if( skey == null )
        {
            return;
        }

        // remove from the cache if we have one
        if( m_cache != null )
        {
            // The cache entry is removed first, so the local mapping is gone even if removal from
            // the object server fails.
            m_cache.remove( skey );
        }

        //remove from the object server
        if( ObjServiceSngl.get() != null )
        {
            try
            {
                ObjId oid = new ObjId();
                // A key that does not reconstitute only loses its cache entry.
                if( oid.reconstitute( skey ) )
                {
                    // no point keeping the session object around if it's been killed
                    ObjServiceSngl.get().remove( oid );
                }
            }
            catch( ObjSrvException oe )
            {
            }
            catch( ServiceException e )
            {
                log.info( "UserSessionService.killSession: got a service exception removing skey " +
                        skey + " from obj server :: " + e );
            }
        }
    }
}
