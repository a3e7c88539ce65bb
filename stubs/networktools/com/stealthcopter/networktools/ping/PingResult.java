/*
 * Stand-in for PingResult of AndroidNetworkTools (see Ping.java in the parent folder): the outcome of
 * one ping and the time it took in milliseconds.
 */
package com.stealthcopter.networktools.ping;

/**
 * Unlike the library's PingResult, this keeps no address or error.
 */
public class PingResult {
    private final boolean reachable;
    private final float timeTaken;

    public PingResult(boolean reachable, float timeTaken) {
        this.reachable = reachable;
        this.timeTaken = timeTaken;
    }

    public boolean isReachable() {
        return reachable;
    }

    public float getTimeTaken() {
        return timeTaken;
    }
}
