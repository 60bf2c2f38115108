package com.beltafen.authentication;

/**
 * Parts of the user's data that a token may be granted. The names are the ones the sign-in
 * service and the web API use.
 */
public enum Scope {
    activity,
    heartrate,
    sleep
}
