/*
 * Balance handler that reads and changes the balances of one subject, drawing on two sources.
 * Subjects of type 004 keep every balance in rows of jbo.trade.object_balance, while other
 * subjects get their available and frozen figures from an external query message.
 * getSingeObjectBalance reads through getObjectBalanceMap, and modifyObjectBalance writes rows and
 * logs each change. Every moveObjectBalance overload ends in the five-argument IBalance variant,
 * which debits the source account and then credits the target; a transfer between two subjects
 * requires one side to be of type 004.
 */
package com.velvora.account.trusteeship;

import com.velvora.account.AbstractObjectBalance;
import com.velvora.account.IBalance;
import com.velvora.account.common.ObjectConstants;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.util.StringFunction;
import com.velvora.message.send.SendFactory;
import com.velvora.p2p.interfaces.utils.InterfaceHelper;
import com.velvora.utils.jbo.JBOResult;

import java.util.HashMap;
import java.util.List;

/**
 * 新浪资金托管账户处理
 * 1、所有新浪客户账户资金都需要对应一个本地账户
 * 2、新浪托管账户不仅仅是指对外的托管账户，还包括线下资金收款和放款账户
 * 3、内部各账户往来均真实可记录，包括真实交易和记录交易，外部账户为第三方账户，收款和还款均为内部账户交易
 * @ClassName:	SinaObjectBalance.java
 */
public class SinaObjectBalance extends AbstractObjectBalance{
	
	/**
	 * The named parameters in the two where clauses are bound by the Object[][] pairs passed to
	 * each query call.
	 */
	private final String jboObject = "jbo.trade.object_balance";
	private final String jboQueryAll = "  objectId=:objectId and objectType=:objectType";
	private final String jboQueryWithAcctType = "  objectId=:objectId and objectType=:objectType and accountType=:accountType";
	
	/**
	 * Transaction name handed to SendFactory to pick the external balance query.
	 */
	private final String TRANS_QUERY_NAME = "新浪_查询余额基金份额";
	
	/**
	 * 获取某个主体下的所有的账户信息
	 * @return
	 * @throws Exception
	 */
	public List getObjectAllBalance() throws Exception{
		return null;
	} 
	
	/**
	 * 获取某个主体下的所有的账户信息
	 * @return
	 * @throws Exception
	 */
	public HashMap<String, Double> getObjectBalanceMap() throws Exception{
		double balance = 0d;
		double available_balance = 0d;
		HashMap<String, Double> balanceMap = new HashMap<String, Double>();
		// A type-004 subject reads all of its stored rows, keyed by accountType, so a later row
		// with the same type replaces an earlier one.
		if (ObjectConstants.OBJECT_TYPE_004.equals(getObjectType())) {	// 托管系统账户
			JBOResult jboResult = getJboHelper().query(jboObject, jboQueryAll, new Object[][]{{"objectId",getObjectId()},{"objectType",getObjectType()}});
			@SuppressWarnings("rawtypes")
			List lists = jboResult.getResultList();
			for(int i=0;i<lists.size();i++){
				BizObject biz = (BizObject)lists.get(i);
				String acctType = biz.getAttribute("accountType").getString();
				double b = biz.getAttribute("balance").getDouble();
				balanceMap.put(acctType, b);
			}
		} else {	// 外部账户，即新浪账户，客户、专属子账户、银行超级网银账户（提现账户）
			// Other subjects are queried by USERID; if the response is unsuccessful the map stays
			// empty, so any single-account read then returns 0.
			HashMap<String, Object> parameters = new HashMap<String, Object>();
			parameters.put("USERID", getObjectId());
			SendFactory sendf = new SendFactory(TRANS_QUERY_NAME, parameters, getJboHelper().getConnection());
			sendf.sendMessage();
			if(sendf.getTemplet().isSuccess()){
				// A missing field defaults to "0"; a non-numeric value makes parseDouble throw.
				balance = Double.parseDouble(InterfaceHelper.getFieldValue(sendf.getResponseMessage(),"balance","0"));
				// The frozen amount is the total minus the available amount, rounded: balance
				// 150.00 and available 120.50 give 001=120.5 and 002=29.5.
				available_balance = Double.parseDouble(InterfaceHelper.getFieldValue(sendf.getResponseMessage(),"available_balance","0"));
				//客户账户
				balanceMap.put(ObjectConstants.ACCOUNT_TYPE_001, available_balance);
				//冻结基金份额（账户总基金份额-可用基金份额），即在冻结状态的基金份额
				balanceMap.put(ObjectConstants.ACCOUNT_TYPE_002, round(balance-available_balance,2));
			}
		}
		return balanceMap;
	}
	
