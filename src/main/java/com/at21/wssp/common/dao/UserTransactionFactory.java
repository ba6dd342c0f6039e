/*
 * Looks up the container's UserTransaction through JNDI under the name
 * javax.transaction.UserTransaction, using a fresh InitialContext on each call and closing it
 * afterwards.
 */
package com.at21.wssp.common.dao;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.UserTransaction;

public class UserTransactionFactory{
	
	private static String userTransactionName = "javax.transaction.UserTransaction";

	public static UserTransaction getClientUserTransaction (){

		Context ctx = null;
      	try {
         	ctx = new InitialContext();
         	return (UserTransaction)ctx.lookup(userTransactionName);
      	}
      	catch (NamingException e) {
         	// A failed lookup becomes an unchecked RuntimeException that keeps the NamingException
         	// as its cause; errors while closing the context are ignored.
         	throw new RuntimeException("UserTransaction not supported?", e);
      	}
      	finally { 
			if (ctx != null) {
				try {
					ctx.close();
				} catch (NamingException e) {
				}
			}
		}
	}
}
