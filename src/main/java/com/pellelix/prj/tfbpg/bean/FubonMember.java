/*
 * Holds a member's registration details as public mutable string fields, each starting as an empty
 * string rather than null, with no logic of its own.
 */
package com.pellelix.prj.tfbpg.bean;

/***
 * 富邦會員登錄資訊
 */
public class FubonMember {

	public String MerchantID = "";	
	public String PermitCode = "";
	public String CustId = "";
	public String CardNo = "";
	public String CRDKind = "";
	public String Birthday = "";	
	public String CVV2 = "";	
	public String ExpiredDate = "";
	public String MobileNo = "";
	public String TelPhone = "";
	public String CustName = "";
	public String Address = "";
	
	public FubonMember(){}
	
}
