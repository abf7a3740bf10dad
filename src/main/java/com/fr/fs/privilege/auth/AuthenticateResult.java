package com.fr.fs.privilege.auth;

/**
 * What checking a login gave: the authentication, or none when the login failed.
 */
public class AuthenticateResult {
	private final FSAuthentication authentication;

	public AuthenticateResult(FSAuthentication authentication) {
		this.authentication = authentication;
	}

	public boolean success() {
		// A null authentication is the only sign of a failed login.
		return authentication != null;
	}

	public FSAuthentication getFSAuthentication() {
		return authentication;
	}
}
