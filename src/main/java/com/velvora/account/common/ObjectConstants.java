/*
 * Defines account-type codes and user-type codes as two enums, each constant wrapping a
 * three-digit string code. Each code is also published as a plain String constant, so callers can
 * compare it directly with stored values such as an account type column. The String constants are
 * computed from the enum values when the class initializes, so an enum code and its matching
 * constant always hold the same text.
 */
package com.velvora.account.common;

/**
 * 	定义账户处理相关的常量
 * @ClassName:	ObjectConstants.java
 */
public final class ObjectConstants {

	/**  账户类型 */
	public static enum ACCOUNT_TYPE {
		/** 可用资金 */
		ACCT_TYPE_001("001"), 
		/** 冻结资金 */
		ACCT_TYPE_002("002"),
		/** 预收款 */
		ACCT_TYPE_010("010"),
		/** 应收款 */
		ACCT_TYPE_011("011"),
		/** 往来款 */
		ACCT_TYPE_012("012"),
		/** 应付款 */
		ACCT_TYPE_013("013"),
		/** 担保平台 */
		ACCT_TYPE_501("501"),
		/** 信用环境 */
		ACCT_TYPE_502("502"), 
		/** 营销奖励账户 */
		ACCT_TYPE_503("503");

		/**
		 * Holds the three-digit code; the constructor overwrites this empty initializer for every
		 * constant.
		 */
		private String type = "";

		ACCOUNT_TYPE(String _TypeValue) {
			this.type = _TypeValue;
		}

		/**
		 * Returns the bare code rather than the constant name, so string concatenation yields
		 * "001" instead of "ACCT_TYPE_001".
		 */
		public String toString() {
			return this.type;
		}
		
		/**
		 * Returns the same text as toString; the String constants further down are built from this
		 * method.
		 */
		public String value() {
			return this.type;
		}
	}
	
	/**  用户类型 */
	public static enum USER_TYPE {
		/** 客户 */
		ACCT_001("001"), 
		/** 混合 */
		ACCT_002("002"),
		/** 银行 */
		ACCT_003("003"),
		/** 托管账户 */
		ACCT_004("004");
		
		
		/**
		 * Follows the same pattern as ACCOUNT_TYPE: the constructor sets the code once, and both
		 * toString and value return it.
		 */
		private String type = "";

		USER_TYPE(String _TypeValue) {
			this.type = _TypeValue;
		}

		public String toString() {
			return this.type;
		}
		
		public String value() {
			return this.type;
		}
	}

	/** 可用资金账户(贷款账户) */
	public static final String ACCOUNT_TYPE_001 = ACCOUNT_TYPE.ACCT_TYPE_001.value();
	/** 冻结资金 */
	public static final String ACCOUNT_TYPE_002 = ACCOUNT_TYPE.ACCT_TYPE_002.value();
	/** 预收款	 */
	public static final String ACCOUNT_TYPE_010 = ACCOUNT_TYPE.ACCT_TYPE_010.value();
	/** 应收款	 */
	public static final String ACCOUNT_TYPE_011 = ACCOUNT_TYPE.ACCT_TYPE_011.value();
	/** 往来款	 */
	public static final String ACCOUNT_TYPE_012 = ACCOUNT_TYPE.ACCT_TYPE_012.value();
	/** 应付款	 */
	public static final String ACCOUNT_TYPE_013 = ACCOUNT_TYPE.ACCT_TYPE_013.value();
	/** 担保平台 */
	public static final String ACCOUNT_TYPE_501 = ACCOUNT_TYPE.ACCT_TYPE_501.value();
	/** 信用环境 */
	public static final String ACCOUNT_TYPE_502 = ACCOUNT_TYPE.ACCT_TYPE_502.value();
	/** 营销奖励账户 */
	public static final String ACCOUNT_TYPE_503 = ACCOUNT_TYPE.ACCT_TYPE_503.value();
	
	/**  用户类型 */
	/** 客户 */
	public  static final String OBJECT_TYPE_001 = USER_TYPE.ACCT_001.value();
	/** 混合 */
	public  static final String OBJECT_TYPE_002 = USER_TYPE.ACCT_002.value();
	/** 银行 */
	public  static final String OBJECT_TYPE_003 = USER_TYPE.ACCT_003.value();
	/** 托管账户 */
	public  static final String OBJECT_TYPE_004 = USER_TYPE.ACCT_004.value();

}
