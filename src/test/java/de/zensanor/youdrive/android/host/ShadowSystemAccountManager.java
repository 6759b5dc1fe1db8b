/*
 * Serves auth-token requests on Robolectric's AccountManager the way the platform's account
 * service does. The three token methods all go through request(). request() either returns a
 * cached token at once, or starts a named thread. That thread takes the system uid as its calling
 * identity and calls the authenticator bound by bound(). bound() does the binding on the main
 * looper and caches the binder per Application object. Results and failures reach the caller
 * through TokenFuture. Its latch releases blocking getResult calls, and its handler receives the
 * optional callback.
 */
package de.zensanor.youdrive.android.host;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowBinder;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: the system account service's part, which Robolectric's AccountManager leaves out.
 * A token request is answered from the token cache, else by binding the app's authenticator
 * service (found through its intent-filter) and calling getAuthToken on its binder from a binder
 * thread; a returned token is cached and the callback is posted to the handler (main looper by
 * default), as Android does. Use with @Config(shadows = ShadowSystemAccountManager.class).
 */
@Implements(AccountManager.class)
public class ShadowSystemAccountManager extends ShadowAccountManager {

    /** The bound authenticator, and the application (test) it was bound for. */
    private static IAccountAuthenticator authenticator;
    /**
     * Compared by identity with the current application. A different application object forces a
     * new bind instead of reusing the authenticator bound for an earlier one.
     */
    private static Application boundFor;

