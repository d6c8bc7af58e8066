/*
 * Encrypts a text for the server: its UTF-8 bytes are AES-encrypted under the fixed KEY, padded to
 * whole 16-byte blocks, and returned as Base64. For example, a 5-character ASCII text gives one
 * 16-byte block, which is 24 Base64 characters.
 */
package com.bramenia.community.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passwords as the server expects them: AES (ECB, PKCS5 padding) under the app's key, then Base64.
 */
public class SquUtils {

    private static final byte[] KEY = "bRaMeNiA2021Comm".getBytes(StandardCharsets.UTF_8);

    public static String encryptAES(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the result on one line, with no trailing newline.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Java platforms must offer AES/ECB/PKCS5Padding, so this exception only wraps a
            // platform failure.
            throw new IllegalStateException("AES is not available", e);
        }
    }
}
