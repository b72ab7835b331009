/*
 * Redis counterpart of the database password helper, using the same Jasypt PBEWithMD5AndDES
 * scheme. decodePassword implements RedisPasswordDecode with a key fixed in the code. The
 * encodePassword overloads use either that fixed key or one passed in. Each method builds a fresh
 * encryptor per call, so none depends on another having run first.
 */
package com.jalnerix.base.utils;

import com.evvivex.cache.redis.RedisPasswordDecode;
import com.evvivex.logger.Ulog;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.EnvironmentStringPBEConfig;
import org.springframework.stereotype.Component;

@Component
public class RedisPasswordDecodeImpl implements RedisPasswordDecode {

	@Override
	public String decodePassword(String pwd) {
        Ulog.info("传入的的参数pwd:"+pwd);
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        EnvironmentStringPBEConfig config = new EnvironmentStringPBEConfig();
        config.setAlgorithm("PBEWithMD5AndDES");
        config.setPassword("ENCRYPTION_KEY_PLACEHOLDER");
        encryptor.setConfig(config);
        String encrypttext = pwd;
        String plaintext = encryptor.decrypt(encrypttext);
        return plaintext;
    }
	
	/**
	 * Uses the same fixed key as decodePassword, so its output can be decrypted there; the random
	 * salt makes each call's output differ.
	 */
	public static String encodePassword(String pwd) {
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        EnvironmentStringPBEConfig config = new EnvironmentStringPBEConfig();
        config.setAlgorithm("PBEWithMD5AndDES");
        config.setPassword("ENCRYPTION_KEY_PLACEHOLDER");
        encryptor.setConfig(config);
        String encrypttext = encryptor.encrypt(pwd);
        Ulog.info("加密后的参数："+encrypttext);
        return encrypttext;
    }
	
	public static String encodePassword(String pwd,String key) {
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        EnvironmentStringPBEConfig config = new EnvironmentStringPBEConfig();
        config.setAlgorithm("PBEWithMD5AndDES");
        config.setPassword(key);
        encryptor.setConfig(config);
        String encrypttext = encryptor.encrypt(pwd);
        Ulog.info("加密后的参数："+encrypttext);
        return encrypttext;
    }
	
	/**
	 * Decrypts only strings that encodePassword(pwd, key) produced with the same key.
	 */
	public static String decodePassword1(String pwd,String key) {
        Ulog.info("传入解密的参数pwd:"+pwd);
        StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();
        EnvironmentStringPBEConfig config = new EnvironmentStringPBEConfig();
        config.setAlgorithm("PBEWithMD5AndDES");
        config.setPassword(key);
        encryptor.setConfig(config);
        String encrypttext = pwd;
        String plaintext = encryptor.decrypt(encrypttext);
        Ulog.info("解密后的参数："+encrypttext);
        return plaintext;
    }
	//加盐 加密
    public static void main(String[] args) throws Exception {
        String key = "ENCRYPTION_KEY_PLACEHOLDER";
        encodePassword("PASSWORD_PLACEHOLDER", key);
        // Encrypts and then decrypts with the same key, so the result should equal the input
        // password.
        decodePassword1(encodePassword("PASSWORD_PLACEHOLDER",key),key);
    }
}
