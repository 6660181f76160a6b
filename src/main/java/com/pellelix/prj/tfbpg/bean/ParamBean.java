/*
 * Holds one transaction's request fields, installment and redemption details, the response values,
 * and the page, notify and mobile-payment settings, exposed only through getters and setters.
 * Every string field starts as an empty string and every number as zero, so getters return
 * non-null values until a setter is given null; mobilePayFlag is the one field that starts as "N".
 * No accessor validates, converts or links fields, so callers must agree on formats such as dates
 * and amounts and keep related values consistent themselves.
 */
package com.pellelix.prj.tfbpg.bean;

public class ParamBean {
	
	// 請求
	private String messageType = "";
	private String merchantId = "";
	private String subMID = "";
	private String terminalId = "";
	private String acquirerId = "";  // 收單單位代碼 = bankcode
	private String orderId = "";
	private String sysOrderId = "";
	private String pan = "";
	private String cvv2 = "";
	private String expireDate = "";
	private String transCode = "";
	private String transDate = "";
	private String transTime = "";
	private String userData = "";
	private String userDefine = "";
	private String currencyCode = "";
	/**
	 * Amounts are doubles, so decimal values such as 0.1 are not held exactly; any rounding is
	 * left to the callers.
	 */
	private double transAmt = 0d;
	private String email = "";
	private String socialId = "";
	private String billMessage = "";
	
	// 分期資訊
	private int transMode = 0;
	/**
	 * transMode and installCount are plain ints with no range enforced here, so zero or negative
	 * values are stored as given.
	 */
	private int installCount = 0;
	private String installType = "";
	private double firstAmt = 0d;
	private double eachAmt = 0d;
	private double fee = 0d;
	
	// 紅利資訊
	private String redemType = "";
	/**
	 * Redemption counts are ints while creditAmt is a double, so mixing them in arithmetic widens
	 * the ints to double.
	 */
	private int redemUsed = 0;
	private int redemBalance = 0;
	private double creditAmt = 0d;
	
	// 回應
	private String resCode = "";
	private String resMsg = "";
	private String approveCode = "";  // 授權號碼
	private String batchNo = "";      // 批次號碼
	private String reversalFlag = ""; // 沖銷註記 
	private String direction = "";
	private String rrn = "";   // RRN碼
	private String transType  = "";
	private String eci = "";   // 電子商務交易代碼值
	
	// 路由
	// 支付頁面樣式: P->桌面 , M->行動
	private String payPage = ""; 
	// 支付頁面確認 Y,N
	private String payPageConfirm = "";
	
	// 返回網址
	private String notifyURL = "";
	private String notifyParam = "";
	private String notifyType = "";
	
	// 聯合簽帳返回網址
	private String cup_notifyURL = "";
	private String cup_notifyParam = "";
	
	/**
	 * Unlike every other string field, this starts as "N" instead of empty.
	 */
	private String mobilePayFlag = "N";
	private String mobilePayTx = "";
	private String mobilePayInfoA = "";
	private String mobilePayInfoB = "";
	private String mobilePayCrypto = "";
	private String mobilePayECI = "";
	private String mobilePayWallet = "";
	
	private String mPermitCode = "";
	
	private String mAC_Mobile = "";
	private String mAC_Birthday = "";

	private String mUUID = "";
	
	/**
	 * Independent of acquirerId, even though the comment on acquirerId calls it the bank code;
	 * setting one leaves the other unchanged.
	 */
	private String mBANKCODE = "";
	

	/**
	 * Reads the same transType field as getTransType below, so either spelling returns whatever
	 * setTransType stored last.
	 */
	public String getTranstype(){return transType;}
	
	public String getTransType(){return transType;}
	public void setTransType(String type){transType=type;}

	/**
	 * The parameter shadows the field, which is why this assignment needs the this qualifier.
	 */
	public String getECI(){return eci;}
	public void setECI(String eci) {this.eci = eci;}
	
	public void setRRN(String aut_rrn){this.rrn = aut_rrn;}
	public String getRRN(){return rrn;}
	
	public void setDirection(String direction){this.direction = direction;}
	public String getDirection(){return direction;}
	
	public void setReversalFlag(String reversalFlag){this.reversalFlag = reversalFlag;}
	public String getReversalFlag(){return reversalFlag;}
	
	public void setResponseCode(String res){resCode=res;}
	public String getResponseCode(){return resCode;}
	
