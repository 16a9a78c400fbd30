package revmob.com.android.sdk.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The body encoding both sides of an encrypted exchange use (header x-revmobads-crypt): AES over
 * UTF-8, sent as one line of Base64. decrypt is the inverse of encrypt.
 */
public class RevmobEncryption {

    public static boolean ENCRYPTION = false;
    public static final String REVMOB_ENCRYPTION_TYPE = "aes-128-ecb-base64";

    private static final byte[] KEY = "rm-sdk-body-key!".getBytes(StandardCharsets.UTF_8);

    public String encrypt(String text) {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public String decrypt(String text) {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private byte[] run(int mode, byte[] input) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            return cipher.doFinal(input);
        } catch (Exception e) {
            throw new IllegalStateException("RevmobEncryption " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }
}
