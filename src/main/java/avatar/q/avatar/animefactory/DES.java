/*
 * Encrypts and decrypts strings with DES in CBC mode and PKCS5 padding, carrying the ciphertext as
 * Base64 text. Both directions use the same static IV and the key string's bytes, so text from
 * encryptDES decrypts with decryptDES and the same key.
 */
package avatar.q.avatar.animefactory;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    // 初始化向量
    private static byte[] iv = {1, 2, 3, 4, 5, 6, 7, 8};


    public static String encryptDES(String encryptString, String encryptKey)
            throws Exception {
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        // The key string's bytes must supply the 8 bytes DES uses.
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
        byte[] encryptedData = cipher.doFinal(encryptString.getBytes());
        // Flag 0 is Base64.DEFAULT, which wraps lines in the output.
        return Base64.encodeToString(encryptedData, 0);
    }

    public static String decryptDES(String decryptString, String decryptKey)
            throws Exception {
        byte[] encryptedData = Base64.decode(decryptString, 0);

        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        SecretKeySpec key = new SecretKeySpec(decryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
        byte decryptedData[] = cipher.doFinal(encryptedData);
        // Both directions convert with the platform default charset, so encrypting and decrypting
        // sides must share it.
        return new String(decryptedData);

    }

}
