package com.velvora.utils.jbo;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.awe.util.Transaction;

import java.sql.Connection;

/**
 * Wraps one JBO transaction and the factory. Queries made through it join that transaction. commit
 * and rollback do nothing when no transaction is set.
 */
public class JBOHelper {

	private JBOTransaction jboTransaction = null;// JBO事务
	private JBOFactory jbo = null;// JBOFactory对象
	private Connection connection = null;
	
	/**
	 * Joins a new JBO transaction to a Transaction on dbName and keeps its connection. The caller
	 * must commit or roll back.
	 */
	public JBOHelper(String dbName) throws Exception {
		jbo = JBOFactory.getFactory();
		Transaction sqlca =new Transaction(dbName);
		jboTransaction = JBOFactory.createJBOTransaction();
		jboTransaction.join(sqlca);
		connection = jboTransaction.getConnection(sqlca);
	}
	/**
	 * No transaction: queries use managers outside any transaction, commit and rollback do
	 * nothing, and getConnection returns null.
	 */
	public JBOHelper() throws Exception {
		jbo = JBOFactory.getFactory();
	}
	/**
	 * Uses the caller's transaction. getConnection still returns null, because no connection is
	 * taken from tx.
	 */
	public JBOHelper(JBOTransaction tx) throws Exception {
		this();
		this.jboTransaction = tx;
	}
	/**
	 * 通过传入的Objmodel 名称，获取JBOResult <br>
	 * e.g.通过jboTransaction获取一个manager<br>
	 * 
	 * @param jboName
	 *            JBO ObjModelName
	 * @return <br/>
	 * 
	 * @throws JBOException
	 */
	public final JBOResult getNewManager(String jboName) throws JBOException {

		JBOResult result = new JBOResult(jbo, jboTransaction);

		result.getNewManager(jboName);

		return result;
	}

	/**
	 * 通过传入的Objmodel 名称，获取JBOResult <br>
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
	 * @return <br/>
	 * @throws JBOException
	 */
	public final JBOResult query(String jboName, String sWhere, Object[][] parameters) throws JBOException {

		JBOResult result = new JBOResult(jbo, jboTransaction);

		result.query(jboName, sWhere, parameters);

		return result;
	}


	/**
	 * 返回JBO事务
	 * 
	 * @return
	 */
	public JBOTransaction getJBOTransaction() {

		return jboTransaction;
	}
	
	/**
	 * 事务提交
	 * @throws JBOException
	 */
	public void commit() throws JBOException{
		if(jboTransaction !=null)
			jboTransaction.commit();

	}
	/**
	 * 事务回滚
	 * @throws JBOException
	 */
	public void rollback() throws JBOException{
		if(jboTransaction !=null)
			jboTransaction.rollback();
	}
	/**
	 * 返回connection对象
	 * @return
	 */
	public Connection getConnection(){
		return this.connection;
	}

	
	/**
	 * 给一个AttributeBiz对象特定的属性进行赋值<br>
	 * e.g.
	 * <pre>
	 * setBizObjectValues(biz, new Object[][] {<br/>
					{"customerid","001"},<br/>
					{"relativeid","1990"} <br/>
				});
	 * </pre>
	 * 
	 * @param biz
	 * @param values
	 * @throws JBOException
	 */
	public final static void setBizObjectValues(BizObject biz, Object[][] values) throws JBOException {

		// Each row is {name, value}. Only Double, Integer, Boolean, Long and String values are
		// set. Any other type, and null, is skipped without notice.
		for (int i = 0; i < values.length; i++) {
			if(values[i][1] instanceof Double){
				biz.setAttributeValue(String.valueOf(values[i][0]), Double.parseDouble(String.valueOf(values[i][1])));
			}else if(values[i][1] instanceof Integer){
				biz.setAttributeValue(String.valueOf(values[i][0]), Integer.parseInt(String.valueOf(values[i][1])));
			}else if(values[i][1] instanceof Boolean){
				biz.setAttributeValue(String.valueOf(values[i][0]), Boolean.parseBoolean(String.valueOf(values[i][1])));
			}else if(values[i][1] instanceof Long){
				biz.setAttributeValue(String.valueOf(values[i][0]), Long.parseLong(String.valueOf(values[i][1])));
			}else if(values[i][1] instanceof String){
				biz.setAttributeValue(String.valueOf(values[i][0]), String.valueOf(values[i][1]));
			}			
		}
	}
	
	
}
