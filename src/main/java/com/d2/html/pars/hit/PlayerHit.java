/*
 * A Player tied to a site, marked valid as soon as built.
 */
package com.d2.html.pars.hit;

import com.d2.core.client.Site;
import com.d2.html.pars.Player;

public class PlayerHit extends Player
{
    public PlayerHit(Site s) {
        super(s);

        m_valid = true;
    }
}
