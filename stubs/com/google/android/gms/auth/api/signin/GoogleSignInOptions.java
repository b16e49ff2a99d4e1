/*
 * Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInOptions (Google Play services
 * auth): what a sign-in asks for.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new GoogleSignInOptions(Collections.<Scope>emptySet(), false);

    private final Set<Scope> mScopes;
    private final boolean mRequestEmail;

    private GoogleSignInOptions(Set<Scope> scopes, boolean requestEmail) {
        mScopes = Collections.unmodifiableSet(scopes);
        mRequestEmail = requestEmail;
    }

    public static final class Builder {
        private final Set<Scope> mScopes;
        private boolean mRequestEmail;

        public Builder(GoogleSignInOptions options) {
            mScopes = new LinkedHashSet<>(options.mScopes);
            mRequestEmail = options.mRequestEmail;
        }

        public Builder requestEmail() {
            mRequestEmail = true;
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            mScopes.addAll(Arrays.asList(scopes));
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new LinkedHashSet<>(mScopes), mRequestEmail);
        }
    }
}
