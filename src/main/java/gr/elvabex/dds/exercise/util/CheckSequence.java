/*
 * Turns a digest into a keyed check value: the bytes are Blowfish-CBC encrypted with a fixed IV,
 * then the ciphertext is put through HMAC-MD5, both under the single key given to the constructor.
 * generateKey makes a fresh key for this use.
 */
package gr.elvabex.dds.exercise.util;

import java.security.AlgorithmParameters;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper Class to generate final encrypted md5
 *
 */
public final class CheckSequence {
    private Cipher cipher;
    private Mac mac;
    /**
     * Eight bytes, the Blowfish block size; because it is static and fixed, equal keys and equal
     * input always give equal output.
     */
    private static byte[] iv = {87, (byte) 136, 119, (byte) 149, (byte) 153, (byte) 147, (byte) 201, 51};

    public CheckSequence(final byte[] enckey) throws Exception {
        final AlgorithmParameters algParams = AlgorithmParameters.getInstance("Blowfish");
        final IvParameterSpec ivs = new IvParameterSpec(iv);
        algParams.init(ivs);

        // create Cipher instance and initialize
        cipher = Cipher.getInstance("Blowfish/CBC/PKCS5Padding");
        final SecretKeySpec sk_blowfish = new SecretKeySpec(enckey, "Blowfish");
        cipher.init(Cipher.ENCRYPT_MODE, sk_blowfish, algParams);

        // create MAC used for the HMAC of the encrypted data
        mac = Mac.getInstance("HmacMD5");
        final SecretKeySpec sk_md5 = new SecretKeySpec(enckey, "HmacMD5");
        mac.init(sk_md5);
    }

    public byte[] doFinal(byte[] finalDigestArray) throws Exception {
        // Cipher and Mac both return to their initialized state after doFinal, so one instance can
        // be called repeatedly; the result is the 16-byte HMAC-MD5 value.
        return mac.doFinal(cipher.doFinal(finalDigestArray));
    }

    public static byte[] generateKey() throws Exception {
        // init key generator
        final KeyGenerator kgen = KeyGenerator.getInstance("Blowfish");
        // 256 bits, so getEncoded returns 32 bytes.
        kgen.init(256);

        // generate key
        final SecretKey skey = kgen.generateKey();
        return skey.getEncoded();

    }
}
