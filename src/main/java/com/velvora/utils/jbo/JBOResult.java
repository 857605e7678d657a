/*
 * Wraps one manager lookup and one query over the JBO factory. JBOHelper creates it with its
 * factory and transaction, calls query or getNewManager, and hands it back. The caller then reads
 * results through getSingleResult or getResultList, which use the query left by the last query
 * call. With a transaction present, managers are obtained with it; otherwise they come from the
 * factory alone.
 */
package com.velvora.utils.jbo;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;

import java.util.List;

public class JBOResult {
	
	private JBOFactory jbo = null;// JBOFactory对象
	private JBOTransaction jboTransaction = null;// JBO事务
	/**
	 * Set by query or getNewManager, and null until one of them runs.
	 */
	private BizObjectManager manager = null;// 管理端
	/**
	 * Set only by query. The result getters dereference it, so calling them before query throws a
	 * NullPointerException.
	 */
	private BizObjectQuery query = null;// 查询端

	
	/**
	 * @param jbo JBOFactory
	 */	
	public JBOResult(JBOFactory jbo,JBOTransaction jboTransaction) {
		this.jbo = jbo;
		this.jboTransaction = jboTransaction;
	}	
	
	/**
	 * @param jbo JBOFactory
	 */	
	public JBOResult(JBOFactory jbo) {
		this.jbo = jbo;
	}
	
	/**
	 * 返回JBOFactory
	 * @return
	 */
	public JBOFactory getJBOFactory() {
		return jbo;
	}
	/**
	 * 返回JBOTransaction
	 * @return
	 */
	public final JBOTransaction getJboTransaction() {
		return jboTransaction;
	}

	/**
	 * BizObjectManager
	 * @return BizObjectManager
	 */
	public BizObjectManager getManager() {
		return manager;
	}
	
	/**
	 * BizObjectQuery
	 * @return BizObjectQuery
	 */
	public BizObjectQuery getQuery() {
		return query;
	}
	
	/**
	 * 通过传入的Objmodel 名称，获取ObjectManager <br>
	 * e.g.
	 * <pre>
	 * query("BusinessType", "typeno=:typeno", new Object[][]{{"typeno","0000"}});<br>
	 * com.velvora.are.jbo.BizObject bo = (com.velvora.are.jbo.BizObject)query.getSingleResult();<br>
	 * System.out.println("typename=" + bo.getAttribute("typename").getString());<br>
	 * </pre>
	 * 
	 * @param jboName JBO ObjModelName
	 * @param sWhere
	 * @param parameters
	 * @throws JBOException
	 */
	protected final JBOResult query(String jboName, String sWhere, Object[][] parameters) throws JBOException {

		// getNewManager below makes the same choice between a transaction-bound manager and a
		// plain one.
		if (jboTransaction != null) {
			manager = jbo.getManager(jboName, jboTransaction);

		} else {
			manager = jbo.getManager(jboName);

		}
		// sWhere is passed unchanged as the query text. EventUtils passes a full select with named
		// parameters, while LogonEvent passes only a condition.
		query = manager.createQuery(sWhere);

		// Binds {name, value} pairs by name. Boxed Double, Integer, Boolean and Long values use
		// their primitive overloads, so {"count", 5} binds int 5. Anything else binds its string
		// form: {"status","1"} binds "1", and a null value binds the text "null". An empty array
		// binds nothing, and a null array throws.
		for (int i = 0; i < parameters.length; i++) {
			if(parameters[i][1] instanceof Double){
				query.setParameter(String.valueOf(parameters[i][0]), Double.parseDouble(String.valueOf(parameters[i][1])));
			}else if(parameters[i][1] instanceof Integer){
				query.setParameter(String.valueOf(parameters[i][0]), Integer.parseInt(String.valueOf(parameters[i][1])));
			}else if(parameters[i][1] instanceof Boolean){
				query.setParameter(String.valueOf(parameters[i][0]), Boolean.parseBoolean(String.valueOf(parameters[i][1])));
			}else if(parameters[i][1] instanceof Long){
				query.setParameter(String.valueOf(parameters[i][0]), Long.parseLong(String.valueOf(parameters[i][1])));
			}else {
				query.setParameter(String.valueOf(parameters[i][0]), String.valueOf(parameters[i][1]));
			}	
		}
		
		// Returns itself so the caller can read results straight from the same object.
		return this;
	}
	
	/**
	 * 通过传入的Objmodel 名称，获取ObjectManager <br>
	 * e.g.通过jboTransaction获取一个manager<br>
	 * 
	 * @param jboName
	 *            JBO ObjModelName
	 * @return <br/>
	 * 
	 * @throws JBOException
	 */
	protected final JBOResult getNewManager(String jboName) throws JBOException {
		
		// Replaces only the manager. A query from an earlier query call stays in place and is
		// still what the result getters read.
		if (jboTransaction != null) {
			manager = jbo.getManager(jboName, jboTransaction);

		} else {
			manager = jbo.getManager(jboName);

		}
		return this;
	}


	/**
	 * 以BizObject形式返回单个查询结果，如果查询结果为空，则返回null。
	 */
	public final BizObject getSingleResult() throws JBOException {

		return query.getSingleResult();
	}
	
	/**
	 * 以BizObject形式返回单个查询结果，如果查询结果为空，则根据参数确定抛出异常或者返回null。
	 * @param flag 参数为true，如果查询结果不存在，则抛出异常；参数为false，如果查询结果不存在，则返回null。
	 */
	
	public final BizObject getSingleResult(boolean flag) throws JBOException {

		return query.getSingleResult(flag);
	}
	
	/**
	 * 以BizObject列表形式返回查询结果，如果查询结果为空，则返回长度为零的数组。
	 */
	public final List getResultList() throws JBOException {

		return query.getResultList();
	}
	
	/**
	 * 以AttributeBiz列表形式返回查询结果，如果查询结果为空，则根据参数确定返回null或者长度为零的列表。
	 * @param flag 参数为true，如果查询结果为空，则返回null；参数为false，如果查询结果为空，则返回长度为零的列表。	  
	 */
	public final List getResultList(boolean flag) throws JBOException {

		return query.getResultList(flag);
	}
}