    /**
     * The activity argument is ignored. Every overload goes through request().
     */
    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType, Bundle options,
            Activity activity, AccountManagerCallback<Bundle> callback, Handler handler) {
        return request(account, authTokenType, options, callback, handler);
    }

    /**
     * The notifyAuthFailure flag is ignored.
     */
    @Implementation
    protected AccountManagerFuture<Bundle> getAuthToken(Account account, String authTokenType,
            Bundle options, boolean notifyAuthFailure, AccountManagerCallback<Bundle> callback, Handler handler) {
        return request(account, authTokenType, options, callback, handler);
    }

    @Implementation
    protected String blockingGetAuthToken(Account account, String authTokenType, boolean notifyAuthFailure) {
        try {
            // No callback is passed here, so the call blocks in getResult for up to 60 seconds
            // until the authenticator answers or fails.
            Bundle bundle = request(account, authTokenType, null, null, null).getResult();
            return bundle == null ? null : bundle.getString(AccountManager.KEY_AUTHTOKEN);
        } catch (Exception e) {
            // blockingGetAuthToken's checked exceptions (IOException, AuthenticatorException and
            // OperationCanceledException) reach the caller unwrapped. The leading throw only
            // satisfies the compiler, because rethrow never returns.
            throw ShadowSystemAccountManager.<RuntimeException>rethrow(e);
        }
    }

    /** Throws the checked exceptions AccountManager.blockingGetAuthToken declares (the parent shadow declares none). */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        // The cast is unchecked and erased at runtime, so the original exception is thrown
        // whatever its type.
        throw (E) e;
    }

    private TokenFuture request(final Account account, final String authTokenType, Bundle options,
            AccountManagerCallback<Bundle> callback, Handler handler) {
        // With no handler given, the callback is posted to the main looper.
        final TokenFuture future = new TokenFuture(callback, handler == null ? new Handler(Looper.getMainLooper()) : handler);
        // A cache hit completes the future at once. A callback is still posted through the handler
        // rather than run inline.
        String cached = peekAuthToken(account, authTokenType);
        if (cached != null) {
            future.set(tokenBundle(account, cached));
            return future;
        }
        // Copies the options so that adding the caller keys does not change the bundle the caller
        // passed in.
        final Bundle loginOptions = options == null ? new Bundle() : new Bundle(options);
        loginOptions.putInt(AccountManager.KEY_CALLER_UID, Process.myUid());
        loginOptions.putInt(AccountManager.KEY_CALLER_PID, Process.myPid());
        // The authenticator call runs off the main thread. bound() waits on work posted to the
        // main looper, so running this on the main thread would block that work.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The system's account service (uid 1000, holding ACCOUNT_MANAGER) makes the call.
                    ShadowBinder.setCallingIdentityForCurrentThread(ShadowBinder.CallingIdentity.newBuilder()
                            .setUid(Process.SYSTEM_UID).setPid(Process.myPid()).build());
                    // Any failure while binding or calling ends in the catch below as a
                    // remote-exception failure.
                    bound().getAuthToken(new IAccountAuthenticatorResponse.Stub() {
                        @Override
                        public void onResult(Bundle result) {
                            // A missing error code reads as -1, so only a positive code counts as
                            // an error. For example, a result with error code 3 and no KEY_INTENT
                            // goes to onError. A result that carries KEY_INTENT passes through
                            // even when it also has an error code.
                            int error = result == null ? AccountManager.ERROR_CODE_INVALID_RESPONSE
                                    : result.getInt(AccountManager.KEY_ERROR_CODE, -1);
                            if (error > 0 && !result.containsKey(AccountManager.KEY_INTENT)) {
                                onError(error, result.getString(AccountManager.KEY_ERROR_MESSAGE));
                                return;
                            }
                            String token = result.getString(AccountManager.KEY_AUTHTOKEN);
                            if (token != null) {
                                // The token is stored so that the next request for this account
                                // and type is answered from the cache.
                                setAuthToken(account, authTokenType, token);
                            }
                            // The result may hold an intent instead of a token. It is handed to
                            // the caller unchanged.
                            future.set(result);
                        }

                        @Override
                        public void onRequestContinued() {
                        }

                        @Override
                        public void onError(int errorCode, String errorMessage) {
                            future.fail(errorCode, errorMessage);
                        }
                    }, account, authTokenType, loginOptions);
                } catch (Exception e) {
                    // This is not the network-error code, so TokenFuture.fail turns it into an
                    // AuthenticatorException.
                    future.fail(AccountManager.ERROR_CODE_REMOTE_EXCEPTION, String.valueOf(e));
                }
            }
        }, "binder:authenticator").start();
        return future;
    }

    private static Bundle tokenBundle(Account account, String token) {
        Bundle bundle = new Bundle();
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
        bundle.putString(AccountManager.KEY_AUTHTOKEN, token);
        return bundle;
    }

    /** Binds the authenticator service on the main thread (services are created there). */
    private static IAccountAuthenticator bound() throws Exception {
        synchronized (ShadowSystemAccountManager.class) {
            if (boundFor == RuntimeEnvironment.getApplication()) {
                return authenticator;
            }
        }
        final Object[] binder = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Application app = RuntimeEnvironment.getApplication();
                    // Gives the system uid the ACCOUNT_MANAGER permission, so a permission check
                    // on the calling uid set in request() succeeds.
                    shadowOf(app).grantPermissions(Process.myPid(), Process.SYSTEM_UID, Manifest.permission.ACCOUNT_MANAGER);
                    Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
                    // The service is found through the app's authenticator intent-filter. If no
                    // service matches, info is null, and the resulting exception is stored in
                    // binder[0] and reported below.
                    ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                    Class<? extends Service> service = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
                    // binder[0] holds either the service's IBinder or the exception that stopped
                    // the bind. The latch is counted down in every case.
                    binder[0] = Robolectric.buildService(service, intent).create().get().onBind(intent);
                } catch (Exception e) {
                    binder[0] = e;
                } finally {
                    done.countDown();
                }
            }
        });
        // A timeout leaves binder[0] null, so this exception then has no cause.
        if (!done.await(60, TimeUnit.SECONDS) || binder[0] instanceof Exception) {
            throw new IllegalStateException("authenticator service not bound", (Exception) binder[0]);
        }
        synchronized (ShadowSystemAccountManager.class) {
            // The field is written under the class lock, so a concurrent caller sees either the
            // old pair or the new pair.
            authenticator = IAccountAuthenticator.Stub.asInterface((IBinder) binder[0]);
            boundFor = RuntimeEnvironment.getApplication();
            return authenticator;
        }
    }

    /** The AccountManagerFuture of a token request; the authenticator's errors map to exceptions as AccountManager maps them. */
    private static class TokenFuture implements AccountManagerFuture<Bundle> {
        /**
         * result and error are written before countDown, so a reader that returns from await sees
         * them.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        private Bundle result;
        private Exception error;

        TokenFuture(AccountManagerCallback<Bundle> callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        void set(Bundle bundle) {
            result = bundle;
            finish();
        }

        void fail(int code, String message) {
            // A network-error code maps to IOException and every other code maps to
            // AuthenticatorException, so getResult can rethrow each with its declared type.
            error = code == AccountManager.ERROR_CODE_NETWORK_ERROR ? new IOException(message)
                    : new AuthenticatorException(message);
            finish();
        }

        private void finish() {
            // The latch is released before the callback is posted, so getResult inside the
            // callback returns without waiting.
            done.countDown();
            if (callback != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.run(TokenFuture.this);
                    }
                });
            }
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, IOException, AuthenticatorException {
            // Blocks for at most 60 seconds.
            return getResult(60, TimeUnit.SECONDS);
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit)
                throws OperationCanceledException, IOException, AuthenticatorException {
            try {
                // If nothing arrives within the timeout, the wait ends as
                // OperationCanceledException rather than returning null.
                if (!done.await(timeout, unit)) {
                    throw new OperationCanceledException("timed out");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            if (error instanceof IOException) {
                throw (IOException) error;
            } else if (error != null) {
                throw (AuthenticatorException) error;
            }
            return result;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Cancelling is not supported, so it returns false and the request keeps running.
            return false;
        }

        @Override
        public boolean isCancelled() {
            return false;
        }

        @Override
        public boolean isDone() {
            // The future is done once set or fail has counted the latch down.
            return done.getCount() == 0;
        }
    }
}
