/*
 * Builds a new SessionManager from the context held weakly by SupercellId, the delegate's
 * configuration and the delegate's current account. Each call makes a fresh instance. Without a
 * live context it throws IllegalStateException, so callers must invoke it only after the context
 * is set and while that context still exists.
 */
package com.sellerex.id;

import android.content.Context;

import app.account.SessionManager;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SessionManagerFactory extends Lambda<SessionManager> implements Function0<SessionManager> {
    public static final SessionManagerFactory INSTANCE = new SessionManagerFactory();

    public SessionManagerFactory() {
        super(0);
    }

    @Override
    public final SessionManager invoke() {
        IdAccount idAccount;
        WeakReference weakContext = SupercellId.INSTANCE.getWeakContext$supercellId_release();
        if (weakContext != null) {
            Context context = (Context) weakContext.get();
            if (context != null) {
                Intrinsics.checkExpressionValueIsNotNull(context, "weakContext?.get() ?: th\u2026n(\"No context available\")");
                SupercellIdDelegate delegate = SupercellId.INSTANCE.getDelegate$supercellId_release();
                IdConfiguration config = delegate != null ? delegate.getConfig() : null;
                // Both cases, no delegate or a delegate returning a null config, fall back to
                // IdConfiguration.DEFAULT.
                if (config == null) {
                    IdConfiguration.Companion companion = IdConfiguration.Companion;
                    config = IdConfiguration.DEFAULT;
                }
                SupercellIdDelegate delegate2 = SupercellId.INSTANCE.getDelegate$supercellId_release();
                // With no delegate the account stays null, and SessionManager receives it as is.
                if (delegate2 != null) {
                    idAccount = delegate2.getCurrentAccount();
                } else {
                    idAccount = null;
                }
                return new SessionManager(context, config, idAccount);
            }
        }
        // Reached both when the weak reference is unset and when its context has been collected.
        throw new IllegalStateException("No context available");
    }
}
