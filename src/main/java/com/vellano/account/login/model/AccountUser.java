package com.vellano.account.login.model;

/**
 * The signed-in account: the public profile plus the fields only its owner sees and edits.
 */
public class AccountUser extends AccountInfo {
    /** the user's own web address ("website" on the account server) */
    public String netAddress;
    public String qq;
}
