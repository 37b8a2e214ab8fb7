package com.dalneno.corelib.net.result;

/**
 * A server reply with a user's details as its data.
 */
public class UserResult extends DataResult<Object> {
}
