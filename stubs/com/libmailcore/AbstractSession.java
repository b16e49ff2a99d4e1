// Stands in for the account settings that MailCore2's IMAPSession and SMTPSession share (host, port,
// login, auth type, connection type); each session hands them on to javax.mail, and runs its operations
// one at a time on its own queue.
package com.libmailcore;

import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

abstract class AbstractSession {
    // ConnectionType values: 1 clear, 2 STARTTLS, 4 TLS.
    static final int CONNECTION_TYPE_STARTTLS = 1 << 1;
    static final int CONNECTION_TYPE_TLS = 1 << 2;

    final Executor executor = newQueue();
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

    /** The javax.mail protocol: the base one, or its TLS form (base + "s") on a TLS connection. */
    String protocol(String base) {
        return connectionType == CONNECTION_TYPE_TLS ? base + "s" : base;
    }

    /** What the login sends: the OAuth2 token for XOAUTH2, else the password. */
    String secret() {
        return authType == AuthType.AuthTypeXOAuth2 ? oAuth2Token : password;
    }

    /** javax.mail settings shared by IMAP and SMTP: connection type, SASL mechanism, certificate checks. */
    Properties properties(String protocol) {
        Properties props = new Properties();
        String prefix = "mail." + protocol + ".";
        props.put(prefix + "connectiontimeout", "30000");
        props.put(prefix + "timeout", "30000");
        props.put(prefix + "ssl.checkserveridentity", "true");
        if (connectionType == CONNECTION_TYPE_STARTTLS) {
            props.put(prefix + "starttls.enable", "true");
            props.put(prefix + "starttls.required", "true");
        }
        if (authType == AuthType.AuthTypeXOAuth2) {
            props.put(prefix + "auth.mechanisms", "XOAUTH2");
        } else if (authType == AuthType.AuthTypeSASLPlain) {
            props.put(prefix + "auth.mechanisms", "PLAIN");
        } else if (authType == AuthType.AuthTypeSASLLogin) {
            props.put(prefix + "auth.mechanisms", "LOGIN");
        }
        return props;
    }

    private static Executor newQueue() {
        ThreadPoolExecutor queue = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "mail-session");
                thread.setDaemon(true);
                return thread;
            }
        });
        queue.allowCoreThreadTimeOut(true);
        return queue;
    }
}