	/**
	 * 查询某个账户的金额
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	public double getSingeObjectBalance(String accountType) throws Exception{
		// Each call rebuilds the whole map, so for a subject that is not type 004 it sends a fresh
		// external query.
		HashMap<String, Double> balanceMap = getObjectBalanceMap();
		if(balanceMap.containsKey(accountType)){
			return balanceMap.get(accountType);
		}
		return 0d;
	}  
	 
	
	/**
	 * 在相应账户下增加或减小一定的金额。注：变动后的金额小于0时不允许更新，即该操作发生在账户有足够金额发生减小的情况下
	 * @param accountType
	 * @param dAmount
	 * @throws Exception
	 */
	public BizObject modifyObjectBalance(String accountType, double dAmount) throws Exception{
		return modifyObjectBalance(accountType, dAmount, "");
	}
	
	 
	/**
	 * 查询某个账户的bizobject
	 * @param accountType
	 * @return
	 * @throws Exception
	 */
	public BizObject getBizSingeObjectBalance(String accountType) throws Exception{
		return null;
	}
	
	 
	/**
	 * 内部转账，可以是本账户下的转账，也可以是主体间的转账
	 * @param sourceAccountType
	 * @param targetobjectId
	 * @param targetobjectType
	 * @param targetAccountType
	 * @param dAmount
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType, String targetobjectId, String targetobjectType, String targetAccountType,double dAmount,String remark)  throws Exception{
		// The target handler shares this handler's transaction type, serial number and JBO helper,
		// and its ICount is set one above this handler's.
		IBalance targetUb = newInstance();
		targetUb.init(targetobjectId, targetobjectType, getTransType(),getRelativeSerialNo(), getJboHelper());
		targetUb.setICount(getICount() + 1);
		
		moveObjectBalance(sourceAccountType, targetUb,  targetAccountType,  dAmount,remark);
		
	}
	
	/**
	 * 内部转账，主体内账户间转账
	 * @param sourceAccountType
	 * @param targetAccountType
	 * @param dAmount
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType, String targetAccountType,double dAmount)  throws Exception{
		// Passing this as the target sends the call into the same-subject branch.
		moveObjectBalance(sourceAccountType, this, targetAccountType, dAmount,"");
	}
	
	/**
	 * 内部转账，主体内账户间转账
	 * @param sourceAccountType
	 * @param targetAccountType
	 * @param dAmount
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType, String targetAccountType,double dAmount,String remark)  throws Exception{
		moveObjectBalance(sourceAccountType, this, targetAccountType, dAmount,remark);
	}

	/**
	 * 内部转账，主体间转账
	 * @param sourceAccountType
	 * @param targetUb
	 * @param targetAccountType
	 * @param dAmount
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType, IBalance targetUb, String targetAccountType,double dAmount)  throws Exception{
		moveObjectBalance(sourceAccountType, targetUb, targetAccountType, dAmount,"");
	}
	
	/**
	 * 内部转账，主体间转账
	 * @param sourceAccountType
	 * @param targetUb
	 * @param targetAccountType
	 * @param dAmount
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType, IBalance targetUb, String targetAccountType,double dAmount,String remark)  throws Exception{
		String transCode = "";
		String userId = "";
		// A target with the same id and type counts as the same subject; the source is debited
		// before the target is credited.
		if (targetUb.getObjectId().equals(this.getObjectId()) && targetUb.getObjectType().equals(this.getObjectType())) {	// 主体内账户转账，真实交易的充值和提现等
			if(ObjectConstants.ACCOUNT_TYPE_001.equals(sourceAccountType) && ObjectConstants.ACCOUNT_TYPE_002.equals(targetAccountType)){ // 可用资金转冻结资金
				transCode = "7001";
			}else if(ObjectConstants.ACCOUNT_TYPE_002.equals(sourceAccountType) && ObjectConstants.ACCOUNT_TYPE_001.equals(targetAccountType)){ // 冻结资金转可用资金
				transCode = "7002";
			}
			userId = this.getObjectId();
			modifyObjectBalance(sourceAccountType,  -1* dAmount, remark);// 注这里也要减钱
			modifyObjectBalance(targetAccountType, dAmount, remark);
		} else { // 主体间账户转账，此类一般为线下资金记录，对外表现为线下收款和线下代付
			// Across subjects, a type-004 payer gives HostCollect and a type-004 payee gives
			// HostPay; if neither side is type 004, the method throws before any balance is
			// touched.
			if (ObjectConstants.OBJECT_TYPE_004.equals(getObjectType())) {	// 托管系统账为转账方，表现为线下代付（或还款）
				transCode = "HostCollect";
				userId = targetUb.getObjectId();
			} else if (ObjectConstants.OBJECT_TYPE_004.equals(targetUb.getObjectType())){ // 托管系统账户为收款方
				transCode = "HostPay";
				userId = this.getObjectId();
			} else {
				throw new Exception("转入转出必须由一方为托管账户方，当前交易失败！");
			}
			modifyObjectBalance(sourceAccountType,  -1* dAmount, remark);
			targetUb.setICount(getICount() + 1);
			targetUb.modifyObjectBalance(targetAccountType, dAmount, remark);
		}
	}
	 
	/**
	 * 内部转账，主体间转账
	 * @param sourceAccountType
	 * @param targetobjectId
	 * @param targetobjectType
	 * @param targetAccountType
	 * @param dAmount
	 * @throws Exception
	 */
	public void moveObjectBalance(String sourceAccountType, String targetobjectId, String targetobjectType, String targetAccountType,double dAmount)  throws Exception{
		moveObjectBalance(sourceAccountType, targetobjectId, targetobjectType, targetAccountType, dAmount, "");
	}
	
