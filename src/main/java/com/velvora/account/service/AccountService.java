/*
 * Service hook that, when initialized, registers a balance-handling class name with
 * AccountFactory. The default is ObjectBalance; setAccounTransClass must be called before init to
 * register a different class.
 */
package com.velvora.account.service;

import com.velvora.account.AccountFactory;
import com.velvora.are.ARE;
import com.velvora.are.AREException;
import com.velvora.are.AREService;
import com.velvora.are.log.Log;

/**
 * 账户服务
 * @ClassName:	AccountService.java
 */
public class AccountService implements AREService{

	private static Log logger = ARE.getLog();
	private String serviceId 			= "余额处理Services";
	private String serviceDescribe 		= "余额处理初始化Services";
	private String serviceVersion  		= "1.0";
	private String serviceProvider 		= "Velvora";
	
	public String accounTransClass = "com.velvora.account.balance.ObjectBalance"; // 默认的账户处理类
	
	public String getServiceDescribe() {
		return serviceDescribe;
	}

	public String getServiceId() {
		return serviceId;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public String getServiceVersion() {
		return serviceVersion;
	}

	/**
	 * Any failure while registering is printed and rethrown as an AREException naming the service
	 * description; the new exception does not carry the cause's message.
	 */
	public void init() throws AREException {
		try {
			logger.debug("开始设置交易处理类 ["+ accounTransClass +"]");
			AccountFactory.setAccountTransClass(accounTransClass);
			logger.debug("设置交易处理类 ["+ accounTransClass +"]完成");
		} catch (Exception e) {
			e.printStackTrace();
			throw new AREException("服务[" + serviceDescribe + "]加载配置文件失败!");
		}
	}

	public void shutdown() {
	}
	
	
	public void setAccounTransClass(String _accounTransClass) {
		accounTransClass = _accounTransClass;
	}
}
