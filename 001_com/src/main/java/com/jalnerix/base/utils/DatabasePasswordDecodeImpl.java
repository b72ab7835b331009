/*
 * Decrypts and encrypts password strings with Jasypt's PBEWithMD5AndDES password-based encryption.
 * The Spring component method decodePassword implements DatabasePasswordDecode and uses a key
 * fixed in the code, while the static helpers take the key as an argument. Every method builds its
 * own encryptor and config on each call, so no state is shared and calls may come in any order.
 * The main method and the two test methods run sample values through encryption and decryption.
 */
package com.jalnerix.base.utils;

import com.evvivex.logger.Ulog;
import com.evvivex.repository.core.utils.DatabasePasswordDecode;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.EnvironmentPBEConfig;
import org.jasypt.encryption.pbe.config.EnvironmentStringPBEConfig;
import org.springframework.stereotype.Component;

@Component
public class DatabasePasswordDecodeImpl implements DatabasePasswordDecode {
    /**
     * Ciphertext only decrypts under the same algorithm name and key that produced it, so every
     * method here passes this one constant.
     */
    private static final String PBEWITHMD5ANDDES = "PBEWithMD5AndDES";

    @Override
    public String decodePassword(String pwd) {
        Ulog.info("传入的参数pwd:" + pwd);
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        EnvironmentStringPBEConfig config = new EnvironmentStringPBEConfig();
        config.setAlgorithm(PBEWITHMD5ANDDES);
        config.setPassword("ENCRYPTION_KEY_PLACEHOLDER");
        encryptor.setConfig(config);
        String encrypttext = pwd;
        String plaintext = encryptor.decrypt(encrypttext);
        Ulog.info("解密后的参数：" + encrypttext);
        return plaintext;
    }

    /**
     * The standard encryptor adds a random salt by default, so encrypting the same password twice
     * gives two different strings, and both decrypt back to the original.
     */
    public static String encodePassword(String pwd, String key) {
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        EnvironmentStringPBEConfig config = new EnvironmentStringPBEConfig();
        config.setAlgorithm(PBEWITHMD5ANDDES);
        config.setPassword(key);
        encryptor.setConfig(config);
        String encrypttext = encryptor.encrypt(pwd);
        Ulog.info("加密后的参数：" + encrypttext);
        return encrypttext;
    }

    /**
     * Counterpart of encodePassword: a string it produced decrypts here only when the same key is
     * passed.
     */
    public static String decodePassword1(String pwd, String key) {
        Ulog.info("传入解密的参数pwd:" + pwd);
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        EnvironmentStringPBEConfig config = new EnvironmentStringPBEConfig();
        config.setAlgorithm(PBEWITHMD5ANDDES);
        config.setPassword(key);
        encryptor.setConfig(config);
        String encrypttext = pwd;
        String plaintext = encryptor.decrypt(encrypttext);
        Ulog.info("解密后的参数：" + encrypttext);
        return plaintext;
    }

    public static void main(String[] args) throws Exception {
        String key = "ENCRYPTION_KEY_PLACEHOLDER";
        encodePassword("PASSWORD_PLACEHOLDER", key);
        // The inner call's output goes straight into decodePassword1 with the same key, so the
        // round trip should return the input password.
        decodePassword1(encodePassword("PASSWORD_PLACEHOLDER", key), key);
    }

    /**
     * <p>
     * 测试：加密数据库用户名密码
     *
     */
      public static void testPwdEncrypt() {
          // Prints the original and encrypted password to standard output instead of returning
          // them.
          StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
          EnvironmentPBEConfig config = new EnvironmentPBEConfig();
          config.setPassword("TEST_KEY_PLACEHOLDER");
          config.setAlgorithm(PBEWITHMD5ANDDES);
          encryptor.setConfig(config);
          String myPwd = "PASSWORD_PLACEHOLDER";
          String encryptedPwd = encryptor.encrypt(myPwd);
          System.out.println("++++++++++++++++++++++++++++++");
          System.out.println("+ 原密码为：" + myPwd);
          System.out.println("+ 加密后的密码为：" + encryptedPwd);
          System.out.println("++++++++++++++++++++++++++++++");
      }

    /**
     * <p>
     * 测试：解密数据库用户名密码
     * 需要输入加密后的pwd
     *
     */
      public static void testPwdDecrypt() {
          StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
          EnvironmentPBEConfig config = new EnvironmentPBEConfig();
          config.setPassword("TEST_KEY_PLACEHOLDER");
          config.setAlgorithm(PBEWITHMD5ANDDES);
          encryptor.setConfig(config);
          String pendingPwd = "ENCRYPTED_PASSWORD_PLACEHOLDER";  //待解析的加密密码
          // Decryption fails unless pendingPwd was encrypted with the same test key and algorithm.
          String myPwd= encryptor.decrypt(pendingPwd);//未加密前的密码
          System.out.println("++++++++++++++++++++++++++++++");
          System.out.println("+ 解密后的密码为："+myPwd);
          System.out.println("++++++++++++++++++++++++++++++");
      }

}
