package com.dalvania.email.securemail.data.local;

import com.google.gson.Gson;
import com.dalvania.email.securemail.BaseApplication;
import com.dalvania.email.securemail.data.models.EmailProvidersWrapper;
import com.dalvania.email.securemail.utils.DebugLog;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.Locale;

/**
 * Mail server settings by domain, read once from assets/providers.json. The domain-match and
 * domain-exclude entries are regular expressions matched against the whole domain.
 */
public class EmailServiceProviderHelper {
    private static final String PROVIDERS_FILE = "providers.json";
    private static EmailServiceProviderHelper instance;
    private EmailProvidersWrapper mProviders;

    public static EmailServiceProviderHelper getInstance() {
        if (instance == null) {
            instance = new EmailServiceProviderHelper();
        }
        return instance;
    }

    private EmailServiceProviderHelper() {
        try (Reader reader = new InputStreamReader(BaseApplication.getInstance().getAssets().open(PROVIDERS_FILE), "UTF-8")) {
            mProviders = new Gson().fromJson(reader, EmailProvidersWrapper.class);
        } catch (IOException e) {
            DebugLog.logD("load providers failed", e);
        }
    }

    /**
     * @param domainOrEmail a domain, or an address whose part after the '@' is used
     * @return the first provider whose domains match, or null
     */
    public EmailProvidersWrapper.Provider getProvider(String domainOrEmail) {
        if (mProviders == null || mProviders.getProviders() == null || domainOrEmail == null) {
            return null;
        }
        String domain = domainOrEmail.substring(domainOrEmail.lastIndexOf('@') + 1).toLowerCase(Locale.US);
        for (EmailProvidersWrapper.Provider provider : mProviders.getProviders()) {
            if (matches(provider.domainMatch, domain) && !matches(provider.domainExclude, domain)) {
                return provider;
            }
        }
        return null;
    }

    private static boolean matches(List<String> patterns, String domain) {
        if (patterns != null) {
            for (String pattern : patterns) {
                if (domain.matches(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }
}