	public void setResponseMsg(String res){resMsg=res;}
	public String getResponseMsg(){return resMsg;}
	
	public void setApproveCode(String idx){approveCode = idx;}
	public String getApproveCode(){return approveCode;}
	
	public void setBatchNo(String bno){batchNo = bno;}
	public String getBatchNo(){return batchNo;}
	
	/**
	 * The request setters below assign the argument directly, with no trimming, length check or
	 * null check, so passing null makes the matching getter return null instead of the empty
	 * default.
	 */
	public void setMessageType(String type){messageType = type;}
	
	public void setMerchantID(String id){merchantId = id;}
	
	public void setSubMID(String id){subMID = id;}
	
	public void setTerminalID(String id){terminalId = id;}
	
	public void setAcquirerID(String code){acquirerId = code;}
	
	public void setOrderID(String oid){orderId=oid;}
	
	public void setSysOrderID(String oid){sysOrderId=oid;}
	
	public void setPAN(String pan){this.pan=pan;}
	
	public void setCVV2(String code){cvv2=code;}
	
	public void setExpireDate(String date){expireDate=date;}
	
	public void setTransCode(String code){transCode = code;}
	
	public void setTransDate(String date){transDate = date;}
	
	public void setTransTime(String time){transTime = time;}
	
	public void setUserData(String data){userData = data;}
	
	public void setUserDefine(String data){userDefine = data;}
	
	public void setCurrencyCode(String code){currencyCode = code;}
	
	/**
	 * Stores the amount as given; no scaling or rounding happens here, so a value like 1234 stays
	 * 1234.0 rather than being divided.
	 */
	public void setTransAmt(double amt){transAmt = amt;}
	
	public void setEmail(String mail){email = mail;}
	
	public void setSocialID(String id){socialId = id;}
	
	public void setBillMessage(String msg){billMessage = msg;}
	
	/**
	 * Any int is accepted; the class gives no meaning to particular mode values.
	 */
	public void setTransMode(int mode){transMode = mode;}
	
	/**
	 * Stored independently of transMode, so nothing here stops an installment count from being set
	 * while transMode stays 0.
	 */
	public void setInstallCount(int count){installCount=count;}
	
	public void setInstallType(String type){installType = type;}
	
	/**
	 * firstAmt, eachAmt and fee are not checked against transAmt or installCount; for example,
	 * firstAmt 100 and eachAmt 50 can be stored alongside any transAmt.
	 */
	public void setFirstAmt(double amt){firstAmt = amt;}
	
	public void setEachAmt(double amt){eachAmt = amt;}
	
	public void setFee(double f){fee = f;}
	
	/**
	 * Redemption values are stored without checking that redemUsed stays within redemBalance.
	 */
	public void setRedemType(String type){redemType = type;}
	
	public void setRedemUsed(int ru){redemUsed=ru;}
	
	public void setRedemBalance(int b){redemBalance = b;}
	
	public void setCreditAmt(double amt){creditAmt = amt;}
	
	public void setPayPage(String type){payPage = type;}
	
	public void setPayPageConfirm(String confirm){payPageConfirm = confirm;}
	
	/**
	 * Each getter returns the stored value unchanged; a field that was never set gives its
	 * default, an empty string or 0.
	 */
	public String getMessageType(){return messageType;}
	
	public String getMerchantID(){return merchantId;}
	
	public String getSubMID(){return subMID;}
	
	public String getTerminalID(){return terminalId;}
	
	public String getAcquirerID(){return acquirerId;}
	
	public String getOrderID(){return orderId;}
	
	public String getSysOrderID(){return sysOrderId;}
	
	public String getPAN(){return pan;}
	
	public String getCVV2(){return cvv2;}
	
	public String getExpireDate(){return expireDate;}
	
	public String getTransCode(){return transCode;}
	
	public String getTransDate(){return transDate;}
	
	public String getTransTime(){return transTime;}
	
	public String getUserData(){return userData;}
	
	public String getUserDefine(){return userDefine;}
	
	public String getCurrencyCode(){return currencyCode;}
	
	/**
	 * Returns 0.0 until setTransAmt is called.
	 */
	public double getTransAmt(){return transAmt;}
	
	public String getEmail(){return email;}
	
	public String getSocialID(){return socialId;}
	
	public String getBillMessage(){return billMessage;}
	
	/**
	 * Returns 0 until setTransMode is called.
	 */
	public int getTransMode(){return transMode;}
	
