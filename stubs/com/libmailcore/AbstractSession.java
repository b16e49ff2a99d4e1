// Stands in for the account settings that MailCore2's IMAPSession and SMTPSession share (host, port,
// login, auth type, connection type); each session hands them on to javax.mail.
package com.libmailcore;

abstract class AbstractSession {
    String hostname;
    int port;
    String username;
    String password;
    String oAuth2Token;
    int authType = AuthType.AuthTypeSASLNone;
    int connectionType = 1;

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String hostname() {
        return hostname;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int port() {
        return port;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String username() {
        return username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOAuth2Token(String token) {
        this.oAuth2Token = token;
    }

    public String OAuth2Token() {
        return oAuth2Token;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public int authType() {
        return authType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public int connectionType() {
        return connectionType;
    }
}
