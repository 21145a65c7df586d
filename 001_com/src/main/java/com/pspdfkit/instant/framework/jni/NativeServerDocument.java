/*
 * Declares the contract for a server-backed document and its only shown implementation, CppProxy,
 * which forwards each call to a native object identified by a long handle. CppProxy keeps that
 * handle together with an atomic destroyed flag that is shared by destroy() and by the assertion
 * at the start of every forwarding method. destroy() frees the native object at most once, and
 * finalize() calls it again as a fallback when the object is garbage collected. Each public method
 * hands nativeRef to a matching private native method along with its own arguments and returns
 * that method's result unchanged.
 */
package com.pspdfkit.instant.framework.jni;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.jni.NativeDocument;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeServerDocument
{

    /**
     * Its constructor is private, so no other Java class shown here can create instances.
     */
    public static final class CppProxy extends NativeServerDocument
    {
        /**
         * Handle to the native object; the constructor guarantees it is never zero. It is the
         * first argument of every native method below.
         */
        private final long nativeRef;
        /**
         * Starts false and flips to true at most once, because destroy() changes it only with
         * getAndSet.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero handle is rejected here, so a proxy that was built successfully never passes
            // 0 to native code.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet returns the previous value atomically. If destroy() runs explicitly and
            // then again from finalize(), the first call sees false and frees the native object,
            // and the second sees true and does nothing.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * This is a fallback for proxies that were never destroyed explicitly; after an explicit
         * destroy() this call is a no-op.
         */
        protected void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public String getDocumentIdentifier()
        {
            // This check runs only when Java assertions are enabled. Without them, the call goes
            // straight to the native method with the stored handle. The same pattern repeats in
            // every method below.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getDocumentIdentifier(this.nativeRef);
        }
        private native String native_getDocumentIdentifier(long _nativeRef);

        @Override
        public NativeProgressReporter downloadDocument(String url, NativeProgressObserver progressObserver)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The returned reporter comes straight from native code and may be null, as the
            // abstract declaration allows.
            return native_downloadDocument(this.nativeRef, url, progressObserver);
        }
        private native NativeProgressReporter native_downloadDocument(long _nativeRef, String url, NativeProgressObserver progressObserver);

        @Override
        public boolean isDownloaded()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isDownloaded(this.nativeRef);
        }
        private native boolean native_isDownloaded(long _nativeRef);

        @Override
        public String getLocalDocumentPath()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getLocalDocumentPath(this.nativeRef);
        }
        private native String native_getLocalDocumentPath(long _nativeRef);

        @Override
        public NativeDocument getDocument()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getDocument(this.nativeRef);
        }
        private native NativeDocument native_getDocument(long _nativeRef);

        @Override
        public NativeInstantError removeLocalStorage()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_removeLocalStorage(this.nativeRef);
        }
        private native NativeInstantError native_removeLocalStorage(long _nativeRef);

        @Override
        public NativeInstantError startSyncWithHint(NativeSyncRequestHint syncRequestHint)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_startSyncWithHint(this.nativeRef, syncRequestHint);
        }
        private native NativeInstantError native_startSyncWithHint(long _nativeRef, NativeSyncRequestHint syncRequestHint);

        @Override
        public void updateAuthenticationToken(String JWT)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // Returns nothing. Any outcome of the token update would have to reach listeners
            // through didUpdateAuthenticationToken or didFailUpdatingAuthenticationToken.
            native_updateAuthenticationToken(this.nativeRef, JWT);
        }
        private native void native_updateAuthenticationToken(long _nativeRef, String JWT);

        @Override
        public String getJWT()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getJWT(this.nativeRef);
        }
        private native String native_getJWT(long _nativeRef);

        @Override
        public ArrayList<NativeServerDocumentListener> getAllListeners()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getAllListeners(this.nativeRef);
        }
        private native ArrayList<NativeServerDocumentListener> native_getAllListeners(long _nativeRef);

        @Override
        public void addListener(NativeServerDocumentListener observer)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_addListener(this.nativeRef, observer);
        }
        private native void native_addListener(long _nativeRef, NativeServerDocumentListener observer);

        @Override
        public void removeListener(NativeServerDocumentListener observer)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_removeListener(this.nativeRef, observer);
        }
        private native void native_removeListener(long _nativeRef, NativeServerDocumentListener observer);

        @Override
        public void invalidate()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_invalidate(this.nativeRef);
        }
        private native void native_invalidate(long _nativeRef);

        @Override
        public NativeServerDocumentState getCurrentState()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getCurrentState(this.nativeRef);
        }
        private native NativeServerDocumentState native_getCurrentState(long _nativeRef);

        @Override
        public boolean tryLock()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_tryLock(this.nativeRef);
        }
        private native boolean native_tryLock(long _nativeRef);

        @Override
        public void unlock()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_unlock(this.nativeRef);
        }
        private native void native_unlock(long _nativeRef);
    }

    /**
     * The abstract contract follows. The NonNull and Nullable annotations record which results and
     * parameters may be null, and CppProxy forwards them to native code without checking.
     */
    @NonNull
    public abstract String getDocumentIdentifier();

    @Nullable
    public abstract NativeProgressReporter downloadDocument(@NonNull String serverURL, @NonNull NativeProgressObserver progressObserver);

    public abstract boolean isDownloaded();

    @Nullable
    public abstract String getLocalDocumentPath();

    @Nullable
    public abstract NativeDocument getDocument();

    /**
     * The returned NativeInstantError is annotated Nullable, so callers must handle a null result.
     */
    @Nullable
    public abstract NativeInstantError removeLocalStorage();

    /**
     * This takes one of the NativeSyncRequestHint values, and like removeLocalStorage it returns a
     * nullable error object.
     */
    @Nullable
    public abstract NativeInstantError startSyncWithHint(@NonNull NativeSyncRequestHint syncRequestHint);

    public abstract void updateAuthenticationToken(@NonNull String JWT);

    @Nullable
    public abstract String getJWT();

    @NonNull
    public abstract ArrayList<NativeServerDocumentListener> getAllListeners();

    public abstract void addListener(@NonNull NativeServerDocumentListener observer);

    public abstract void removeListener(@NonNull NativeServerDocumentListener observer);

    public abstract void invalidate();

    /**
     * Returns one of the NativeServerDocumentState constants and is annotated never to return
     * null.
     */
    @NonNull
    public abstract NativeServerDocumentState getCurrentState();

    public abstract boolean tryLock();

    public abstract void unlock();

}
