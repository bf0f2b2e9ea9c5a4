/*
 * Pairs a redirect result with a Player: the Player constructor sets no redirect, while the
 * RedirUrl constructor requests one.
 */
package com.d2.html.pars;

import com.d2.html.util.RedirUrl;

public class PlayerResult extends RedirResult
{
    public PlayerResult(Player p) { m_player = p; }

    public PlayerResult(RedirUrl url) { super(url); }

    public Player getPlayer() { return m_player; }

    public void setPlayer(Player p) { m_player = p; }

    private Player m_player;
}
