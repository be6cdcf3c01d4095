/*
 * Encrypts and decrypts byte arrays with DES, using a key built from a string's bytes, and
 * converts between bytes and Base64 text so ciphertext can be kept as strings. Both crypto methods
 * catch every Throwable and return null on failure, so callers must check for null. mTest
 * round-trips a set of sample strings and logs each result.
 */
package com.drarivan.lgUtil;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.security.SecureRandom;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class lgDesCrypto {

    //密钥
    public static final String lgKey = "wFEmasiodfweCOfI()*&<MNC080jfsnXZ9a412p1;dgbnIVp[wPKL+|@#zq-*27;";
    private static final String TAG = "lgDesCrypto";



    public static byte[] encrypt(String key,byte[] byteStr){
        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();

            // DESKeySpec uses only the first 8 bytes of the key; a longer key ignores the rest,
            // and fewer than 8 bytes throws, which ends in the catch. A null key or null data is
            // also caught and gives null.
            DESKeySpec dks = new DESKeySpec(key.getBytes());

            // 使用一个DES密钥规则创建一个密钥工厂
            SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");

            // 按照密钥规则，产生一个密钥对象
            SecretKey desKey = sf.generateSecret(dks);

            //用指定的算法创建一个Cipher对象
            Cipher cipher = Cipher.getInstance("DES");
            //初始化Cipher对象，设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, desKey,sr);
            //执行操作
            return cipher.doFinal(byteStr);
        } catch (Throwable e) {
            Log.e(TAG, "decrypt: 加密失败");
            return null;
        }
    }

    public static byte[] decrypt(String lgKey,byte[] srcBytes){
        // Unlike encrypt, this rejects an empty key and null or empty data up front.
        if((TextUtils.isEmpty(lgKey))||(srcBytes == null)||(srcBytes.length == 0)){
            return null;
        }

        try {
            // DES算法要求有一个可信任的随机数源
            SecureRandom sr = new SecureRandom();

            DESKeySpec dks = new DESKeySpec(lgKey.getBytes());

            // 使用一个DES密钥规则创建一个密钥工厂
            SecretKeyFactory sf = SecretKeyFactory.getInstance("DES");

            // 按照密钥规则，产生一个密钥对象
            SecretKey desKey = sf.generateSecret(dks);

            Cipher cipher = Cipher.getInstance("DES");

            cipher.init(Cipher.DECRYPT_MODE, desKey,sr);

            // A wrong key or corrupted input fails here and is turned into null by the catch.
            return cipher.doFinal(srcBytes);
        } catch (Throwable e) {
            Log.e(TAG, "decrypt: 解密失败");
        }
        return null;

    }


    public static void mTest() {
        String mKey = "wFEmasiodfweCOfI()*&<MNC080jfsnXZ9a412p1;dgbnIVp[wPKL+|@#zq-*27;";
        String[] strs = {"cryptology","1","sajfulkn;asdjfawj09230023'13232","JIOHOLKJOI0u90uj3oij*)()^^$%$",
                "cryptolsdfewsefesogy","ojFO*EJ","jOISDUFE","我的IOU189(*Y&(",
                "!@#ERFGBNMIUYTGFVBJIOPpoiuygbnf","987yughbjnklkledUYG","你们的jksdifj*你","。圣诞节佛《》sdjfiew<>",
                "ljdfiowjeoj","88888888","==-=-=-**&7","uuuuupokpo"};
        for (String str : strs) {
            String mResult = "";
            byte[] encrypt = encrypt(mKey,str.getBytes());
            if (encrypt != null)
                mResult += String.format(Locale.ENGLISH, "加密后:%s", new String(encrypt));

            // If encryption failed, null goes in here and decrypt returns null at once.
            byte[] decrypt = decrypt(mKey, encrypt);

            if (decrypt != null)
                mResult += String.format(Locale.ENGLISH, "解密后:%s", new String(decrypt));

            Log.d(TAG, "mTest: 原始: " + "[" + mKey.length() + "]"+"[" + str + "]" + "  ->" + mResult);
        }
    }

    public static String Bytes2String(byte[] data){
        // DEFAULT wraps lines and adds a newline; String2Bytes reverses this, and input that is
        // not Base64 makes decode throw IllegalArgumentException.
        return Base64.encodeToString(data,Base64.DEFAULT);
    }

    public static byte[] String2Bytes(String data){
        return Base64.decode(data,Base64.DEFAULT);
    }

}