	/**
	 * 在相应账户下增加或减小一定的金额。注：变动后的金额小于0时不允许更新，即该操作发生在账户有足够金额发生减小的情况下
	 * @param accountType
	 * @param dAmount
	 * @throws Exception
	 */
	public BizObject modifyObjectBalance(String accountType, double dAmount, String remark) throws Exception{
		BizObject bo = null;
		// The balance read here supplies the before and after values in the log line, whichever
		// branch runs below.
		double  balance = this.getSingeObjectBalance(accountType);
		// For a subject other than type 004, account 001 touches no row, so bo stays null and only
		// the log is written.
		if(!ObjectConstants.ACCOUNT_TYPE_001.equals(accountType) || ObjectConstants.OBJECT_TYPE_004.equals(getObjectType()) ){ // 可用资金账户从新浪获取，此处不维护，但需要记录实时的可用资金
			JBOResult jboResult = getJboHelper().query(jboObject, jboQueryWithAcctType, new Object[][]{{"objectId",getObjectId()},{"objectType",getObjectType()},{"accountType",accountType}});
			bo = jboResult.getSingleResult(true);
			// A missing row is created through addNewObjectAccount before any update.
			if(bo==null){
				bo = addNewObjectAccount(accountType);
			}
			// A zero amount returns the row without saving or logging.
			if(dAmount == 0d){ 
				return bo;
			}else{
				double beforeBalance = bo.getAttribute("balance").getDouble() - dAmount;
				double afterBalance = bo.getAttribute("balance").getDouble();
				// For type 004 the new value is the rounded sum: stored 100.00 plus -30.456 gives
				// 69.54. For other subject types afterBalance keeps the stored value.
				if(ObjectConstants.OBJECT_TYPE_004.equals(getObjectType())){ // 托管账户为正数记录
					beforeBalance = bo.getAttribute("balance").getDouble();
					afterBalance = round(afterBalance + dAmount,2);
				}
				// A negative result throws before any attribute is set, so nothing is saved.
				if(afterBalance<0){
					throw new Exception("对象["+getObjectId()+"] 对象类型["+getObjectType()+"] 账户类型["+accountType+"] 余额小于0，无法更新数据！");
				}
				bo.setAttributeValue("Balance",afterBalance);
				bo.setAttributeValue("lastModifyDate", StringFunction.getToday());
				bo.setAttributeValue("lastModifyTime", StringFunction.getNow());
				bo.setAttributeValue("lastTransType", getTransType());
				bo.setAttributeValue("lastModifySerialNo",getRelativeSerialNo());
				bo.setAttributeValue("lastAmount",dAmount);
				// The row is saved through the manager of the same query result that loaded it.
				jboResult.getManager().saveObject(bo);
			}
		}
		// Logs under objectId_accountType with before = balance and after = round(balance +
		// dAmount, 2): for example, 50 and -20 log 50 and 30.
		saveResultLog(getObjectId()+"_"+accountType,accountType,dAmount,balance,round(balance + dAmount,2),1,dAmount,remark);
		return bo;
	}
}
