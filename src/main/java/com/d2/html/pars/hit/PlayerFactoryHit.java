/*
 * Builds a PlayerHit for the session's site and returns it wrapped in a PlayerResult.
 */
package com.d2.html.pars.hit;

import com.d2.html.pars.ParsSession;
import com.d2.html.pars.PlayerResult;

public class PlayerFactoryHit
{
    public PlayerResult createPlayer(ParsSession parsSession)
    {
        PlayerHit p = new PlayerHit(parsSession.getSite());
        return new PlayerResult(p);
    }
}
