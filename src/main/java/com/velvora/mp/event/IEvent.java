package com.velvora.mp.event;

import com.velvora.are.jbo.BizObject;
import com.velvora.utils.jbo.JBOHelper;

import java.util.HashMap;

/**
 * Points rule for one kind of event. init binds the member and the transaction. Each getMPValue
 * overload grants points for one rule and returns the amount granted.
 */
public interface IEvent {
	/**
	 * @param objectId	对象ID
	 * @param objectType	对象类型
	 * @throws Exception 
	 */
	public void init(String objectId,String objectType) throws Exception;
	
	/**
	 * @param objectId	对象ID
	 * @param objectType	对象类型
	 * @param jboHelper	JBO事务
	 * @throws Exception 
	 */
	public void init(String objectId,String objectType,JBOHelper jboHelper) throws Exception;
	
	/**
	 * @param mpRuleMap 积分计算需要的一些参数<br>
	 * "objectId":会员对象<br>
	 * "objectType"：会员类型<br>
	 * 
	 * @return 积分
	 */
	public double getMPValue(HashMap<String,Object> mpRuleMap) throws Exception;
	
	/**
	 * @param memberPointId	积分ID
	 * @param mpRuleMap	积分计算需要的一些参数<br>
	 * @return
	 */
	public double getMPValue(String memberPointId,HashMap<String,Object> mpRuleMap) throws Exception;
	
	/**
	 * @param boMemberPoint	积分对象
	 * @param mpRuleMap	积分计算需要的一些参数<br>
	 * @return
	 */
	public double getMPValue(BizObject boMemberPoint,HashMap<String, Object> mpRuleMap) throws Exception;

	/**
	 * 计算完成后需要提交事务
	 * @throws Exception
	 */
	public void close() throws Exception;
	
	/**
	 * 返回事件名称
	 * @return 事件名称
	 */
	public String getEventName();
	
	/**
	 * Returns a new object of the same event. The factory keeps one registered object per event
	 * and calls this for each matching rule, so state set by init is not shared between rules.
	 */
	public IEvent newInstance();

}
