package fr.taltanix.modules.utils.common;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import timber.log.Timber;

/**
 * The utility class for crypto operations (like md5)
 */
public class CryptoUtils {

    /**
     * The MD5 algorithm
     */
    private static final String MD5_ALGO = "MD5";

    /**
     * The TAG for log
     */
    private static final String TAG = CryptoUtils.class.getName();

    /**
     * Constructor for helper class is restricted
     */
    private CryptoUtils() {
        throw new AssertionError();
    }

    /**
     * Encrypt to md5 a text
     *
     * @param text the text to encrypt
     * @return the encrypted String or the String hashcode if can't
     */
    public static String encryptToMD5(String text) {
        try {
            // instance of the MD5 object digest
            MessageDigest md = MessageDigest.getInstance(MD5_ALGO);

            // We update the digest with the bytes of the text
            md.update(text.getBytes());

            // We get the digest
            byte[] bytes = md.digest();

            // We get chain byte by byte and convert it into an hex string
            return bytesToHexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            Timber.tag(TAG).e(e, "Problem when encrypting text: %s", text);
            // On this fallback the result is a decimal hashCode, not a 32-character hex digest, so
            // the two forms are not comparable.
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Transform bytes to hex String
     *
     * @param bytes the bytes to convert
     * @return the converted string
     */
    private static String bytesToHexString(byte[] bytes) {
        // We will get and return hex string in hexaString buffer
        StringBuilder hexaString = new StringBuilder();

        // Foreach byte of the array
        for (byte aByte : bytes) {
            // We put byte back into a valid int value
            int shiftedInt = aByte & 0xFF;

            // We convert the int to its hexadecimal representation
            String stringToAppend = Integer.toHexString(shiftedInt);

            // For single digit values, we put a 0 in front of the String
            if (stringToAppend.length() == 1) {
                // Pads to two digits so every byte adds exactly two characters; 0x0a gives "0a",
                // not "a".
                hexaString.append('0');
            }

            // We append the stringToAppend to the buffer
            hexaString.append(stringToAppend);
        }

        // We return the final generated hexa string
        return hexaString.toString();
    }
}
