package unnamed;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the secret settings kept in the parameter store (the CEIDG and GUS access tokens), so
 * they are not stored as plain text: AES-GCM under the program's fixed key, with a random nonce put
 * before the cipher text, the whole in Base64. The empty text (a parameter never stored) decrypts to
 * itself.
 */
final class TextCrypto {

    private static final String CIPHER = "AES/GCM/NoPadding";
    /**
     * decrypt reads exactly this many bytes back from the front of the stored value, so both
     * methods must use the same length.
     */
    private static final int NONCE_LENGTH = 12;
    /**
     * doFinal appends the full 16-byte tag. Any change to the stored text then makes decryption
     * fail instead of giving wrong text.
     */
    private static final int TAG_BITS = 128;
    /** The program's own key (16 bytes, AES-128). */
    private static final SecretKeySpec KEY = new SecretKeySpec(
            "Parametry kasy!!".getBytes(StandardCharsets.US_ASCII), "AES");
    private static final SecureRandom RANDOM = new SecureRandom();

    private TextCrypto() {
    }

    static String encrypt(String text) throws SettingsLoadException {
        try {
            byte[] nonce = new byte[NONCE_LENGTH];
            // Each call gets a fresh nonce, because GCM must never reuse a nonce under the same
            // key. As a result, the same text encrypts differently every time.
            RANDOM.nextBytes(nonce);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, nonce));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // The layout is the nonce, then the cipher text with its tag. A 5-byte text gives 12 +
            // 5 + 16 = 33 bytes, which is 44 Base64 characters.
            byte[] whole = new byte[nonce.length + sealed.length];
            System.arraycopy(nonce, 0, whole, 0, nonce.length);
            System.arraycopy(sealed, 0, whole, nonce.length, sealed.length);
            return Base64.getEncoder().encodeToString(whole);
        } catch (GeneralSecurityException e) {
            throw new SettingsLoadException("Nie można zaszyfrować ustawienia", e);
        }
    }

    static String decrypt(String stored) throws SettingsLoadException {
        // An empty stored value is a parameter that was never set, so it is returned as it is
        // rather than failing as too short.
        if (stored.isEmpty()) {
            return stored;
        }
        try {
            byte[] whole = Base64.getDecoder().decode(stored);
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, KEY, new GCMParameterSpec(TAG_BITS, whole, 0, NONCE_LENGTH));
            byte[] text = cipher.doFinal(whole, NONCE_LENGTH, whole.length - NONCE_LENGTH);
            return new String(text, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new SettingsLoadException("Nie można odszyfrować ustawienia", e);
        }
    }
}
