package com.qihoo.mkiller.daemon;

/** Control of the safe-network VPN (com.qihoo.mkiller.vpn.vpnserv); DefendService.myVpnService. */
interface IVpnService {
    /** Starts (true) or stops (false) the VPN tunnel. */
    void setVPN(boolean on);
    /** Turns the safe DNS on or off; true when the change was applied to a running tunnel. */
    boolean setDNS(boolean on);
    /** Turns malicious-URL interception on or off. */
    void setURLIntercept(boolean on);
}