	public int getInstallCount(){return installCount;}
	
	public String getInstallType(){return installType;}
	
	public double getFirstAmt(){return firstAmt;}
	
	public double getEachAmt(){return eachAmt;}
	
	public double getFee(){return fee;}
	
	public String getRedemType(){return redemType;}
	
	public int getRedemUsed(){return redemUsed;}
	
	public int getRedemBalance(){return redemBalance;}
	
	public double getCreditAmt(){return creditAmt;}
	
	public String getPayPage(){return payPage;}
	
	public String getPayPageConfirm(){return payPageConfirm;}
	

	/**
	 * The notify URL, parameter and type are three separate fields; setting the URL does not fill
	 * in or clear the other two.
	 */
	public String getNotifyURL(){return this.notifyURL;}
	public void setNotifyURL(String notifyURL){this.notifyURL = notifyURL;}
	public String getNotifyParam(){return this.notifyParam;}
	public void setNotifyParam(String notifyParam){this.notifyParam = notifyParam;}
	public String getNotifyType(){return this.notifyType;}
	public void setNotifyType(String notifyType){this.notifyType = notifyType;}	

	/**
	 * The CUP notify pair is kept apart from notifyURL and notifyParam, so each pair has to be set
	 * on its own.
	 */
	public String getCUPNotifyURL(){return this.cup_notifyURL;}
	public void setCUPNotifyURL(String cup_notifyURL){this.cup_notifyURL = cup_notifyURL;}
	public String getCUPNotifyParam(){return this.cup_notifyParam;}
	public void setCUPNotifyParam(String cup_notifyParam){this.cup_notifyParam = cup_notifyParam;}
	
	/**
	 * Returns "N" until a setter changes it, so a fresh instance reports the flag as "N" rather
	 * than empty.
	 */
	public String getMobilePayFlag(){return this.mobilePayFlag;}
	public void setMobilePayFlag(String mobilePayFlag){this.mobilePayFlag = mobilePayFlag;}
	
	/**
	 * The mobile-pay fields start empty and are not tied to the flag, so they can hold values
	 * while the flag is still "N".
	 */
	public String getMobilePayTx(){return this.mobilePayTx;}
	public void setMobilePayTx(String mobilePayTx){this.mobilePayTx = mobilePayTx;}
	
	public String getMobilePayInfoA(){return this.mobilePayInfoA;}
	public void setMobilePayInfoA(String mobilePayInfoA){this.mobilePayInfoA = mobilePayInfoA;}
	
	public String getMobilePayInfoB(){return this.mobilePayInfoB;}
	public void setMobilePayInfoB(String mobilePayInfoB){this.mobilePayInfoB = mobilePayInfoB;}
	
	public String getMobilePayCrypto(){return this.mobilePayCrypto;}
	public void setMobilePayCrypto(String mobilePayCrypto){this.mobilePayCrypto = mobilePayCrypto;}
	
	public String getMobilePayECI(){return this.mobilePayECI;}
	public void setMobilePayECI(String mobilePayECI){this.mobilePayECI = mobilePayECI;}
	
	public String getMobilePayWallet(){return this.mobilePayWallet;}
	public void setMobilePayWallet(String mobilePayWallet){this.mobilePayWallet = mobilePayWallet;}
	
	/**
	 * Backed by mPermitCode; the accessor names drop the m prefix, as do the other m-prefixed
	 * fields below.
	 */
	public String getPermitCode(){return mPermitCode;}
	public void setPermitCode(String permitCode){mPermitCode = permitCode;}
	
	/**
	 * Mobile and birthday values are stored as given, with no format check.
	 */
	public void setAC_Mobile(String mobile){this.mAC_Mobile = mobile;}
	public String getAC_Mobile(){return this.mAC_Mobile;}
	
	public void setAC_Birthday(String birthday){this.mAC_Birthday = birthday;}
	public String getAC_Birthday(){return this.mAC_Birthday;}
	
	/**
	 * Holds whatever string the caller supplies; no identifier is generated here, so it stays
	 * empty until set.
	 */
	public String getUUID(){return mUUID;}
	public void setUUID(String uuid){mUUID = uuid;}
	
	/**
	 * Reads mBANKCODE, not acquirerId, so this can differ from getAcquirerID unless both setters
	 * receive the same code.
	 */
	public String getBANKCODE(){return mBANKCODE;}
	public void setBANKCODE(String bankcode){mBANKCODE = bankcode;}
}
