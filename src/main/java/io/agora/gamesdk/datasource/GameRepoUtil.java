/*
 * Signing helpers for GameRepo: the dictionary-sorted key=value text of the signed fields, and
 * the lowercase hex SHA-256 and MD5 digests of a string's UTF-8 bytes.
 */
package io.agora.gamesdk.datasource;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

class GameRepoUtil {

    @NonNull
    static String sha256(@NonNull String text) {
        return digest("SHA-256", text);
    }

    @NonNull
    static String md5(@NonNull String text) {
        return digest("MD5", text);
    }

    /**
     * Keys in ascending order, each pair as key=value with the value as String.valueOf, joined by
     * "&"; for example {b=2, a=x} gives "a=x&b=2".
     */
    @NonNull
    static String getPlaintextByDictionarySort(@NonNull Map<String, Object> params) {
        StringBuilder plaintext = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (plaintext.length() > 0) {
                plaintext.append('&');
            }
            plaintext.append(entry.getKey()).append('=').append(String.valueOf(entry.getValue()));
        }
        return plaintext.toString();
    }

    @NonNull
    private static String digest(@NonNull String algorithm, @NonNull String text) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(algorithm + " unavailable", e);
        }
    }
}
