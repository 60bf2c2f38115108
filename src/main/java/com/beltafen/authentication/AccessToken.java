package com.beltafen.authentication;

import java.util.Set;

/**
 * A token handed by the sign-in service, with the scopes it was granted and the time it stops
 * being valid.
 */
public class AccessToken {

    private final String accessToken;
    private final Set<Scope> scopes;
    private final long expiresAt;

    public AccessToken(String accessToken, Set<Scope> scopes, long expiresAt) {
        this.accessToken = accessToken;
        this.scopes = scopes;
        this.expiresAt = expiresAt;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Set<Scope> getScopes() {
        return scopes;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getExpiresAt() {
        return expiresAt;
    }

    public boolean hasExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
