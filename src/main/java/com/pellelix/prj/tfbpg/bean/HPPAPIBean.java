/*
 * Carries the merchant, terminal, order, installment, amount, notify, return and date values of
 * one API request as public mutable fields: strings start empty, while TransMode, InstallCount and
 * TransAmt start at zero.
 */
package com.pellelix.prj.tfbpg.bean;

public class HPPAPIBean {

	public String MerchantID = "";
	public String PermitCode = "";
	public String TerminalID = "";
	public String OrderID ="";
	public String UUID = "";
	public int TransMode = 0;
	public int InstallCount = 0;
	public double TransAmt  = 0;
	public String NotifyURL = "";
	public String NotifyParam = "";
	public String CUPNotifyURL = "";
	public String CUPNotifyParam = "";
	public String ReturnURL = "";
	public String ReturnParam = "";
	public String TransDate = "";
	
	
	public HPPAPIBean()
	{
		
	}
}
