/*
 * Gathers device, app and license details into JSON, encrypts them and posts them once to a ping
 * endpoint, all on a background worker. The entry method decides whether to report; the scheduled
 * task then runs buildInfoJson, encryptPayload and sendPing in that order. Each step returns null
 * or false on failure, so the next step has nothing to do. Encryption is hybrid: a fresh AES key
 * and IV encrypt the JSON, and an embedded RSA public key encrypts that key and IV. The only
 * shared state is a lazily created SecureRandom that later calls reuse.
 */
package com.pspdfkit.framework.utilities.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.pspdfkit.framework.FrameworkGlobals;
import com.pspdfkit.framework.jni.PSPDFKitNative;
import com.pspdfkit.framework.utilities.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Scheduler;
import rx.functions.Action0;

public final class LicenseReporter {

    /**
     * Created on the first encryptPayload call and kept for every later call.
     */
    @Nullable
    private static SecureRandom secureRandom = null;

    /**
     * Sends encrypted device, app and license info when running with a demo license, in a debuggable app or on an emulator build.
     */
    public static void sendLicenseInfo(@NonNull final Context context) {
        // Any one of three conditions is enough: the native layer reports a demo license, the
        // app's flags carry the debuggable bit, or the build fingerprint contains "generic";
        // otherwise nothing is scheduled.
        if (PSPDFKitNative.isDemoLicense() || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || Build.FINGERPRINT.contains("generic")) {
            FrameworkGlobals.checkInitialized();
            // A priority-1 worker on the shared priority scheduler, whose queue hands out higher
            // priority values first, so this report waits behind any queued task with a priority
            // above 1.
            final Scheduler.Worker worker = ThreadUtils.schedulers.getPriorityScheduler().createScheduler(1).createWorker();
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    // Exceptions from the three steps are swallowed here rather than reaching the
                    // scheduler's consumer loop.
                    try {
                        String jsonInfo = buildInfoJson(context);
                        if (jsonInfo == null) {
                            return;
                        }
                        byte[] data = encryptPayload(jsonInfo);
                        sendPing(data);
                    } catch (final Exception ignored) {
                    }
                    // Releases the worker after a send attempt or a caught exception.
                    worker.unsubscribe();
                }
            });
        }
    }

    private static byte[] encryptPayload(@NonNull String payload) {
        Cipher cipher;
        try {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            if (secureRandom == null) {
                // Must run before the first SecureRandom is created.
                CryptoKeys.ensureInitialized();
                secureRandom = new SecureRandom();
            }
            // A fresh 256-bit AES key and 128-bit IV are drawn on each call, so no two payloads
            // share key material.
            byte[] key = new byte[32];
            byte[] iv = new byte[16];
            secureRandom.nextBytes(key);
            secureRandom.nextBytes(iv);

            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // CBC with PKCS5 padding always adds 1 to 16 bytes: a 100-byte payload becomes 112
            // bytes, and a 96-byte one also becomes 112.
            byte[] encryptedData = cipher.doFinal(payload.getBytes("UTF-8"));


            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
                    Base64.decode(
                            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAxI1UDzX2pkW+ttxNfXcwkuwkKyXJa4GND" +
                                    "T1OY4JEjc2CZ+u5hFdTse1yEir2vFS68D+riJeINuRX6lvOcbhyiV0oxDgB3mghUgWlZrsfSsr4aM" +
                                    "QDANn4c/NljxcrXUfh4rbZ/oTYO7zcUsdLKkqMYvQn07qlUtgF0QE924ayowSahRKhPvXTvG8NwZB" +
                                    "7JWfjcCXFrv5GrLTPLLgD5K5++5WGkjAn1AqV1CPhzVyGgW4Uh3kX7sdYlu1VN5xNVFz4iT86tX3c" +
                                    "8y6NmLv4rQM3qYWmCRbj9s1FuTiKeb6Z2k66S4kVW5Z4IrnDPNkwS4gbmXJl/4e8XSKXj4LsLsxxR" +
                                    "owVUzDER+RtpW/PmT2X2e8vF5BlvzwR+I+wT5LHo+JLRLAzWWHmN7ox1yH2G8ZRNWdpjMYpDHU8CY" +
                                    "VotLWolEWdrVUKdeb57cywnmWecEKHjLoWVpNtsA+JOBtpio2gqdzFPAmWdXlKg/vSgfbJITNTMJw" +
                                    "P4dXl11Q44p8AD3pMGHo3LKCHUUTS6MZIJdgiXDBgUmZht4HvZd0Ahl1upQiPkyo10Al0EOsb9dsl" +
                                    "UFs0pk3YBROjPr5Pycv/oI1yJmhXIG8uLEP1zmm7BO8Qcgi8zesBUYETm26hgEfy8hed/OMVims9z" +
                                    "wqnJny4j8Sj+nHGfbLla4m9eU7iRLZAhr0CAwEAAQ==", 0));


            PublicKey rsaPublicKey =
                    KeyFactory.getInstance("RSA").generatePublic(keySpec);


            cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
            // Packs the key into bytes 0 to 31 and the IV into bytes 32 to 47; RSA encrypts this
            // 48-byte block.
            byte[] keyData = new byte[32 + 16];
            System.arraycopy(key, 0, keyData, 0, key.length);
            System.arraycopy(iv, 0, keyData, key.length, iv.length);

            byte[] actualEncryptedKey = cipher.doFinal(keyData);
            // The output is the RSA block first, then the AES ciphertext; the RSA block's length
            // is fixed by the key's modulus, so it is the same on every call.
            byte[] combined = new byte[actualEncryptedKey.length + encryptedData.length];
            System.arraycopy(actualEncryptedKey, 0, combined, 0, actualEncryptedKey.length);
            System.arraycopy(encryptedData, 0, combined, actualEncryptedKey.length, encryptedData.length);
            return combined;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | BadPaddingException | IllegalBlockSizeException | UnsupportedEncodingException | InvalidAlgorithmParameterException | InvalidKeySpecException ignored) {
            // A null result makes sendPing return false without opening a connection.
            return null;
        }
    }

    private static boolean sendPing(@Nullable byte[] data) {
        if (data == null) {
            return false;
        }
        HttpURLConnection connection = null;
        try {
            connection = ApiConnections.open("/api/v1/ping");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.connect();
            OutputStream out = new BufferedOutputStream(connection.getOutputStream());
            out.write(data);
            out.flush();
            // The response code is read before the connection is closed. Any code below 300, such
            // as 200 or 204, counts as success, while 404 or 500 returns false.
            int code = connection.getResponseCode();
            ApiConnections.close(connection);
            connection.disconnect();

            if (code < 300) {
                return true;
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    /**
     * Returns null when a put throws JSONException; a missing package record only leaves out the
     * two app version keys.
     */
    @Nullable
    private static String buildInfoJson(@NonNull Context context) {
        try {
            JSONObject object = new JSONObject();
            object.put("product_id", 2);
            object.put("system_version", Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT);
            object.put("device_model", Build.MANUFACTURER + "/" + Build.MODEL + "/" + Build.DEVICE);
            object.put("preferred_locale", Locale.getDefault().toString());
            object.put("bundle_id", context.getPackageName());

            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                object.put("app_version", packageInfo.versionName);
                // Holds the integer version code as a string, so 42 becomes "42".
                object.put("app_version_short", String.valueOf(packageInfo.versionCode));
            } catch (PackageManager.NameNotFoundException ignored) {
            }

            object.put("pspdf_version", "1.5.0");
            object.put("pspdf_date", "2015-10-28T10:08:47Z");

            // license_kind repeats the same demo-license check that decides whether to report at
            // all.
            if (PSPDFKitNative.isDemoLicense()) {
                object.put("license_kind", "demo_key");
            } else {
                object.put("license_kind", "license");
            }

            object.put("license_id", PSPDFKitNative.lid());
            return object.toString();
        } catch (JSONException ignored) {
        }
        return null;
    }

}
