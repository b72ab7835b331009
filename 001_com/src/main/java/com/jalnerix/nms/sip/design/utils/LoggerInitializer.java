/*
 * Runs at Spring Boot startup through ApplicationRunner and stores the local host name in the
 * hostName system property.
 */
package com.jalnerix.nms.sip.design.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

@Component
public class LoggerInitializer implements ApplicationRunner {

	/**
	 * 将本机主机名写入系统属性 hostName
	 */
	public void reloadLog4j() {
		String HOST_NAME = null;
		try {
			// If the name cannot be resolved, the exception is printed and hostName stays unset.
			HOST_NAME = InetAddress.getLocalHost().getHostName();
			System.setProperty("hostName", HOST_NAME);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run(ApplicationArguments args) throws Exception {
		reloadLog4j();
	}
}
