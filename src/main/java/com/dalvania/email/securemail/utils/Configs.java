package com.dalvania.email.securemail.utils;

public class Configs {
    /**
     * SMTP submission port, used with STARTTLS for the fixed providers.
     */
    public static final int SMTP_PORT = 587;
}
