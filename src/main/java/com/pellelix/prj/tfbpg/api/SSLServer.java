/*
 * Sends card-payment requests to a remote host and turns the replies into result objects or result
 * codes. STAuth, STQueryCUP and Get3DResponse share one path. Each validates a ParamBean, packs it
 * into a fixed-width text record, and pushes it through a new SendAuth socket (initSocket, Send,
 * Recv, then getResponse). The reply is sliced by character offset into responseBean, which
 * getResponse returns. The other public methods validate a bean, build an XML message with a
 * SHA-256 CheckSum, URL-encode it behind Constants.gPFUN and post it over HTTPS through SendAuth;
 * they return the reply's TxHead ResultCode and keep the raw or locally built XML in mResponseXML
 * for GetResult. Several validators write defaults back into the caller's bean, so the bean that
 * is packed can differ from the one passed in.
 */
package com.pellelix.prj.tfbpg.api;

import com.pellelix.prj.tfbpg.bean.FubonMember;
import com.pellelix.prj.tfbpg.bean.HPPAPIBean;
import com.pellelix.prj.tfbpg.bean.ParamBean;
import com.pellelix.prj.tfbpg.config.Constants;
import com.pellelix.prj.tfbpg.config.SystemConfig;
import com.pellelix.prj.tfbpg.socket.SendAuth;
import com.pellelix.util.CheckDateTime;
import com.pellelix.util.STCreditJavaLog;
import com.pellelix.util.StringUtil;
import com.pellelix.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.apache.logging.log4j.core.Logger;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;

/**
 * An instance keeps only the outcome of its latest call, in responseBean or mResponseXML, and the
 * next call on the same instance replaces it. Callers therefore read getResponse or GetResult
 * before issuing another request on that object.
 */
public class SSLServer
{
	/**
	 * Most debug and error lines below are also gated on logFlag == 1. A few are not: the
	 * packRequest and splitResponse summaries and the URL-encoding failure messages log regardless
	 * of that flag.
	 */
	private Logger logger = STCreditJavaLog.getInstance().getLogger();
	/**
	 * STAuth, STQueryCUP and Get3DResponse set this on every return path they take: the parsed
	 * host reply on success, or a copy of the request from setParamBeanErrCode carrying the
	 * numeric error code. It is null until one of them has run.
	 */
	private ParamBean responseBean;
	/**
	 * Config path used by the no-argument constructor.
	 */
	private String mIniFile = "/TFB_EPG/Serverlist.ini";
	/**
	 * Holds the latest XML reply of the HTTPS-style methods, or the error document SetTxErrorXml
	 * wrote in its place. It starts empty, GetResult returns it, and the socket-based methods
	 * never write it.
	 */
	private String mResponseXML = "";

	public SSLServer(){
		// Hands the default path to SystemConfig.getInstance() at construction time, before any
		// request method creates its SendAuth.
		SystemConfig.getInstance().setConfigFile(mIniFile);
	}

	/**
	 * Same as the default constructor, but with a config path supplied by the caller.
	 */
	public SSLServer(String iniFile) {
		SystemConfig.getInstance().setConfigFile(iniFile);
	}
	
	/**
	 * Collapses STAuth into one string. A non-zero local code becomes its decimal text, a 3-D
	 * redirect reply becomes "V3D", and otherwise the host's ResponseCode is returned. Example: a
	 * 9-character MerchantID fails checkData, so the result is the text of
	 * Integer.parseInt(Constants.gErrMerchantID), which drops any leading zeros the constant has.
	 */
	public String STAuthEx(ParamBean requestBean, int logFlag) {
		String rtnStr = null;
		int rtnCode = STAuth(requestBean, logFlag);
		if(rtnCode != 0) {
			rtnStr = rtnCode + "";
		} else {
			// STAuth has set responseBean on its success path. Its MessageType is the trimmed
			// first 12 characters of the reply, so "V3D_REDIRECT" marks the redirect layout.
			if ("V3D_REDIRECT".equals(responseBean.getMessageType())) {
				rtnStr = "V3D";
			} else {
				rtnStr = responseBean.getResponseCode();
			}
		}
		return rtnStr;
	}

	/**
	 * Runs one authorization over the socket: validate, pack, send, receive, parse. It returns 0
	 * once a reply has been received and parsed, even when the host declines; the decision itself
	 * is in getResponse().getResponseCode(). A non-zero return is a local or transport code, and
	 * responseBean then holds the request echoed back with that code.
	 */
	public int STAuth(ParamBean authLocal, int logFlag)
	{
		int rtnCode = 0;
		String p_request;
		ParamBean authRemote;
		String authMessage;

		if (logFlag == 1)
			logger.debug("****START OrderID:[" + authLocal.getOrderID() + "]****");

		// checkData must run before packRequest because it fills defaults into authLocal:
		// TransCode "00", blank PAN, ExpireDate and TransType, currency "901", a blank UUID, and
		// zero PAN and expiry placeholders. packRequest then reads those values and may also store
		// a derived SubMID back into the same bean.
		rtnCode = checkData(authLocal, logFlag);
		if (rtnCode != 0)
		{
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);

			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		//Pack request
		p_request = packRequest(authLocal);
		if (logFlag == 1) {
			// Log masking works on fixed offsets in the packed record, assuming each field fills
			// exactly its rpad width. The 12-character header, MerchantID 16 and SubMID 13 end at
			// 41, TerminalID 16 ends at 57, the acquirer slot 11 at 68 and OrderID 25 at 93. So
			// characters 99–104 (PAN digits 7–12) become asterisks, 112–118 (CVV2 3 plus
			// ExpireDate 4) become spaces, and 244–246 are blanked too. Type "CUP" is logged
			// unmasked.
			if (!"CUP".equals(authLocal.getTransType()) ) {
				authMessage = p_request.substring(0, 99) + "******" + p_request.substring(105, 112)
								+ "       " + p_request.substring(119, 244) + "   " + p_request.substring(247);
				// For TransCode "81", two more four-character spans of the already masked string,
				// 809–812 and 821–824, are blanked. Mode-1 requests carry three extra InstallCount
				// digits, so everything after the TransMode character sits three positions later
				// in them.
				if("81".equals(authLocal.getTransCode())) {
					authMessage = authMessage.substring(0, 809) + "    " + authMessage.substring(813, 821)
							+ "    " + authMessage.substring(825);
				}

				logger.debug("prequest len=" + authMessage.length() + ",data=[" + authMessage + "]");
			} else {
				logger.debug("prequest len=" + p_request.length() + ",data=[" + p_request + "]");
			}
		}

		// A fresh SendAuth is created per call. initSocket must succeed before Send, and Recv
		// before getResponse, and any non-zero code from these steps is returned to the caller
		// unchanged.
		SendAuth tempSend = new SendAuth(logFlag);

		//init Socket
		rtnCode = tempSend.initSocket(logFlag);
		if (rtnCode != 0)
		{
			// The error bean copies the request's identifiers and amount, so the caller can still
			// see OrderID and TransAmt next to the code.
			authRemote = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);
			responseBean = authRemote;
			if (logFlag == 1)
				logger.debug("init Socket error,rescode=" + rtnCode);
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		//send To Host
		rtnCode = tempSend.Send(p_request);
		if (rtnCode != 0)
		{
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		//Recv Response
		rtnCode = tempSend.Recv();
		if (rtnCode != 0)
		{
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		String response_xml = tempSend.getResponse();
		// A reply shorter than 12 characters cannot hold the message-type prefix that substring(0,
		// 12) reads next. Such replies, like null, are turned into Constants.gErrReceive instead.
		if (response_xml == null || response_xml.length() < 12)
		{
			rtnCode = Integer.parseInt(Constants.gErrReceive);
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);

			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		// The first 12 characters select the layout. "V3D_REDIRECT" replies use the short 3-D
		// layout, which has no response-code field, so "000" is stored by hand. Every other reply
		// is read with the full authorization layout.
		if (response_xml.substring(0, 12).equals("V3D_REDIRECT"))
		{
			authRemote = split3DResponse(response_xml, authLocal, logFlag);
			authRemote.setResponseCode("000");
		}
		else
		{
			authRemote = splitResponse(response_xml, logFlag);
		}

		responseBean = authRemote;

		if (logFlag == 1)
		{
			// Reply masking uses splitResponse's offsets. PAN spans 133–151, so 139–144 (its
			// digits 7–12) become asterisks, and 316–318 fall inside SocialID (312–321) and are
			// blanked. Redirect replies carry no such fields and are logged whole.
			if (!response_xml.substring(0, 12).equals("V3D_REDIRECT"))
			{
				authMessage = response_xml.substring(0, 139) + "******" + response_xml.substring(145, 316) + "   " + response_xml.substring(319);
				logger.debug("response len=" + authMessage.length() + ",data=[" + authMessage + "]");
			}
			else
			{
				logger.debug("response len=" + response_xml + ",data=[" + response_xml + "]");
			}
			logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
		}

		if (logFlag == 1)
			logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
		// Still 0 from the successful Recv; a host decline is reported only inside responseBean.
		return rtnCode;
	}

	//  自動查詢
	public int STQueryCUP(ParamBean authLocal, int logFlag)
	{
		// Query variant of STAuth. It uses the same socket sequence and error beans, but with
		// checkQueryDataCUP, the short CUP_REQUEST1 record and splitQueryCUPResponse. It returns 0
		// once a reply is parsed, and the host's answer is in responseBean.
		int rtnCode = 0;
		String p_request;
		ParamBean authRemote;

		if (logFlag == 1)
			logger.debug("****START OrderID:[" + authLocal.getOrderID() + "]****");

		// Unlike checkData, checkQueryDataCUP only reads the bean and fills in no defaults, so
		// every field it needs must already be set by the caller.
		rtnCode = checkQueryDataCUP(authLocal, logFlag);
		if (rtnCode != 0)
		{
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);

			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}
		p_request = packQueryCUP(authLocal, logFlag);
		// The query record holds MerchantID, acquirer, OrderID, TransCode, amount and TransType
		// but no card data, so it is logged without masking.
		if (logFlag == 1)
			logger.debug("prequest len=" + p_request.length() + ",data=[" + p_request + "]");
		SendAuth tempSend = new SendAuth(logFlag);
		//init Socket
		rtnCode = tempSend.initSocket(logFlag);
		if (rtnCode != 0)
		{
			authRemote = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);
			responseBean = authRemote;
			if (logFlag == 1)
				logger.debug("init Socket error,rescode=" + rtnCode);
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		//send To Host
		rtnCode = tempSend.Send(p_request);

		if (rtnCode != 0)
		{
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		//Recv Response
		rtnCode = tempSend.Recv();
		if (rtnCode != 0)
		{
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}

		String response_xml = tempSend.getResponse();

		// Any non-empty reply is accepted here. The query layout has no 12-character prefix test,
		// so the STAuth length rule is not needed.
		if (response_xml == null || response_xml.length() == 0)
		{
			rtnCode = Integer.parseInt(Constants.gErrReceive);
			responseBean = setParamBeanErrCode(authLocal, "" + rtnCode, logFlag);

			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
			return rtnCode;
		}
		authRemote = splitQueryCUPResponse(response_xml, logFlag);
		responseBean = authRemote;

		if (logFlag == 1)
			logger.debug("response len=" + response_xml + ",data=[" + response_xml + "]");
		if (logFlag == 1)
			logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");

		if (logFlag == 1)
			logger.debug("****END   OrderID:[" + authLocal.getOrderID() + "]****");
		return rtnCode;
	}

	//Get Response
	public ParamBean getResponse()
	{
		// Returns the stored object itself, not a copy, so changes a caller makes to it stay
		// visible until the next request on this instance replaces it.
		return responseBean;
	}

	//AUTH Response
	private ParamBean splitResponse(String response_xml, int logFlag)
	{
		// Reads the fixed-width authorization reply with Util.SubStrTrim(text, begin, end), using
		// the same field order as the request up to OrderID, then SysOrderID 40 and the card
		// fields. Amount fields are 11 characters wide (TransAmt at 179–189) and converted through
		// Util.getDouble. Character 337 holds TransMode, which selects one of three tail layouts
		// below.
		ParamBean authBean = new ParamBean();

		authBean.setMessageType(Util.SubStrTrim(response_xml, 0, 12));
		authBean.setMerchantID(Util.SubStrTrim(response_xml, 12, 28));
		authBean.setSubMID(Util.SubStrTrim(response_xml, 28, 41));
		authBean.setTerminalID(Util.SubStrTrim(response_xml, 41, 57));
		authBean.setAcquirerID(Util.SubStrTrim(response_xml, 57, 68));
		authBean.setOrderID(Util.SubStrTrim(response_xml, 68, 93));
		authBean.setSysOrderID(Util.SubStrTrim(response_xml, 93, 133));
		authBean.setPAN(Util.SubStrTrim(response_xml, 133, 152));
		authBean.setCVV2(Util.SubStrTrim(response_xml, 152, 155));
		authBean.setExpireDate(Util.SubStrTrim(response_xml, 155, 159));
		authBean.setTransCode(Util.SubStrTrim(response_xml, 159, 161));
		authBean.setReversalFlag(Util.SubStrTrim(response_xml, 161, 162));
		authBean.setTransDate(Util.SubStrTrim(response_xml, 162, 170));
		authBean.setTransTime(Util.SubStrTrim(response_xml, 170, 176));
		authBean.setCurrencyCode(Util.SubStrTrim(response_xml, 176, 179));
		authBean.setTransAmt(Util.getDouble(Util.SubStrTrim(response_xml, 179, 190)));
		authBean.setApproveCode(Util.SubStrTrim(response_xml, 190, 198));
		authBean.setResponseCode(Util.SubStrTrim(response_xml, 198, 201));
		authBean.setResponseMsg(Util.SubStrTrim(response_xml, 201, 217));

		authBean.setBatchNo(Util.SubStrTrim(response_xml, 217, 223));
		authBean.setUserData(Util.SubStrTrim(response_xml, 223, 255));
		authBean.setUserDefine(Util.SubStrTrim(response_xml, 255, 271));
		authBean.setDirection(Util.SubStrTrim(response_xml, 271, 272));
		authBean.setEmail(Util.SubStrTrim(response_xml, 272, 312));
		authBean.setSocialID(Util.SubStrTrim(response_xml, 312, 322));
		authBean.setRRN(Util.SubStrTrim(response_xml, 322, 334));
		authBean.setTransType(Util.SubStrTrim(response_xml, 334, 337));
		authBean.setECI(Util.SubStrTrim(response_xml, 336, 337));

		// Integer.parseInt throws NumberFormatException when the TransMode character is not a
		// digit. The exception is not caught in this class, so it leaves STAuth or Get3DResponse
		// before responseBean is reassigned.
		authBean.setTransMode(Integer.parseInt(Util.SubStrTrim(response_xml, 337, 338)));
		// Mode 0: UUID (32 characters, 338–369) and BANKCODE (370–372) follow right after
		// TransMode.
		if (authBean.getTransMode() == 0)
		{
			authBean.setUUID(Util.SubStr(response_xml, 338, 370));
			authBean.setBANKCODE(Util.SubStr(response_xml, 370, 373));
		}
		else if (authBean.getTransMode() == 1)
		{
			// Mode 1 places installment data before the UUID: InstallType 3, InstallCount 3, then
			// FirstAmt, EachAmt and Fee at 11 characters each. That moves UUID to 377
			// (338+3+3+11+11+11) and BANKCODE to 409.
			authBean.setInstallType(Util.SubStrTrim(response_xml, 338, 341));
			authBean.setInstallCount(Integer.parseInt(Util.SubStrTrim(response_xml, 341, 344)));
			authBean.setFirstAmt(Util.getDouble(Util.SubStrTrim(response_xml, 344, 355)));
			authBean.setEachAmt(Util.getDouble(Util.SubStrTrim(response_xml, 355, 366)));
			authBean.setFee(Util.getDouble(Util.SubStrTrim(response_xml, 366, 377)));
			authBean.setUUID(Util.SubStr(response_xml, 377, 409));
			authBean.setBANKCODE(Util.SubStr(response_xml, 409, 412));
		}
		else if (authBean.getTransMode() == 2)
		{
			// Mode 2 carries redemption data: type 3, then RedemUsed and RedemBalance at 8 digits
			// each, then CreditAmt at 11. That puts UUID at 368 (338+3+8+8+11) and BANKCODE at
			// 400.
			authBean.setRedemType(Util.SubStrTrim(response_xml, 338, 341));
			authBean.setRedemUsed(Integer.parseInt(Util.SubStrTrim(response_xml, 341, 349)));
			authBean.setRedemBalance(Integer.parseInt(Util.SubStrTrim(response_xml, 349, 357)));
			authBean.setCreditAmt(Util.getDouble(Util.SubStrTrim(response_xml, 357, 368)));
			authBean.setUUID(Util.SubStr(response_xml, 368, 400));
			authBean.setBANKCODE(Util.SubStr(response_xml, 400, 403));
		}

		// Logged regardless of logFlag; the summary holds identifiers, date, time and ResponseCode
		// but no card fields.
		logger.debug("-----splitResponse----" + "MerchantID:[" + authBean.getMerchantID() + "],SubMID:[" + authBean.getSubMID()
				+ "],TransCode:[" + authBean.getTransCode() + "],OrderID:[" + authBean.getOrderID() + "]"
				+ ",TransDate:[" + authBean.getTransDate() + "],TransTime:[" + authBean.getTransTime() + "],ResponseCode:[" + authBean.getResponseCode() + "]");

		return authBean;
	}

	//Error Response
	private ParamBean setParamBeanErrCode(ParamBean authBean, String response_code, int logFlag)
	{
		// Builds the failure result from the request itself. Identifier, card, date and amount
		// fields are copied, ApproveCode is blanked, and the numeric code is put into both
		// ResponseCode and ResponseMsg. Installment, redemption, UUID and 3-D fields are not
		// copied, so they read as whatever a new ParamBean holds.
		ParamBean errBean = new ParamBean();
		errBean.setMessageType(authBean.getMessageType());
		errBean.setMerchantID(authBean.getMerchantID());
		errBean.setSubMID(authBean.getSubMID());
		errBean.setTerminalID(authBean.getTerminalID());
		errBean.setAcquirerID(authBean.getAcquirerID());
		errBean.setOrderID(authBean.getOrderID());
		errBean.setSysOrderID(authBean.getSysOrderID());
		errBean.setPAN(authBean.getPAN());
		errBean.setCVV2(authBean.getCVV2());
		errBean.setExpireDate(authBean.getExpireDate());
		errBean.setTransCode(authBean.getTransCode());
		errBean.setReversalFlag(authBean.getReversalFlag());
		errBean.setTransDate(authBean.getTransDate());
		errBean.setTransTime(authBean.getTransTime());
		errBean.setCurrencyCode(authBean.getCurrencyCode());
		errBean.setTransAmt(authBean.getTransAmt());
		errBean.setApproveCode("");
		errBean.setResponseCode(response_code);
		errBean.setResponseMsg(response_code);

		errBean.setBatchNo(authBean.getBatchNo());
		errBean.setUserData(authBean.getUserData());
		errBean.setUserDefine(authBean.getUserDefine());
		errBean.setDirection(authBean.getDirection());
		errBean.setEmail(authBean.getEmail());
		errBean.setSocialID(authBean.getSocialID());
		errBean.setRRN(authBean.getRRN());
		errBean.setTransType(authBean.getTransType());
		errBean.setECI(authBean.getECI());

		errBean.setTransMode(authBean.getTransMode());
		return errBean;
	}
	
	//Pack Request data
	private String packRequest(ParamBean authLocal)
	{
		// Builds the authorization record by appending fields in a fixed order, each right-padded
		// with spaces to its width by StringUtil.rpad, so the host can read it by position. Field
		// order and widths here must stay in step with the masking offsets STAuth uses when
		// logging.
		StringBuffer strBuff = new StringBuffer();
		StringUtil tempUtil = new StringUtil();

		// start Pack Request	
		int intLen = authLocal.getMerchantID().length() <= 15? authLocal.getMerchantID().length() : 15;
		// A missing SubMID is derived from MerchantID characters 2 up to min(length, 15). A
		// 16-digit MerchantID gives characters 2–14, exactly the 13-character SubMID width; a
		// 10-digit one gives 8 characters. checkData guarantees at least 10 characters first, so
		// the substring range is valid, and the derived value is stored in the caller's bean.
		if(null == authLocal.getSubMID() || "".equals(authLocal.getSubMID()))
			// 設定預設的SubMID
			authLocal.setSubMID(authLocal.getMerchantID().substring(2, intLen));
		// Null-tolerant copy used only for choosing the header and the AC branch; the padded
		// TransCode field below still reads the bean directly.
		String p_transCode = authLocal.getTransCode() != null ? authLocal.getTransCode() : "";

		logger.debug("-----packRequest------" + "MerchantID:[" + authLocal.getMerchantID() + "],SubMID:[" + authLocal.getSubMID()
				+ "],TransCode:[" + authLocal.getTransCode() + "],OrderID:[" + authLocal.getOrderID() + "]"
				+ ",TransDate:[" + authLocal.getTransDate() + "],TransTime:[" + authLocal.getTransTime() + "]");

		// Picks the 12-character header. MobilePayFlag "Y" is checked first, so a mobile request
		// with TransCode "81" is still sent as APL_REQUEST1; other "81" requests start with 12
		// spaces, which keeps every later offset unchanged.
		if("Y".equals(authLocal.getMobilePayFlag())) {
			strBuff.append("APL_REQUEST1");
		} else if("81".equals(p_transCode)) {
			strBuff.append("            ");
		} else {
			strBuff.append("SSL_REQUEST1");
		}
		strBuff.append(tempUtil.rpad(authLocal.getMerchantID(), " ", 16));
		strBuff.append(tempUtil.rpad(authLocal.getSubMID(), " ", 13));
		
		strBuff.append(tempUtil.rpad(authLocal.getTerminalID(), " ", 16));
		// Constants.ACQID fills the 11-character acquirer slot at 57–67, the same slot
		// splitResponse reads back as AcquirerID.
		strBuff.append(tempUtil.rpad(Constants.ACQID, " ", 11));
		strBuff.append(tempUtil.rpad(authLocal.getOrderID(), " ", 25));
		strBuff.append(tempUtil.rpad(authLocal.getPAN(), " ", 19));
		strBuff.append(tempUtil.rpad(authLocal.getCVV2(), " ", 3));
		strBuff.append(tempUtil.rpad(authLocal.getExpireDate(), " ", 4));
		strBuff.append(tempUtil.rpad(authLocal.getTransCode(), " ", 2));
		strBuff.append(tempUtil.rpad(authLocal.getTransDate(), " ", 8));
		strBuff.append(tempUtil.rpad(authLocal.getTransTime(), " ", 6));

		strBuff.append(tempUtil.rpad(null == authLocal.getTransType() ? "SSL" : authLocal.getTransType(), " ", 3));
		strBuff.append(tempUtil.rpad(authLocal.getUserData(), " ", 32));

		strBuff.append(tempUtil.rpad(authLocal.getUserDefine(), " ", 16));
		strBuff.append(tempUtil.rpad("901", " ", 3)); // p_transCurrency

		// StringUtil.formatNumber(amount, 8, 2) renders TransAmt. The length it produces fixes the
		// offsets of every field after it, including the masked spans logged by STAuth.
		strBuff.append(tempUtil.formatNumber(authLocal.getTransAmt(), 8, 2));
		strBuff.append(tempUtil.rpad(authLocal.getEmail(), " ", 40));

		strBuff.append(tempUtil.rpad(authLocal.getSocialID(), " ", 10));
		strBuff.append(tempUtil.rpad(authLocal.getBillMessage(), " ", 40));

		// TransMode is one character, kept at 0–2 by checkData. Only mode 1 adds InstallCount,
		// left-padded with "0" to three characters by lpad, so modes 0 and 2 give a record three
		// characters shorter from here on.
		strBuff.append(tempUtil.rpad(String.valueOf(authLocal.getTransMode()), " ", 1));
		
		if (authLocal.getTransMode() == 1)
			strBuff.append(tempUtil.lpad(String.valueOf(authLocal.getInstallCount()), "0", 3));
		
		strBuff.append(tempUtil.rpad(authLocal.getNotifyURL(), " ", 256));
		strBuff.append(tempUtil.rpad(authLocal.getNotifyParam(), " ", 256));
		strBuff.append(tempUtil.rpad(authLocal.getNotifyType(), " ", 3));

		// Both branches fill 512 characters: 12 + 8 + 492 for the AC data, or 256 + 256 for the
		// CUP notify pair. The mobile-pay fields after them therefore start at the same offset
		// either way.
		if("81".equals(p_transCode)) {
			// AC Info
			strBuff.append(tempUtil.rpad(authLocal.getAC_Mobile(), " ", 12));
			strBuff.append(tempUtil.rpad(authLocal.getAC_Birthday(), " ", 8));
			strBuff.append(tempUtil.rpad(" ", " ", 492));
		} else {
			// CUP Notify
			strBuff.append(tempUtil.rpad(authLocal.getCUPNotifyURL(), " ", 256));
			strBuff.append(tempUtil.rpad(authLocal.getCUPNotifyParam(), " ", 256));
		}

		// Mobile Payment
		strBuff.append(tempUtil.rpad(authLocal.getMobilePayFlag(), " ", 1));
		// Together with MobilePayFlag on the line above, the mobile-pay block is four
		// one-character fields, the 32-character MobilePayCrypto, then wallet and ECI at one
		// character each: 38 characters in all.
		strBuff.append(tempUtil.rpad(authLocal.getMobilePayTx(), " ", 1));
		strBuff.append(tempUtil.rpad(authLocal.getMobilePayInfoA(), " ", 1));
		strBuff.append(tempUtil.rpad(authLocal.getMobilePayInfoB(), " ", 1));
		strBuff.append(tempUtil.rpad(authLocal.getMobilePayCrypto(), " ", 32));
		strBuff.append(tempUtil.rpad(authLocal.getMobilePayWallet(), " ", 1));
		strBuff.append(tempUtil.rpad(authLocal.getMobilePayECI(), " ", 1));
		

		// JAV版本控制
		strBuff.append(tempUtil.rpad(Constants.gAPI_VERSION, " ", 5));
		// The record closes with the 5-character API version and the 32-character UUID. For types
		// other than "CUP", checkData has turned a null UUID into "", which rpad pads to the full
		// width.
		strBuff.append(tempUtil.rpad(authLocal.getUUID(), " ", 32));

		return strBuff.toString();
	}
	
	//AUTH Checkdata
	private int checkData(ParamBean authLocal, int logFlag)
	{
		// Validates in a fixed order and returns at the first failure: a field's Constants code
		// parsed as int, or one of the literal codes 840–847 for the mobile-pay and AC fields. 0
		// means every rule passed. Defaults are written back into authLocal as the checks go, so
		// the caller's bean changes even when a later rule fails.
		int result = 0;
		StringUtil tempUtil = new StringUtil();
		CheckDateTime dateCheck;
		CheckDateTime timeCheck;
		String curDate;

		// MerchantID must be 10–16 characters and pass checkNum. The length is tested first, so
		// checkNum never receives null here.
		if ((authLocal.getMerchantID() == null) || (authLocal.getMerchantID().length() < 10) || (authLocal.getMerchantID().length() > 16))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID length must between 10~16");
			return Integer.parseInt(Constants.gErrMerchantID);
		}
		else if (!tempUtil.checkNum(authLocal.getMerchantID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error,must be number");
			return Integer.parseInt(Constants.gErrMerchantID);
		}

		// SubMID is optional: null or empty passes, and packRequest later derives one from
		// MerchantID. Otherwise it must be at most 13 numeric characters.
		if ((authLocal.getSubMID() != null) && (authLocal.getSubMID().length() > 13))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SubMID length must between 1~13");
			return Integer.parseInt(Constants.gErrSubMID);
		}
		else if ((authLocal.getSubMID() != null) && (authLocal.getSubMID().length() > 0) && !tempUtil.checkNum(authLocal.getSubMID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SubMID format error,must be number");
			return Integer.parseInt(Constants.gErrSubMID);
		}

		// TerminalID follows the MerchantID pattern with an 8–16 character range.
		if ((authLocal.getTerminalID() == null) || (authLocal.getTerminalID().length() < 8) || (authLocal.getTerminalID().length() > 16))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TerminalID length must between 8~16");
			return Integer.parseInt(Constants.gErrTerminalID);
		}
		else if (!tempUtil.checkNum(authLocal.getTerminalID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TerminalID format error,must be number");
			return Integer.parseInt(Constants.gErrTerminalID);
		}

		// OrderID must be 1–25 characters. No character rule applies here, unlike the OrderID
		// checks of the HTTPS requests.
		if ((authLocal.getOrderID() == null) || (authLocal.getOrderID().length() == 0) || (authLocal.getOrderID().length() > 25))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:OrderID length must between 1~25");
			return Integer.parseInt(Constants.gErrOrderID);
		}

		// A missing TransCode is stored as "00" before the allowed-code test. From then on null
		// behaves exactly like "00", including in the today-or-later TransDate rule and the amount
		// rules.
		if (authLocal.getTransCode() == null)
			authLocal.setTransCode("00");
		
		// The accepted codes are exactly 00, 01, 10, 11, 81, 90, 91 and 92.
		if (!authLocal.getTransCode().equals("00") && !authLocal.getTransCode().equals("01") && 
				!authLocal.getTransCode().equals( "10") && !authLocal.getTransCode().equals( "11") && 
				!authLocal.getTransCode().equals( "81") && !authLocal.getTransCode().equals( "90") && 
				!authLocal.getTransCode().equals("91") && !authLocal.getTransCode().equals("92"))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransCode must be '00','01','10','11','90','91','92' or '81'");
			return Integer.parseInt(Constants.gErrTransCode);
		}
		
		// A null TransType becomes "" and ECI is cleared with it. An empty type is not "CUP", so
		// the card checks further down still apply.
		if(authLocal.getTransType() == null)
		{
			authLocal.setTransType("");
			authLocal.setECI("");
		}

		if (authLocal.getPAN() == null)
			authLocal.setPAN("");

		if (authLocal.getExpireDate() == null)
			authLocal.setExpireDate("");

		// TransDate must be eight digits. For TransCode "00" it is also compared as an integer
		// with today's yyyyMMdd, taken from the first 8 characters of a yyyyMMddHHmmss stamp, so
		// an earlier day fails. Other codes may carry past dates.
		if ((authLocal.getTransDate() == null) || (authLocal.getTransDate().length() != 8))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransDate length must be 8");
			return Integer.parseInt(Constants.gErrTransDate);
		}
		else if (!tempUtil.checkNum(authLocal.getTransDate()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransDate format error,must be number");
			return Integer.parseInt(Constants.gErrTransDate);
		}
		else
		{
			dateCheck = new CheckDateTime();
			// curDate is read again by the expiry check further down; every path that reaches that
			// check has passed through this branch.
			curDate = dateCheck.getDateTime("yyyyMMddHHmmss").substring(0, 8);

			//check TransDate(day) >= today
			if (("00".equals(authLocal.getTransCode()) && (Integer.parseInt(authLocal.getTransDate()) < Integer.parseInt(curDate))))
			{
				if (logFlag == 1)
					logger.error("Check Data Error:TransDate(" + authLocal.getTransDate() + " must >= today(" + curDate + ")");
				return Integer.parseInt(Constants.gErrTransDate);
			}
		}

		// TransTime must be six digits, and CheckDateTime.checkTime must not return -1 for it.
		if ((authLocal.getTransTime() == null) || (authLocal.getTransTime().length() != 6))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransTime length must be 6");
			return Integer.parseInt(Constants.gErrTransTime);
		}
		else if (!tempUtil.checkNum(authLocal.getTransTime()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransTime format error,must be number");
			return Integer.parseInt(Constants.gErrTransTime);
		}
		else
		{
			timeCheck = new CheckDateTime();
			if (timeCheck.checkTime(authLocal.getTransTime()) == -1)
			{
				if (logFlag == 1)
					logger.error("Check Data Error:TransTime format error");
				return Integer.parseInt(Constants.gErrTransTime);
			}
		}
		
		
		//CurrencyCode is null then set "901"
		if (authLocal.getCurrencyCode() == null)
			authLocal.setCurrencyCode("901");
		
		// Only the length of CurrencyCode is checked. A null value was replaced with "901" just
		// above, so that default passes.
		if ((authLocal.getCurrencyCode().length() != 3))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:CurrencyCode length must be 3");
			return Integer.parseInt(Constants.gErrCurrencyCode);
		}
		
		// UserDefine and Email are optional; they are bounded at 16 and 40 characters, the widths
		// packRequest pads them to.
		if ((authLocal.getUserDefine() != null) && (authLocal.getUserDefine().length() > 16)) //can be blank
		{
			if (logFlag == 1)
				logger.error("Check Data Error:UserDefine length must between 1~16");
			return Integer.parseInt(Constants.gErrUserDefine);
		}

		if ((authLocal.getEmail() != null) && (authLocal.getEmail().length() > 40)) //can be blank
		{
			if (logFlag == 1)
				logger.error("Check Data Error:Email length must between 1~40");
			return Integer.parseInt(Constants.gErrEmail);
		}

		//CVV2,CVC2 can be blank else must be 3 numbner
		if ((authLocal.getCVV2() != null) && (authLocal.getCVV2().length() > 0) && ((authLocal.getCVV2().length() != 3) || !tempUtil.checkNum(authLocal.getCVV2())))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:CVV2/CVC2 length must be 3");
			return Integer.parseInt(Constants.gErrCVV2);
		}
			
		//SocialID
		if ((authLocal.getSocialID() != null) && authLocal.getSocialID().length() > 10)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SocialID length error,需小於等於10位 ");
			return Integer.parseInt(Constants.gErrSocialID);
		}
		
		// TransMode must be 0, 1 or 2, matching the three tail layouts splitResponse can read.
		// Mode 1 also needs an InstallCount of at least 2.
		if ((authLocal.getTransMode() < 0) || (authLocal.getTransMode() > 2))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransMode value must between 0~2");
			return Integer.parseInt(Constants.gErrTransMode);
		}

		if ((authLocal.getTransMode() == 1) && (authLocal.getInstallCount() <= 1))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransMode=1,InstallCount must >1");
			return Integer.parseInt(Constants.gErrInstall);
		}

		// Amount rules depend on TransCode. Codes 81, 91 and 92 require exactly 0. Every other
		// accepted code requires 0 < TransAmt <= 99999999, so 99999999.01 fails and 0.01 passes.
		String curTransCode = authLocal.getTransCode();
		if ("81".equals(curTransCode) || "91".equals(curTransCode) || "92".equals(curTransCode)) {
			if(authLocal.getTransAmt() != 0) {
				if (logFlag == 1)
					logger.error("Check Data Error:TransCode='81',TransAmt must =0");
				return Integer.parseInt(Constants.gErrTransAmt);
			}
		} else {
			//check transAmt
			if (authLocal.getTransAmt() <= 0)
			{
				if (logFlag == 1)
					logger.error("Check Data Error:TransAmt must >0");
				return Integer.parseInt(Constants.gErrTransAmt);
			}

			//check transAmt<=99999999
			if (authLocal.getTransAmt() > 99999999)
			{
				if (logFlag == 1)
					logger.error("Check Data Error:TransAmt must <=99999999");
				return Integer.parseInt(Constants.gErrTransAmt);
			}	
		}

		// Card checks apply to every TransType except "CUP", and within that only when the UUID is
		// empty. A request carrying a UUID skips the PAN and expiry checks entirely.
		if(!"CUP".equals(authLocal.getTransType())) {
			if(authLocal.getUUID() == null)
				authLocal.setUUID("");
			
			if(authLocal.getUUID().length() == 0) {
				// For codes 01, 10 and 11, a blank PAN becomes sixteen zeros and a blank expiry
				// becomes "0000", so both pass the length and digit tests. These codes also skip
				// both expiry-date tests below.
				if ("01".equals(authLocal.getTransCode()) || "10".equals(authLocal.getTransCode()) || "11".equals(authLocal.getTransCode())) {
					if("".equals(authLocal.getPAN()))
						authLocal.setPAN("0000000000000000");
					if("".equals(authLocal.getExpireDate()))
						authLocal.setExpireDate("0000");
				}
				//卡號
				if ((authLocal.getPAN().length() < 11) || (authLocal.getPAN().length() > 19))
				{
					if (logFlag == 1)
						logger.error("Check Data Error:PAN length must between 11~19");
					return Integer.parseInt(Constants.gErrPAN);
				}
				else if (!tempUtil.checkNum(authLocal.getPAN()))
				{
					if (logFlag == 1)
						logger.error("Check Data Error:PAN format error,must be number");
					return Integer.parseInt(Constants.gErrPAN);
				}
				// The PAN is at least 11 characters by this point, so substring(0, 2) cannot fail.
				// A PAN whose first two characters are "62" is rejected with gErrPAN.
				if ("62".equals(authLocal.getPAN().trim().substring(0,2))) {
					if (logFlag == 1)
						logger.error("Check Data Error:PAN value is error");
					return Integer.parseInt(Constants.gErrPAN);
				}
				//有效日期
				if ((authLocal.getExpireDate().length() != 4))
				{
					if (logFlag == 1)
						logger.error("Check Data Error:ExtenDate length must be 4");
					return Integer.parseInt(Constants.gErrExpireDate);
				}
				else if (!tempUtil.checkNum(authLocal.getExpireDate()))
				{
					if (logFlag == 1)
						logger.error("Check Data Error:ExpireDate format error,must be number");
					return Integer.parseInt(Constants.gErrExpireDate);
				}

				// ExpireDate is read as MMYY and rebuilt as "20" + YY + MM + "01". Its yyyyMM
				// prefix is compared with the current yyyyMM, so a card passes through its whole
				// expiry month and fails from the following month on.
				if (!"01".equals(authLocal.getTransCode()) && !"10".equals(authLocal.getTransCode()) && !"11".equals(authLocal.getTransCode())) {
					String expireDate = "20" + authLocal.getExpireDate().substring(2, 4) + authLocal.getExpireDate().substring(0, 2) + "01";
					if (Integer.parseInt(expireDate.substring(0, 6)) < Integer.parseInt(curDate.substring(0, 6)))
					{
						if (logFlag == 1)
							logger.error("Check Data Error:ExpireDate(" + expireDate + " must >= today(" + curDate + ")");
						return Integer.parseInt(Constants.gErrExpireDate);
					}
				}
				
				// The rebuilt date must also get a result other than -1 from
				// CheckDateTime.checkDate, so a value that only compares well as a number is still
				// checked as a date.
				CheckDateTime dateCheck2 = null;
				if(!"01".equals(authLocal.getTransCode()) && !"10".equals(authLocal.getTransCode()) && !"11".equals(authLocal.getTransCode())) {
					dateCheck2 = new CheckDateTime();
					if (dateCheck2.checkDate("20" + authLocal.getExpireDate().substring(2, 4) + authLocal.getExpireDate().substring(0, 2) + "01") == -1)
					{
						if (logFlag == 1)
							logger.error("Check Data Error:ExpireDate format error");
						return Integer.parseInt(Constants.gErrExpireDate);
					}
				}
			}
		}
		
		// NotifyType is optional; when it is present it must be exactly "API" or "HPP".
		if (null != authLocal.getNotifyType() && !"".equals(authLocal.getNotifyType()))
		{
			if (authLocal.getNotifyType().equals("API") || authLocal.getNotifyType().equals("HPP"))
			{
			}
			else
			{
				//通知參數
				if (logFlag == 1)
					logger.error("Check Data Error:NotifyType Error");
				return Integer.parseInt(Constants.gErrNotifyType);	
			}
		}
		
		// Mobile Payment field
		if (!"Y".equals(authLocal.getMobilePayFlag()) &&
				!"N".equals(authLocal.getMobilePayFlag())) {
			if (logFlag == 1)
				logger.error("Check Data MobilePayFlag must be 'Y' or 'N'");
			return 840;
		}

		// MobilePayFlag itself is required: anything other than "Y" or "N", null included, already
		// returned 840 above. With "Y", MobilePayTx, InfoA, InfoB, Wallet and ECI are read without
		// null checks, so the caller must set all of them.
		if ("Y".equals(authLocal.getMobilePayFlag())) {
			//Mobile Payment-Y
			if (!authLocal.getMobilePayTx().equals("S") &&
					!authLocal.getMobilePayTx().equals("P") && 
					!authLocal.getMobilePayTx().equals("R")) {
				if (logFlag == 1)
					logger.error("Check Data Error:MobilePayTx must be 'S' or 'P' or 'R'");
				return 841;
			}
			if (!authLocal.getMobilePayInfoA().equals("2") &&
					!authLocal.getMobilePayInfoA().equals("7") && 
					!authLocal.getMobilePayInfoA().trim().equals("")) {
				if (logFlag == 1)
					logger.error("Check Data Error:MobilePayInfoA must be '2' or '7' or ' '");
				return 842;
			}
			if (!authLocal.getMobilePayInfoB().equals("2") &&
					!authLocal.getMobilePayInfoB().equals("4") && 
					!authLocal.getMobilePayInfoB().trim().equals("")) {
				if (logFlag == 1)
					logger.error("Check Data Error:MobilePayInfoB must be '2' or '4' or ' '");
				return 843;
			}
			// The wallet passes when indexOf finds it within the comma-separated letter list, or
			// when it is blank.
			if ("A,B,C,D,E,F,G,H,I,J,K,N,S".indexOf(authLocal.getMobilePayWallet()) < 0 && 
					!authLocal.getMobilePayWallet().trim().equals("")) {
				if (logFlag == 1)
					logger.error("Check Data Error:MobilePayWallet must be 'A' or ' '");
				return 844;
			}
			// A blank ECI passes. A non-numeric one is turned into 0 so it falls outside 1–8 and
			// returns 845, like an out-of-range number.
			if (!authLocal.getMobilePayECI().trim().equals("")) {
				int i_ECI = tempUtil.checkNum(authLocal.getMobilePayECI()) ? Integer.parseInt(authLocal.getMobilePayECI()) : 0;
				if (i_ECI < 1 || i_ECI > 8) {
					if (logFlag == 1)
						logger.error("Check Data Error:MobilePayECI must be 1 ~ 8 or ' '");
					return 845;
				}
			}
		}

		//AC_Mobile,AC_Birthday兩欄為空白或數字
		if (authLocal.getAC_Mobile()!= null && authLocal.getAC_Mobile().length() > 0 && !tempUtil.checkNum(authLocal.getAC_Mobile()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:AC_Mobile format error,must be number");
			return 846;
		}
		if (authLocal.getAC_Birthday()!= null && authLocal.getAC_Birthday().length() > 0 && !tempUtil.checkNum(authLocal.getAC_Birthday()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:AC_Birthday format error,must be number");
			return 847;
		}
		// Reached only when every rule passed, so result is still 0.
		return result;
	}	

	/**
	 * Second step of a 3-D flow. It sends a V3D_REQUEST1 record identified by SubMID, OrderID and
	 * RRN, then reads the reply with the full authorization layout of splitResponse. Flow, error
	 * beans and return codes match STAuth, except that a reply that is null or only whitespace
	 * becomes Constants.gErrReceive.
	 */
	public int	Get3DResponse(ParamBean authBean, int logFlag)
	{
		int result = 0;
		String p_request;
		ParamBean authReturnBean = null;

		if (logFlag == 1)
			logger.debug("****START OrderID:[" + authBean.getOrderID() + "]****");
		//check format & data
		result = check3DData(authBean, logFlag);
		if (result != 0)
		{
			responseBean = setParamBeanErrCode(authBean, "" + result, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authBean.getOrderID() + "]****");
			return result;
		}

		//Pack 3D request 傳送電文
		p_request = pack3DRequest(authBean, logFlag);
		if (logFlag == 1)
			logger.debug("prequest len=" + p_request.length() + ",data=[" + p_request + "]");
		
		//send SSL
		SendAuth tempSend = new SendAuth(logFlag);
		//init Socket
		result = tempSend.initSocket(logFlag);
		if (result != 0)
		{
			authReturnBean = setParamBeanErrCode(authBean, "" + result, logFlag);
			responseBean = authReturnBean;
			if (logFlag == 1)
				logger.debug("init Socket error,rescode=" + result);
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authBean.getOrderID() + "]****");
			return result;
		}

		//send To Host
		result = tempSend.Send(p_request);
		if (result != 0)
		{
			responseBean = setParamBeanErrCode(authBean, "" + result, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authBean.getOrderID() + "]****");
			return result;
		}
		
		//Recv Response
		result = tempSend.Recv();
		if (result != 0)
		{
			responseBean = setParamBeanErrCode(authBean, "" + result, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authBean.getOrderID() + "]****");
			return result;
		}

		String response_xml = tempSend.getResponse();
		if (response_xml == null || response_xml.trim().length() == 0)
		{
			if (logFlag == 1)
				logger.debug("Get3DResponse response is empty!!");
			result = Integer.parseInt(Constants.gErrReceive);
			responseBean = setParamBeanErrCode(authBean, "" + result, logFlag);
			if (logFlag == 1)
				logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
			if (logFlag == 1)
				logger.debug("****END   OrderID:[" + authBean.getOrderID() + "]****");
			return result;
		}

		authReturnBean = splitResponse(response_xml, logFlag);
		responseBean = authReturnBean;
		
		if (logFlag == 1)
		{
			String authMessage;
			// The reply uses the authorization layout, so it gets the same PAN (139–144) and
			// SocialID (316–318) masking as in STAuth.
			authMessage = response_xml.substring(0, 139) + "******" + response_xml.substring(145, 316) + "   " + response_xml.substring(319);
			logger.debug("response len=" + authMessage.length() + ",data=[" + authMessage + "]");

		}
		if (logFlag == 1)
			logger.debug("ResponseCode=[" + responseBean.getResponseCode() + "]");
		if (logFlag == 1)
			logger.debug("****END   OrderID:[" + authBean.getOrderID() + "]****");
		return result;
	}

	/**
	 * Packs the 90-character 3-D request: 12-character header, SubMID 13, acquirer 11, OrderID 25,
	 * RRN 12, the literal "V3D", TransDate 8 and TransTime 6. check3DData bounds each field to its
	 * width first.
	 */
	private String pack3DRequest(ParamBean authBean, int logFlag)
	{
		StringBuffer strBuff = new StringBuffer();
		StringUtil tempUtil = new StringUtil();
		if (logFlag == 1)
			logger.debug("-----pack3DRequest----SubMID:[" + authBean.getSubMID() + "],OrderID:["
					+ authBean.getOrderID() + "],RRN:[" + authBean.getRRN() + "],TransDate:[" + authBean.getTransDate() + "],TransTime:[" + authBean.getTransTime() + "]");
		
		strBuff.append("V3D_REQUEST1");
		strBuff.append(tempUtil.rpad(authBean.getSubMID(), " ", 13));
		strBuff.append(tempUtil.rpad(Constants.ACQID, " ", 11));
		strBuff.append(tempUtil.rpad(authBean.getOrderID(), " ", 25));
		strBuff.append(tempUtil.rpad(authBean.getRRN(), " ", 12));
		strBuff.append(tempUtil.rpad("V3D", " ", 3));
		strBuff.append(tempUtil.rpad(authBean.getTransDate(), " ", 8));
		strBuff.append(tempUtil.rpad(authBean.getTransTime(), " ", 6));
		return strBuff.toString();
	}

	/**
	 * Reads a V3D_REDIRECT reply: SubMID 12–24, OrderID 25–49, RRN 50–61, date 62–69, time 70–75,
	 * a one-digit TransMode at 76, and everything from 77 onward as PayPage. SetPayPageConfirm
	 * then extracts PayPageConfirm from PayPage. With a null reply the request's own fields are
	 * echoed instead; STAuth rejects null replies before calling.
	 */
	private ParamBean split3DResponse(String response_xml, ParamBean authBean, int logFlag)
	{
		ParamBean authReturnBean = new ParamBean();
		if (response_xml == null)
		{
			authReturnBean.setMessageType(authBean.getMessageType());
			authReturnBean.setSubMID(authBean.getSubMID());
			authReturnBean.setOrderID(authBean.getOrderID());
			authReturnBean.setRRN(authBean.getRRN());
			authReturnBean.setTransDate(authBean.getTransDate());
			authReturnBean.setTransTime(authBean.getTransTime());
			authReturnBean.setTransMode(authBean.getTransMode());
			authReturnBean.setPayPage(authBean.getPayPage());
			SetPayPageConfirm(authReturnBean, authBean.getPayPage());
		}
		else
		{
			authReturnBean.setMessageType(Util.SubStrTrim(response_xml, 0, 12));
			authReturnBean.setSubMID(Util.SubStrTrim(response_xml, 12, 25));
			authReturnBean.setOrderID(Util.SubStrTrim(response_xml, 25, 50));
			authReturnBean.setRRN(Util.SubStrTrim(response_xml, 50, 62));
			authReturnBean.setTransDate(Util.SubStrTrim(response_xml, 62, 70));
			authReturnBean.setTransTime(Util.SubStrTrim(response_xml, 70, 76));
			// Integer.parseInt throws NumberFormatException if character 76 is not a digit, and
			// the exception leaves STAuth uncaught.
			authReturnBean.setTransMode(Integer.parseInt(Util.SubStrTrim(response_xml, 76, 77)));
			authReturnBean.setPayPage(Util.SubStrTrim(response_xml, 77));
			SetPayPageConfirm(authReturnBean, Util.SubStrTrim(response_xml, 77));
		}
		if (logFlag == 1)
			logger.debug("-----split3DResponse--SubMID:[" + authReturnBean.getSubMID()
					+ "],OrderID:[" + authReturnBean.getOrderID() + "],RRN:[" + authReturnBean.getRRN() + "]" 
					+ ",TransDate:[" + authReturnBean.getTransDate() + "],TransTime:[" + authReturnBean.getTransTime() + "]"
					+ ",TransMode:[" + authReturnBean.getTransMode() + "],PayPageConfirm:[" + authReturnBean.getPayPageConfirm() + "]");

		return authReturnBean;
	}

	/**
	 * Takes the text between the first and second double quotes of PayPage; for example, x="v"
	 * splits into "x=" and "v", giving v. Without a quote, the whole PayPage is used. String.split
	 * drops trailing empty strings, so text whose only quote is at the end also yields one piece
	 * and falls back to the whole text. orgPayPage must be non-null.
	 */
	private void SetPayPageConfirm(ParamBean input, String orgPayPage)
	{
		String payPageConfirm = "";
		input.setPayPageConfirm("");
		String[] payPageConfirmArray = orgPayPage.split("\"");
		if (payPageConfirmArray.length >= 2)
		{
			payPageConfirm = payPageConfirmArray[1];
			input.setPayPageConfirm(payPageConfirm);
		}
		else
		{
			input.setPayPageConfirm(orgPayPage);
		}
	}
	
	/**
	 * Validates the 3-D fields in stages and returns the first failing Constants code as an int,
	 * or 0. First come presence checks for SubMID, OrderID, TransDate, TransTime and RRN, in that
	 * order. Then come upper lengths: SubMID 13, OrderID 25, date 8, time 6, RRN 12. Last come
	 * digit checks and CheckDateTime validity.
	 */
	private int check3DData(ParamBean authBean, int logFlag)
	{
		int result = 0;
		StringUtil tempUtil = new StringUtil();

		if ((authBean.getSubMID() == null) || authBean.getSubMID().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SubMID value is null");
			return Integer.parseInt(Constants.gErrSubMID);
		}
		else if ((authBean.getOrderID() == null) || authBean.getOrderID().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:OrderID value is null");
			return Integer.parseInt(Constants.gErrOrderID);
		}
		else if ((authBean.getTransDate() == null) || authBean.getTransDate().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransDate value is null");
			return Integer.parseInt(Constants.gErrTransDate);
		}
		else if ((authBean.getTransTime() == null) || authBean.getTransTime().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransTime value is null");
			return Integer.parseInt(Constants.gErrTransTime);
		}
		else if ((authBean.getRRN() == null) || authBean.getRRN().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:RRN value is null");
			return Integer.parseInt(Constants.gErrRRN);
		}

		if ((authBean.getSubMID().length() == 0) || (authBean.getSubMID().length() > 13))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SubMID length must between 1~13");
			return Integer.parseInt(Constants.gErrSubMID);
		}

		if ((authBean.getOrderID().length() == 0) || (authBean.getOrderID().length() > 25))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:OrderID length must between 1~25");
			return Integer.parseInt(Constants.gErrOrderID);
		}

		if ((authBean.getTransDate().length() == 0) || (authBean.getTransDate().length() != 8))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransDate length must be 8");
			return Integer.parseInt(Constants.gErrTransDate);
		}

		if ((authBean.getTransTime().length() == 0) || (authBean.getTransTime().length() != 6))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransTime length must be 6");
			return Integer.parseInt(Constants.gErrTransTime);
		}

		if ((authBean.getRRN().length() == 0) || (authBean.getRRN().length() > 12))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:RRN length must between 1~12");
			return Integer.parseInt(Constants.gErrRRN);
		}

		// Only SubMID, TransDate and TransTime must be numeric; OrderID and RRN get no character
		// check here.
		if (!tempUtil.checkNum(authBean.getSubMID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SubMID format error,must be number");
			return Integer.parseInt(Constants.gErrSubMID);
		}
		else if (!tempUtil.checkNum(authBean.getTransDate()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransDate format error,must be number");
			return Integer.parseInt(Constants.gErrTransDate);
		}
		else if (!tempUtil.checkNum(authBean.getTransTime()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransTime format error,must be number");
			return Integer.parseInt(Constants.gErrTransTime);
		}
		else
		{
			CheckDateTime dateCheck = new CheckDateTime();
			if (dateCheck.checkDate(authBean.getTransDate()) != 0)
			{
				if (logFlag == 1)
					logger.error("Check Data Error:TransDate format error");
				return Integer.parseInt(Constants.gErrTransDate);
			}

			CheckDateTime timeCheck = new CheckDateTime();
			if (timeCheck.checkTime(authBean.getTransTime()) == -1)
			{
				if (logFlag == 1)
					logger.error("Check Data Error:TransTime format error");
				return Integer.parseInt(Constants.gErrTransTime);
			}

			CheckDateTime dateCheck2 = new CheckDateTime();
			String curDate = dateCheck2.getDateTime("yyyyMMddHHmmss").substring(0, 6);

			//check transDate(day) >= today
			if (Integer.parseInt(authBean.getTransDate()) < Integer.parseInt(curDate))
			{
				if (logFlag == 1)
					logger.error("Check Data Error:TransDate(" + authBean.getTransDate() + " must >= today(" + curDate + ")");
				return Integer.parseInt(Constants.gErrTransDate);
			}
		}

		return result;		
	}

	/**
	 * Validates the query in this order: presence of MerchantID, OrderID and TransCode; SubMID and
	 * OrderID lengths; PAN length for types other than "CUP"; digits in MerchantID and SubMID;
	 * TransCode "00"; and 0 < TransAmt <= 99999999. For types other than "CUP", the PAN is read
	 * without a null check, so it must be set.
	 */
	private int checkQueryDataCUP(ParamBean authLocal, int logFlag)
	{
		int result = 0;
		StringUtil tempUtil = new StringUtil();

		if ((authLocal.getMerchantID() == null) || authLocal.getMerchantID().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID value is null");
			return Integer.parseInt(Constants.gErrMerchantID);
		}
		else if ((authLocal.getOrderID() == null) || authLocal.getOrderID().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:OrderID value is null");
			return Integer.parseInt(Constants.gErrOrderID);
		}
		else if ((authLocal.getTransCode() == null) || authLocal.getTransCode().equals(""))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransCode value is null");
			return Integer.parseInt(Constants.gErrTransCode);
		}

		// SubMID is optional here too: null or empty passes, otherwise it may be at most 13
		// characters.
		if (authLocal.getSubMID() != null && !"".equals(authLocal.getSubMID()) && ((authLocal.getSubMID().length() == 0) || (authLocal.getSubMID().length() > 13)))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SubMID length must between 1~13");
			return Integer.parseInt(Constants.gErrSubMID);
		}
		
		if ((authLocal.getOrderID().length() == 0) || (authLocal.getOrderID().length() > 25))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TerminalID length must between 1~25");
			return Integer.parseInt(Constants.gErrOrderID);
		}

		if(!"CUP".equals(authLocal.getTransType())) {
			if ((authLocal.getPAN().length() < 11) || (authLocal.getPAN().length() > 19))
			{
				if (logFlag == 1)
					logger.error("Check Data Error:PAN length must between 11~19");
				return Integer.parseInt(Constants.gErrPAN);
			}
		}

		if (!tempUtil.checkNum(authLocal.getMerchantID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error,must be number");
			return Integer.parseInt(Constants.gErrMerchantID);
		}
		
		if (authLocal.getSubMID() != null && !"".equals(authLocal.getSubMID()) && !tempUtil.checkNum(authLocal.getSubMID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:SubMID format error,must be number");
			return Integer.parseInt(Constants.gErrSubMID);
		}

		// Only TransCode "00" can be queried this way, although checkData accepts seven other
		// codes.
		if (!authLocal.getTransCode().equals("00"))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransCode must be '00'");
			return Integer.parseInt(Constants.gErrTransCode);
		}

		//check transAmt
		if (authLocal.getTransAmt() <= 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransAmt must >0");
			return Integer.parseInt(Constants.gErrTransAmt);
		}
		
		//check transAmt<=99999999
		if (authLocal.getTransAmt() > 99999999)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransAmt must <=99999999");
			return Integer.parseInt(Constants.gErrTransAmt);
		}

		return result;		
	}

	/**
	 * Builds the query record: "CUP_REQUEST1", MerchantID 16, acquirer 11, OrderID 25, TransCode
	 * 2, the formatted amount and TransType 3. SubMID, TerminalID and card fields are not part of
	 * it.
	 */
	private String packQueryCUP(ParamBean authLocal, int logFlag)
	{
		StringBuffer strBuff = new StringBuffer();
		StringUtil tempUtil = new StringUtil();
		
		if (logFlag == 1)
			logger.debug("-----packQueryRequest CUP------" + "MerID:" + authLocal.getMerchantID());

		strBuff.append("CUP_REQUEST1");
		strBuff.append(tempUtil.rpad(authLocal.getMerchantID(), " ", 16));
		strBuff.append(tempUtil.rpad(Constants.ACQID, " ", 11));
		strBuff.append(tempUtil.rpad(authLocal.getOrderID(), " ", 25));
		strBuff.append(tempUtil.rpad(authLocal.getTransCode(), " ", 2));
		strBuff.append(tempUtil.formatNumber(authLocal.getTransAmt(), 8, 2));
		strBuff.append(tempUtil.rpad(authLocal.getTransType(), " ", 3));

		return strBuff.toString();		
	}

	/**
	 * Reads the query reply. The first 133 characters share splitResponse's offsets. There are no
	 * PAN, CVV2, expiry or ReversalFlag fields, so TransCode starts at 133 instead of 159 and
	 * TransDate at 135 instead of 162. The reply ends with ResponseMsg at 174–189.
	 */
	private ParamBean splitQueryCUPResponse(String response_xml, int logFlag)
	{
		ParamBean authBean = new ParamBean();

		if (logFlag == 1)
			logger.debug("response len=[" + response_xml.length() + "]");

		authBean.setMessageType(Util.SubStrTrim(response_xml, 0, 12));
		authBean.setMerchantID(Util.SubStrTrim(response_xml, 12, 28));
		authBean.setSubMID(Util.SubStrTrim(response_xml, 28, 41));
		authBean.setTerminalID(Util.SubStrTrim(response_xml, 41, 57));
		authBean.setAcquirerID(Util.SubStrTrim(response_xml, 57, 68));
		authBean.setOrderID(Util.SubStrTrim(response_xml, 68, 93));
		authBean.setSysOrderID(Util.SubStrTrim(response_xml, 93, 133));
		authBean.setTransCode(Util.SubStrTrim(response_xml, 133, 135));
		authBean.setTransDate(Util.SubStrTrim(response_xml, 135, 143));
		authBean.setTransTime(Util.SubStrTrim(response_xml, 143, 149));
		authBean.setCurrencyCode(Util.SubStrTrim(response_xml, 149, 152));
		authBean.setTransAmt(Util.getDouble(Util.SubStrTrim(response_xml, 152, 163)));
		authBean.setApproveCode(Util.SubStrTrim(response_xml, 163, 171));
		authBean.setResponseCode(Util.SubStrTrim(response_xml, 171, 174));
		authBean.setResponseMsg(Util.SubStrTrim(response_xml, 174, 190));

		return authBean;
	}

	/**
	 * Sends a capture request for an order identified by OrderID and ApproveCode over HTTPS. It
	 * returns the validator's B-code, the transport code from HttpsPost, B902 for an empty reply,
	 * E908 when the reply lacks an XML declaration, E900 when XMLBeans cannot parse it, or else
	 * the reply's TxHead ResultCode. GetResult then returns either the host's XML or the error
	 * document from SetTxErrorXml.
	 */
	public String STCapture(ParamBean requestBean, int logFlag)
	{
		// 依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataSTCapture(requestBean, logFlag);
		// On a validation failure, SetTxErrorXml has already replaced mResponseXML, so GetResult
		// shows the same B-code with its message.
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}

		// 將trade資料轉成編譯後資料
		String tempTita = MakeTita_STCapture(requestBean);
		// The URL-encoded request is logged with every occurrence of the permit code replaced by
		// asterisks through MaskPermitCode.
		if (logFlag == 1)
			logger.debug("prequest=[" + MaskPermitCode(tempTita, requestBean.getPermitCode()) + "]");

		// Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
		// The raw reply is stored before any check, so the steps below can still overwrite it with
		// an error document.
		mResponseXML = socketObj.getHttpsResponse();
		if (logFlag == 1)
			logger.debug("response=[" + mResponseXML + "]");
		
		// A transport failure keeps HttpsPost's own code and turns SendAuth's message text into
		// the error document.
		if (!"0000".equals(sendHttpsResult))
		{
			String sendHttpsMessage = socketObj.getHttpsMessage();
			SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
			return sendHttpsResult;
		}

		// The three reply checks run in order: empty, then a missing "<?xml version" prefix, then
		// an XMLBeans parse. The prefix test lowercases with Locale.ENGLISH so it does not depend
		// on the default locale.
		if (mResponseXML.length() == 0)
		{
			sendHttpsResult = "B902";
			String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
			SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
		}
		else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
		{
			sendHttpsResult = "E908";
			String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
			SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
		}
		else
		{
			XmlObject responseXml = null;
			try
			{
				responseXml = XmlObject.Factory.parse(mResponseXML);
			}
			catch (XmlException e)
			{
				sendHttpsResult = "E900";
				String sendHttpsMessage = "接收資料有誤(非XML格式)";
				SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
				if (logFlag == 1)
					logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
			}

			// Get Response data ResultCode
			if (responseXml != null)
			{
				// Reached with a non-null document only when parsing succeeded; otherwise E900
				// stays. The returned code is whatever the host put in TxHead/ResultCode, and
				// mResponseXML keeps the host's XML.
				sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
			}
		}
		return sendHttpsResult;

	}

	/**
	 * Checks the capture fields in order. On the first failure it writes an error document with
	 * SetTxErrorXml and returns the B-code; "0000" means everything passed. OrderID must be 1–25
	 * characters without comma, apostrophe, double quote or percent sign, TransCode "00" or "01",
	 * and TransAmt anywhere from 0 to 99999999.
	 */
	private String ValidateDataSTCapture(ParamBean requestBean, int logFlag)
	{
		String tempStr = "";
		StringUtil msUtil = new StringUtil();
		
		// 驗證特店代號
		if ((requestBean.getMerchantID() == null) || (requestBean.getMerchantID().length() < 10) || (requestBean.getMerchantID().length() > 16) || !msUtil.checkNum(requestBean.getMerchantID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			tempStr = "B001";
			SetTxErrorXml(tempStr, "特店代號錯誤");
			return tempStr;
		}
		
		// 驗證端末機代號
		if ((requestBean.getTerminalID() == null) || (requestBean.getTerminalID().length() < 8) || (requestBean.getTerminalID().length() > 16) || !msUtil.checkNum(requestBean.getTerminalID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TerminalID format error");
			tempStr = "B002";
			SetTxErrorXml(tempStr, "端末機代號錯誤");
			return tempStr;
		}
		
		// 驗證特店指定單號
		if ((requestBean.getOrderID() == null) || (requestBean.getOrderID().length() == 0) || (requestBean.getOrderID().length() == 0) || (requestBean.getOrderID().length() > 25) || requestBean.getOrderID().indexOf(",") >= 0 || requestBean.getOrderID().indexOf("'") >= 0 || requestBean.getOrderID().indexOf("\"") >= 0 || requestBean.getOrderID().indexOf("%") >= 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:OrderID format error");
			tempStr = "B003";
			SetTxErrorXml(tempStr, "特店指定單號長度或格式錯誤");
			return tempStr;
		}
		
		// 驗證交易代碼
		if ((requestBean.getTransCode() == null) || (requestBean.getTransCode().length() == 0) || (!"00".equals(requestBean.getTransCode()) && !"01".equals(requestBean.getTransCode())))
		{
			if (logFlag == 1)
				logger.error("Check Data TransCode error must be '00' or '01'");
			tempStr = "B004";
			SetTxErrorXml(tempStr, "交易代碼錯誤");
			return tempStr;
		}
		
		// 驗證特店交易授權碼
		if (requestBean.getApproveCode() == null)
			requestBean.setApproveCode("");
		// The trimmed ApproveCode is written back into the caller's bean, so the trimmed value is
		// the one sent in the XML and hashed into the CheckSum.
		requestBean.setApproveCode(requestBean.getApproveCode().trim());
		if ((requestBean.getApproveCode().length() == 0) || (requestBean.getApproveCode().length() > 8))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:ApproveCode data error");
			tempStr = "B005";
			SetTxErrorXml(tempStr, "授權碼不可為空值或長度錯誤");
			return tempStr;
		}
		
		// 驗證請款金額
		if (requestBean.getTransAmt() < 0 || requestBean.getTransAmt() > 99999999)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransAmt error!");
			tempStr = "B006";
			SetTxErrorXml(tempStr, "請款金額錯誤");
			return tempStr;
		}
		
		// 驗證清算日期格式
		CheckDateTime dateCheck = new CheckDateTime();

		// TransDate must be eight digits and checkDate must return 0 for it. There is no
		// today-or-later rule here, unlike checkData.
		if ((requestBean.getTransDate() == null) || (requestBean.getTransDate().length() != 8) || !msUtil.checkNum(requestBean.getTransDate()) || dateCheck.checkDate(requestBean.getTransDate()) != 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransDate format error");
			tempStr = "B007";
			SetTxErrorXml(tempStr, "日期格式錯誤");
			return tempStr;
		}
		// 驗證交易時間格式
		CheckDateTime timeCheck = new CheckDateTime();
		if ((requestBean.getTransTime() == null) || (requestBean.getTransTime().length()  == 0) || (requestBean.getTransTime().length() != 6) || !msUtil.checkNum(requestBean.getTransTime()) || timeCheck.checkTime(requestBean.getTransTime()) == -1)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransTime format error");
			tempStr = "B008";
			SetTxErrorXml(tempStr, "時間格式錯誤");
			return tempStr;
		}
		
		return "0000";
	}


	/**
	 * Builds the ECCapture document: empty ResultCode and Message in TxHead, the PermitCode, and
	 * the capture fields in TxBody. The CheckSum is Util.SHA256 over MerchantID + OrderID +
	 * ApproveCode, concatenated without separators. The whole document is URL-encoded as UTF-8 and
	 * prefixed with Constants.gPFUN, and that string is what HttpsPost receives.
	 */
	private String MakeTita_STCapture(ParamBean requestBean)
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>ECCapture</TxCode>");    // 程式代碼
		strBuff.append("<PermitCode>" + requestBean.getPermitCode() + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + requestBean.getMerchantID() + "</MerchantID>");
		strBuff.append("<TerminalID>" + requestBean.getTerminalID() + "</TerminalID>");
		strBuff.append("<OrderID>" + requestBean.getOrderID() + "</OrderID>");
		strBuff.append("<TransCode>" + requestBean.getTransCode() + "</TransCode>");
		strBuff.append("<TransDate>" + requestBean.getTransDate() + "</TransDate>");
		strBuff.append("<TransTime>" + requestBean.getTransTime() + "</TransTime>");
		strBuff.append("<ApproveCode>" + requestBean.getApproveCode() + "</ApproveCode>");
		// TransAmt is concatenated in Java's default text form for its type, with no fixed width
		// or padding.
		strBuff.append("<TransAmt>" + requestBean.getTransAmt() + "</TransAmt>");		
		String check_str = "";
		check_str = requestBean.getMerchantID() + requestBean.getOrderID();
		check_str += requestBean.getApproveCode();
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");
		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");

		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try 
		{
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run. If it did, the unencoded XML would be returned and sent.
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			logger.error("MakeTita_STCapture URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString(); 
	}	
	
	/**
	 * Looks up a past transaction by OrderID or SysOrderID over HTTPS. It uses the same send step,
	 * reply checks and result codes as STCapture.
	 */
	public String STQueryAuth(ParamBean requestBean, int logFlag)
	{
		// 依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataSTQueryAuth(requestBean, logFlag);
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}
		
		// 將trade資料轉成編譯後資料
		String tempTita = MakeTita_STQueryAuth(requestBean);
		if (logFlag == 1)
			logger.debug("prequest=[" + MaskPermitCode(tempTita, requestBean.getPermitCode()) + "]");
		
		// Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
		mResponseXML = socketObj.getHttpsResponse();
		if (logFlag == 1)
			logger.debug("response=[" + mResponseXML + "]");
		
		if (!"0000".equals(sendHttpsResult))
		{
			String sendHttpsMessage = socketObj.getHttpsMessage();
			SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
			return sendHttpsResult;
		}

		if (mResponseXML.length() == 0)
		{
			sendHttpsResult = "B902";
			String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
			SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
		}
		else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
		{
			sendHttpsResult = "E908";
			String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
			SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
		}
		else
		{
			XmlObject responseXml = null;
			try
			{
				responseXml = XmlObject.Factory.parse(mResponseXML);
			}
			catch (XmlException e)
			{
				sendHttpsResult = "E900";
				String sendHttpsMessage = "接收資料有誤(非XML格式)";
				SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
				if (logFlag == 1)
					logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
			}
			
			// Get Response data ResultCode
			if (responseXml != null)
			{
				sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
			}
		}
		return sendHttpsResult;		
	}

	/**
	 * Requires a 10–16 digit MerchantID, then a valid 8-digit TransDate, then at least one of
	 * OrderID and SysOrderID. Null values of those two are replaced with "" in the caller's bean,
	 * so their lengths can be summed and the XML and CheckSum do not contain the text "null".
	 */
	private String ValidateDataSTQueryAuth(ParamBean requestBean, int logFlag)
	{
		StringUtil msUtil = new StringUtil();
		
		// 驗證特店代號
		if ((requestBean.getMerchantID() == null) || (requestBean.getMerchantID().length() < 10) || (requestBean.getMerchantID().length() > 16) || !msUtil.checkNum(requestBean.getMerchantID()))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			SetTxErrorXml("B001", "特店代號錯誤");
			return "B001";
		}
		
		// 驗證授權/上傳交易日期
		CheckDateTime dateCheck = new CheckDateTime();

		if ((requestBean.getTransDate() == null) || (requestBean.getTransDate().length() != 8) || !msUtil.checkNum(requestBean.getTransDate()) || dateCheck.checkDate(requestBean.getTransDate()) != 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TransDate format error");
			SetTxErrorXml("B007", "日期格式錯誤");
			return "B007";
		}
		
		// 單號擇一
		if (requestBean.getOrderID() == null) 
			requestBean.setOrderID("");
		
		if (requestBean.getSysOrderID() == null) 
			requestBean.setSysOrderID("");

		// Example: OrderID "" and SysOrderID "" sum to 0 and fail with B003; either one non-empty
		// passes.
		if ((requestBean.getOrderID().length() + requestBean.getSysOrderID().length()) == 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:OrderID and SysOrderID value is empty");
			String errMsg = "未輸入特店指定單號(OrderID)或系統指定單號(Sys_OrderID)";
			SetTxErrorXml("B003",  errMsg);
			return "B003";
		}
		
		return "0000";
	}
	
	
	/**
	 * Builds the ECTxQry document; its CheckSum covers MerchantID + OrderID + SysOrderID, and one
	 * of the two order IDs may be empty.
	 */
	private String MakeTita_STQueryAuth(ParamBean requestBean)
	{
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>ECTxQry</TxCode>");
		strBuff.append("<PermitCode>" + requestBean.getPermitCode() + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + requestBean.getMerchantID() + "</MerchantID>");
		strBuff.append("<OrderID>" + requestBean.getOrderID() + "</OrderID>");
		strBuff.append("<Sys_OrderID>" + requestBean.getSysOrderID() + "</Sys_OrderID>");
		strBuff.append("<TransDate>" + requestBean.getTransDate() + "</TransDate>");
		String check_str = "";
		check_str = requestBean.getMerchantID() + requestBean.getOrderID();
		check_str += requestBean.getSysOrderID();
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");
		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");
		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try
		{
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			logger.error("MakeTita_STQueryAuth URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString();		
	}
	
	// 取得交易申請結果, 回應為XML格式
	public String GetResult()
	{
		// Empty until the first HTTPS-style call. After that it holds the host reply or the error
		// document from the latest such call on this instance.
		return mResponseXML;
	}

	/**
	 * Replaces mResponseXML with a minimal Tx document: the code and message in TxHead and an
	 * empty TxBody. That is the same TxHead/ResultCode structure read from host replies, so local
	 * and remote errors reach GetResult in one shape.
	 */
	private void SetTxErrorXml(String mResultCode, String mMessage)
	{
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		xmlStr.append("<Tx>");
		xmlStr.append("<TxHead>");
		xmlStr.append("<ResultCode>" + mResultCode + "</ResultCode>");
		xmlStr.append("<Message>" + mMessage + "</Message>");
		xmlStr.append("</TxHead>");
		xmlStr.append("<TxBody/>");
		xmlStr.append("</Tx>");
		mResponseXML = xmlStr.toString();
	}

	// XML 文字內容的 &, <, > 轉成實體
	private String XmlText(String text)
	{
		// Escapes & first, so the & inside a later &lt; or &gt; is not escaped again: "a<b&c"
		// becomes "a&lt;b&amp;c". String.valueOf turns a null field into the text "null".
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	// 記錄前遮蔽 PermitCode
	private String MaskPermitCode(String logStr, String permitCode)
	{
		// The guard matters because String.replace with an empty target inserts the replacement
		// between every character. An empty permit code would otherwise fill the log line with
		// asterisks.
		if (permitCode == null || permitCode.length() == 0)
			return logStr;
		// Every literal occurrence is replaced, not only the first.
		return logStr.replace(permitCode, "********");
	}

	// 會員檢核方式
	public String STCheckFubonMember(FubonMember requestBean, int logFlag)
	{
		//依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataCheckFubonMember(requestBean, logFlag);
		// Card-holder check request. It is validated, sent and read back like STCapture, and
		// returns the validator's code, a transport code, B902, E908, E900 or the host's
		// ResultCode.
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}

		//將trade資料轉成編譯後資料
		String tempTita = MakeTita_STCheckFubonMember(requestBean);
		if (logFlag == 1)
		{
			// Masking works on the URL-encoded request. Digits are unchanged by URL encoding, so a
			// numeric CardNo appears verbatim and is found. replaceFirst treats its first argument
			// as a regular expression, which for a digit-only CardNo matches literally.
			String logStr = tempTita;
			//mask CardNo
			int lenCardNo = requestBean.CardNo.length();
			if (lenCardNo > 2)
			{
				// Keeps the first half of the card number: 16 digits keep 8 followed by eight
				// asterisks, and 3 digits keep 1.
				int maskLen = lenCardNo / 2;
				logStr = logStr.replaceFirst(requestBean.CardNo, requestBean.CardNo.substring(0, maskLen) + "********");
			}       

			//mask CustId
			int lenCustId = requestBean.CustId.length();
			if (lenCustId > 2)
			{
				int maskLen;
				maskLen = lenCustId / 2;
				// CustId is cut the same way: a 10-character value keeps its first 5 characters,
				// followed by eight asterisks.
				logStr = logStr.replaceFirst(requestBean.CustId, requestBean.CustId.substring(0, maskLen) + "********");
			}
			
			//mask CVV2
			int lenCVV2 = requestBean.CVV2.length();
			if (lenCVV2 > 0)
			{
				// "%3CCVV2%3E" is the URL-encoded form of "<CVV2>", and "%3C" is the encoded "<"
				// of its closing tag. So the pattern finds the CVV2 element inside the encoded
				// request and replaces its value with three asterisks.
				logStr = logStr.replaceFirst("%3CCVV2%3E" + requestBean.CVV2 + "%3C", "%3CCVV2%3E***%3C");
			}
			
			logger.debug("prequest=[" + MaskPermitCode(logStr, requestBean.PermitCode) + "]");
		}

		//Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
    	mResponseXML = socketObj.getHttpsResponse();
    	if (logFlag == 1)
    		logger.debug("response=[" + mResponseXML + "]");
    	
    	if (!"0000".equals(sendHttpsResult))
    	{
    		String sendHttpsMessage = socketObj.getHttpsMessage();
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    		return sendHttpsResult;
    	}
    	
    	if (mResponseXML.length() == 0)
    	{
    		sendHttpsResult = "B902";
    		String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
    	{
    		sendHttpsResult = "E908";
    		String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else
    	{
    	    XmlObject responseXml = null;
    	    try 
    	    {
    	    	responseXml = XmlObject.Factory.parse(mResponseXML);
    	    } 
    	    catch (XmlException e) 
    	    {
    	    	sendHttpsResult = "E900";
    	    	String sendHttpsMessage = "接收資料有誤(非XML格式)";
    	    	SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	    	if (logFlag == 1)
    	    		logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
    	    }
    	    
    	    //Get Response data ResultCode
    	    if (responseXml != null)
    	    {
    	    	sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
    	    }
    	}

    	return sendHttpsResult;
	}
	
	// 會員檢核方式
	private String ValidateDataCheckFubonMember(FubonMember requestBean, int logFlag)
	{
		// Checks MerchantID first (10–16 digits, B001). Then come CustId at 1–11 characters
		// without an apostrophe, CardNo at 1–20 digits, Birthday as a valid 8-digit date, CVV2 at
		// up to 3 digits and ExpiredDate at exactly 6 digits, each failing with B009 and a message
		// naming the field. CustId, CardNo, CVV2 and ExpiredDate are read without null checks, so
		// the caller must set them.
		StringUtil msUtil = new StringUtil();
		
		// 驗證特店代號
		if ((requestBean.MerchantID == null) || (requestBean.MerchantID.length() < 10) || (requestBean.MerchantID.length() > 16) || !msUtil.checkNum(requestBean.MerchantID))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			SetTxErrorXml("B001", "特店代號錯誤");
			return "B001";
		}
		
		// 驗證會員Id
		if ((requestBean.CustId.length() == 0) || (requestBean.CustId.length() > 11) || requestBean.CustId.indexOf("'") >= 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error: CustId format error");
			SetTxErrorXml("B009", "輸入資料錯誤(CustId)");
			return "B009";
		}

		// 驗證卡號
		if ((requestBean.CardNo.length() == 0) || (requestBean.CardNo.length() > 20) || !msUtil.checkNum(requestBean.CardNo))
		{
			if (logFlag == 1)
				logger.error("Check Data Error: CardNo format error");
			SetTxErrorXml("B009", "輸入資料錯誤(CardNo)");
			return "B009";
		}
		

		// 驗證生日
		CheckDateTime dateCheck = new CheckDateTime(); 
		
		if ((requestBean.Birthday == null) || (requestBean.Birthday.length() != 8) || !msUtil.checkNum(requestBean.Birthday) || dateCheck.checkDate(requestBean.Birthday) != 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error:Birthday format error");
			SetTxErrorXml("B009", "輸入資料錯誤(Birthday)");
			return "B009";
		}
		// 驗證CVV2
		if ((requestBean.CVV2.length() > 3) || !msUtil.checkNum(requestBean.CVV2))
		{
			if (logFlag == 1)
				logger.error("Check Data Error: CVV2 format error");
			SetTxErrorXml("B009", "輸入資料錯誤(CVV2)");
			return "B009";
		}
		
		// 驗證有效日期
		if ((requestBean.ExpiredDate.length() != 6) || !msUtil.checkNum(requestBean.ExpiredDate))
		{
			if (logFlag == 1)
				logger.error("Check Data Error: ExpiredDate format error");
			SetTxErrorXml("B009", "輸入資料錯誤(ExpiredDate)");
			return "B009";
		}
		return "0000";
	}
	
	// 會員檢核方式
	private String MakeTita_STCheckFubonMember(FubonMember requestBean)
	{
		// Builds the CHKCRDINFO document. Only CustId goes through XmlText; the other values are
		// inserted unchanged. The CheckSum hashes MerchantID + CustId + CardNo using the unescaped
		// CustId.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>CHKCRDINFO</TxCode>");
		strBuff.append("<PermitCode>" + requestBean.PermitCode + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + requestBean.MerchantID + "</MerchantID>");
		strBuff.append("<CustId>" + XmlText(requestBean.CustId) + "</CustId>");
		strBuff.append("<CardNo>" + requestBean.CardNo + "</CardNo>");
		strBuff.append("<Birthday>" + requestBean.Birthday + "</Birthday>");
		strBuff.append("<CVV2>" + requestBean.CVV2 + "</CVV2>");
		strBuff.append("<ExpiredDate>" + requestBean.ExpiredDate + "</ExpiredDate>");
		strBuff.append("<MobileNo>" + requestBean.MobileNo + "</MobileNo>");

		String check_str = "";
		check_str = requestBean.MerchantID + requestBean.CustId;
		check_str += requestBean.CardNo;
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");
		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");
		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try 
		{
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			logger.error("MakeTita_STCheckFubonMember URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString();
	}

	// 會員資料檢核方式
	public String STCheckFBMInfo(FubonMember requestBean, int logFlag)
	{
		//依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataCheckFBMInfo(requestBean, logFlag);
		// Member-data request with the same flow and result codes as the card-holder check. Only
		// CardNo and CustId are masked in the log, since this document carries no CVV2 element.
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}

		//將trade資料轉成編譯後資料
		String tempTita = MakeTita_STCheckFBMInfo(requestBean);
		if (logFlag == 1)
		{
			String logStr = tempTita;
			//mask CardNo
			int lenCardNo = requestBean.CardNo.length();
			if (lenCardNo > 2)
			{
				int maskLen = lenCardNo / 2;
				logStr = logStr.replaceFirst(requestBean.CardNo, requestBean.CardNo.substring(0, maskLen) + "********");
			}
			
			//mask CustId
			int lenCustId = requestBean.CustId.length();
			if (lenCustId > 2)
			{
				int maskLen;
				maskLen = lenCustId / 2;
				logStr = logStr.replaceFirst(requestBean.CustId, requestBean.CustId.substring(0, maskLen) + "********");
			}
			logger.debug("prequest=[" + MaskPermitCode(logStr, requestBean.PermitCode) + "]");
		}

		//Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
    	mResponseXML = socketObj.getHttpsResponse();
    	if (logFlag == 1)
    		logger.debug("response=[" + mResponseXML + "]");
    	
    	if (!"0000".equals(sendHttpsResult))
    	{
    		String sendHttpsMessage = socketObj.getHttpsMessage();
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    		return sendHttpsResult;
    	}
    	
    	if (mResponseXML.length() == 0)
    	{
    		sendHttpsResult = "B902";
    		String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
    	{
    		sendHttpsResult = "E908";
    		String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else
    	{
    	    XmlObject responseXml = null;
    	    try 
    	    {
    	    	responseXml = XmlObject.Factory.parse(mResponseXML);
    	    } 
    	    catch (XmlException e) 
    	    {
    	    	sendHttpsResult = "E900";
    	    	String sendHttpsMessage = "接收資料有誤(非XML格式)";
    	    	SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	    	if (logFlag == 1)
    	    		logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
    	    }
    	    
    	    //Get Response data ResultCode
    	    if (responseXml != null)
    	    {
    	    	sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
    	    }
    	}

    	return sendHttpsResult;
	}

	// 會員資料檢核方式
	private String ValidateDataCheckFBMInfo(FubonMember requestBean, int logFlag)
	{
		// Lighter rules than the card-holder check: a MerchantID of 10–16 digits, then a non-empty
		// CardNo without an apostrophe, with no digit or length rule. Name, address and phone
		// fields are not validated.
		StringUtil msUtil = new StringUtil();
		
		// 驗證特店代號
		if ((requestBean.MerchantID == null) || (requestBean.MerchantID.length() < 10) || (requestBean.MerchantID.length() > 16) || !msUtil.checkNum(requestBean.MerchantID))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			SetTxErrorXml("B001", "特店代號錯誤");
			return "B001";
		}
		
		// 驗證卡號
		if ((requestBean.CardNo.length() == 0) || (requestBean.CardNo.indexOf("'") >= 0))
		{
			if (logFlag == 1)
				logger.error("Check Data Error: CardNo format error");
			SetTxErrorXml("B009", "輸入資料錯誤(CardNo)");
			return "B009";
		}
		return "0000";
	}
	
	// 會員資料檢核方式
	private String MakeTita_STCheckFBMInfo(FubonMember requestBean)
	{
		// Builds the CHKFBMINFO document. CustId, CustName and Address are escaped with XmlText,
		// and the CheckSum covers only MerchantID + CustId.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>CHKFBMINFO</TxCode>");
		strBuff.append("<PermitCode>" + requestBean.PermitCode + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + requestBean.MerchantID + "</MerchantID>");
		strBuff.append("<CustId>" + XmlText(requestBean.CustId) + "</CustId>");
		strBuff.append("<CardNo>" + requestBean.CardNo + "</CardNo>");
		strBuff.append("<CRDKind>" + requestBean.CRDKind + "</CRDKind>");
		strBuff.append("<Birthday>" + requestBean.Birthday + "</Birthday>");
		strBuff.append("<MobileNo>" + requestBean.MobileNo + "</MobileNo>");
		// The closing tag "</TelPhone >" has a space before ">", which XML allows in end tags.
		strBuff.append("<TelPhone>" + requestBean.TelPhone + "</TelPhone >");
		strBuff.append("<CustName>" + XmlText(requestBean.CustName) + "</CustName>");
		strBuff.append("<Address>" + XmlText(requestBean.Address) + "</Address>");

		String check_str = "";
		check_str = requestBean.MerchantID + requestBean.CustId;
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");
		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");
		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try 
		{
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			logger.error("MakeTita_STCheckFBMInfo URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString();
	}
	
	// 更新PermitCode
	public String STChangePermitCode(String merchantId, String permitCode, String newPermitCode, int logFlag)
	{
		//依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataChangePermitCode(merchantId, permitCode, newPermitCode, logFlag);
		// Asks the host to replace a merchant's permit code. Only MerchantID is validated here;
		// flow and result codes match STCapture.
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}
		//將trade資料轉成編譯後資料
		String tempTita = MakeTita_STChangePermitCode(merchantId, permitCode, newPermitCode);
		if (logFlag == 1)
		{
			// Masks both the current and the new permit code before logging, since the request
			// carries one in PermitCode and the other in PermitCodeNew.
			String logStr = MaskPermitCode(MaskPermitCode(tempTita, permitCode), newPermitCode);
			logger.debug("prequest=[" + logStr + "]");
		}
		
		//Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
    	mResponseXML = socketObj.getHttpsResponse();
    	if (logFlag == 1)
    		logger.debug("response=[" + mResponseXML + "]");
    	
    	if (!"0000".equals(sendHttpsResult))
    	{
    		String sendHttpsMessage = socketObj.getHttpsMessage();
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    		return sendHttpsResult;
    	}
    	
    	if (mResponseXML.length() == 0)
    	{
    		sendHttpsResult = "B902";
    		String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
    	{
    		sendHttpsResult = "E908";
    		String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else
    	{
    	    XmlObject responseXml = null;
    	    try 
    	    {
    	    	responseXml = XmlObject.Factory.parse(mResponseXML);
    	    } 
    	    catch (XmlException e) 
    	    {
    	    	sendHttpsResult = "E900";
    	    	String sendHttpsMessage = "接收資料有誤(非XML格式)";
    	    	SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	    	if (logFlag == 1)
    	    		logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
    	    }
    	    
    	    //Get Response data ResultCode
    	    if (responseXml != null)
    	    {
    	    	sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
    	    }
    	}

    	return sendHttpsResult;
	}
	
	// 更新PermitCode
	private String ValidateDataChangePermitCode(String merchantId, String permitCode, String newPermitCode, int logFlag)
	{
		StringUtil msUtil = new StringUtil();
		
		// 驗證特店代號
		if ((merchantId == null) || (merchantId.length() < 10) || (merchantId.length() > 16) || !msUtil.checkNum(merchantId))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			SetTxErrorXml("B001", "特店代號錯誤");
			return "B001";
		}

		return "0000";
	}
	
	// 更新PermitCode
	private String MakeTita_STChangePermitCode(String merchantId, String permitCode, String newPermitCode)
	{
		// Builds the ChgPermit document. The current permit code goes in TxHead as in every other
		// request, the new one in TxBody, and the CheckSum hashes MerchantID + the new permit
		// code.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>ChgPermit</TxCode>");
		strBuff.append("<PermitCode>" + permitCode + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + merchantId + "</MerchantID>");
		strBuff.append("<PermitCodeNew>" + newPermitCode + "</PermitCodeNew>");
		
		String check_str = "";
		check_str = merchantId + newPermitCode;
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");
		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");
		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try 
		{
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			logger.error("MakeTita_STChangePermitCode URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString();
	}

	// 台灣pan持卡人檢核
	public String STCheckTPANHolder(FubonMember requestBean, int logFlag)
	{
		//依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataCheckTPANHolder(requestBean, logFlag);
		// Card-holder check by CustId and CardNo, with the same flow, CardNo and CustId log
		// masking, and result codes as the other HTTPS requests.
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}

		//將trade資料轉成編譯後資料
		String tempTita = MakeTita_STCheckTPANHolder(requestBean);
		if (logFlag == 1)
		{
			String logStr = tempTita;
			//mask CardNo
			int lenCardNo = requestBean.CardNo.length();
			if (lenCardNo > 2)
			{
				int maskLen = lenCardNo / 2;
				logStr = logStr.replaceFirst(requestBean.CardNo, requestBean.CardNo.substring(0, maskLen) + "********");
			}   

			//mask CustId
			int lenCustId = requestBean.CustId.length();
			if (lenCustId > 2)
			{
				int maskLen;
				maskLen = lenCustId / 2;
				logStr = logStr.replaceFirst(requestBean.CustId, requestBean.CustId.substring(0, maskLen) + "********");
			}

			logger.debug("prequest=[" + MaskPermitCode(logStr, requestBean.PermitCode) + "]");
		}

		//Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
    	mResponseXML = socketObj.getHttpsResponse();
    	if (logFlag == 1)
    		logger.debug("response=[" + mResponseXML + "]");
    	
    	if (!"0000".equals(sendHttpsResult))
    	{
    		String sendHttpsMessage = socketObj.getHttpsMessage();
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    		return sendHttpsResult;
    	}
    	
    	if (mResponseXML.length() == 0)
    	{
    		sendHttpsResult = "B902";
    		String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
    	{
    		sendHttpsResult = "E908";
    		String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else
    	{
    	    XmlObject responseXml = null;
    	    try 
    	    {
    	    	responseXml = XmlObject.Factory.parse(mResponseXML);
    	    } 
    	    catch (XmlException e) 
    	    {
    	    	sendHttpsResult = "E900";
    	    	String sendHttpsMessage = "接收資料有誤(非XML格式)";
    	    	SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	    	if (logFlag == 1)
    	    		logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
    	    }
    	    
    	    //Get Response data ResultCode
    	    if (responseXml != null)
    	    {
    	    	sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
    	    }
    	}

    	return sendHttpsResult;
	}
	
	// 台灣pan持卡人檢核
	private String ValidateDataCheckTPANHolder(FubonMember requestBean, int logFlag)
	{
		// Checks MerchantID (B001), then CustId at 1–11 characters without an apostrophe and
		// CardNo at 1–20 digits (both B009). Both of the last two are read without null checks.
		StringUtil msUtil = new StringUtil();
		
		// 驗證特店代號
		if ((requestBean.MerchantID == null) || (requestBean.MerchantID.length() < 10) || (requestBean.MerchantID.length() > 16) || !msUtil.checkNum(requestBean.MerchantID))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			SetTxErrorXml("B001", "特店代號錯誤");
			return "B001";
		}
		
		// 驗證會員Id
		if ((requestBean.CustId.length() == 0) || (requestBean.CustId.length() > 11) || requestBean.CustId.indexOf("'") >= 0)
		{
			if (logFlag == 1)
				logger.error("Check Data Error: CustId format error");
			SetTxErrorXml("B009", "輸入資料錯誤(CustId)");
			return "B009";
		}

		// 驗證卡號
		if ((requestBean.CardNo.length() == 0) || (requestBean.CardNo.length() > 20) || !msUtil.checkNum(requestBean.CardNo))
		{
			if (logFlag == 1)
				logger.error("Check Data Error: CardNo format error");
			SetTxErrorXml("B009", "輸入資料錯誤(CardNo)");
			return "B009";
		}
		return "0000";
	}
	
	// 台灣pan持卡人檢核
	private String MakeTita_STCheckTPANHolder(FubonMember requestBean)
	{
		// Builds the TPANHolder document; the CheckSum covers MerchantID + CustId + CardNo.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>TPANHolder</TxCode>");
		strBuff.append("<PermitCode>" + requestBean.PermitCode + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + requestBean.MerchantID + "</MerchantID>");
		strBuff.append("<CustId>" + XmlText(requestBean.CustId) + "</CustId>");
		strBuff.append("<CardNo>" + requestBean.CardNo + "</CardNo>");

		String check_str = "";
		check_str = requestBean.MerchantID + requestBean.CustId;
		check_str += requestBean.CardNo;
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");
		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");
		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try 
		{
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			logger.error("MakeTita_STCheckFubonMember URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString();
	}

	// SSL POST 付款方式
	public String STHPPAPI(HPPAPIBean input, int logFlag)
	{
		//依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataHPPAPI(input, logFlag);
		// Registers a hosted payment page request through the HPPAPI code. Only the permit code is
		// masked in the log, because no card data is sent. Result codes follow STCapture.
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}

		//將trade資料轉成編譯後資料
		String tempTita = MakeTita_STHPPAPI(input);
		if (logFlag == 1)
		{
			logger.debug("prequest=[" + MaskPermitCode(tempTita, input.PermitCode) + "]");
		}

		//Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
    	mResponseXML = socketObj.getHttpsResponse();
    	if (logFlag == 1)
    		logger.debug("response=[" + mResponseXML + "]");
    	
    	if (!"0000".equals(sendHttpsResult))
    	{
    		String sendHttpsMessage = socketObj.getHttpsMessage();
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    		return sendHttpsResult;
    	}
    	
    	if (mResponseXML.length() == 0)
    	{
    		sendHttpsResult = "B902";
    		String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
    	{
    		sendHttpsResult = "E908";
    		String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else
    	{
    	    XmlObject responseXml = null;
    	    try 
    	    {
    	    	responseXml = XmlObject.Factory.parse(mResponseXML);
    	    } 
    	    catch (XmlException e) 
    	    {
    	    	sendHttpsResult = "E900";
    	    	String sendHttpsMessage = "接收資料有誤(非XML格式)";
    	    	SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	    	if (logFlag == 1)
    	    		logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
    	    }
    	    //Get Response data ResultCode
    	    if (responseXml != null)
    	    {
    	    	sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
    	    }
    	}

    	return sendHttpsResult;
	}
	
	// SSL POST 付款方式
	private String ValidateDataHPPAPI(HPPAPIBean input, int logFlag)
	{
		// Checks MerchantID at 10–16 digits (B001) and TerminalID at 8–16 digits (B002). OrderID
		// must be 1–25 characters without comma, apostrophe, double quote or percent sign (B003),
		// and TransAmt must be at least 1 (B010).
		StringUtil msUtil = new StringUtil();
		// 驗證特店代號
		if ((input.MerchantID == null) || (input.MerchantID.length() < 10) || (input.MerchantID.length() > 16) || !msUtil.checkNum(input.MerchantID))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			SetTxErrorXml("B001", "特店代號錯誤");
			return "B001";
		}		
		// 驗證端末機代號
		if ((input.TerminalID == null) || (input.TerminalID.length() < 8) || (input.TerminalID.length() > 16) || !msUtil.checkNum(input.TerminalID))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TerminalID format error");
			SetTxErrorXml("B002", "端末機代號錯誤");
			return "B002";
		}
		// 驗證特店指定單號
		if ((input.OrderID == null) || (input.OrderID.length() == 0) || (input.OrderID.length() > 25) || input.OrderID.indexOf(",") >= 0 || input.OrderID.indexOf("'") >= 0 || input.OrderID.indexOf("\"") >= 0 || input.OrderID.indexOf("%") >= 0)
		{
			if (logFlag == 1)
				logger.error("Check Data OrderID format error");
			SetTxErrorXml("B003", "特店指定單號長度或格式錯誤");
			return "B003";
		}

		if (input.TransAmt < 1)
		{
			if (logFlag == 1)
				logger.error("Check Data TransAmt error");
			SetTxErrorXml("B010", "無效的交易金額");
			return "B010";
		}

		return "0000";
	}

	// SSL POST 付款方式
	private String MakeTita_STHPPAPI(HPPAPIBean requestBean)
	{
		// Builds the HPPAPI document. Notify and return URLs and their parameters go through
		// XmlText, so an & in a query string becomes &amp;. TransMode, InstallCount and TransAmt
		// are inserted in their Java text form.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>HPPAPI</TxCode>");
		strBuff.append("<PermitCode>" + requestBean.PermitCode + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + requestBean.MerchantID + "</MerchantID>");
		strBuff.append("<TerminalID>" + requestBean.TerminalID + "</TerminalID>");
		strBuff.append("<OrderID>" + requestBean.OrderID + "</OrderID>");
		strBuff.append("<TransMode>" + requestBean.TransMode + "</TransMode>");
		strBuff.append("<InstallCount>" + requestBean.InstallCount + "</InstallCount>");
		strBuff.append("<TransAmt>" + requestBean.TransAmt + "</TransAmt>");
		strBuff.append("<NotifyURL>" + XmlText(requestBean.NotifyURL) + "</NotifyURL>");
		strBuff.append("<NotifyParam>" + XmlText(requestBean.NotifyParam) + "</NotifyParam>");
		strBuff.append("<CUPNotifyURL>" + XmlText(requestBean.CUPNotifyURL) + "</CUPNotifyURL>");
		strBuff.append("<CUPNotifyParam>" + XmlText(requestBean.CUPNotifyParam) + "</CUPNotifyParam>");
		strBuff.append("<ReturnURL>" + XmlText(requestBean.ReturnURL) + "</ReturnURL>");
		strBuff.append("<ReturnParam>" + XmlText(requestBean.ReturnParam) + "</ReturnParam>");

		// The CheckSum input joins MerchantID, OrderID and the same text form of TransAmt that
		// appears in the TransAmt element.
		String check_str = requestBean.MerchantID + requestBean.OrderID + requestBean.TransAmt;
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");

		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");
		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try
		{
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			logger.error("MakeTita_STHPPAPI URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString();
	}

	// SSL POST 付款方式 (UUID)
	public String STHPPUUID(HPPAPIBean input, int logFlag)
	{
		//依APIParam，檢核交易資料是否正確
		String errorCode = ValidateDataCheckHPPUUID(input, logFlag);
		// UUID variant of STHPPAPI: the same rules plus a UUID check, the HPPUUID code, and the
		// UUID carried both as an element and in the CheckSum.
		if (!"0000".equals(errorCode))
		{
			if (logFlag == 1)
				logger.error("Error: [" + errorCode + "],傳送前檢核有誤");
			return errorCode;
		}

		//將trade資料轉成編譯後資料
		String tempTita = MakeTita_STHPPUUID(input);
		if (logFlag == 1)
		{
			logger.debug("prequest=[" + MaskPermitCode(tempTita, input.PermitCode) + "]");
		}

		//Process Send Trade Data
		SendAuth socketObj = new SendAuth(logFlag);
		String sendHttpsResult = socketObj.HttpsPost(tempTita);
    	mResponseXML = socketObj.getHttpsResponse();
    	if (logFlag == 1)
    		logger.debug("response=[" + mResponseXML + "]");
    	
    	if (!"0000".equals(sendHttpsResult))
    	{
    		String sendHttpsMessage = socketObj.getHttpsMessage();
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    		return sendHttpsResult;
    	}
    	
    	if (mResponseXML.length() == 0)
    	{
    		sendHttpsResult = "B902";
    		String sendHttpsMessage = "回傳資料為空白或接收資料有誤，請檢查網路通訊";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else if (!mResponseXML.toLowerCase(Locale.ENGLISH).startsWith("<?xml version"))
    	{
    		sendHttpsResult = "E908";
    		String sendHttpsMessage = "回傳資料格式錯誤(XML Format Error)";
    		SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	}
    	else
    	{
    	    XmlObject responseXml = null;
    	    try 
    	    {
    	    	responseXml = XmlObject.Factory.parse(mResponseXML);
    	    } 
    	    catch (XmlException e) 
    	    {
    	    	sendHttpsResult = "E900";
    	    	String sendHttpsMessage = "接收資料有誤(非XML格式)";
    	    	SetTxErrorXml(sendHttpsResult, sendHttpsMessage);
    	    	if (logFlag == 1)
    	    		logger.error("Https Recv data error,message=非XML格式，" + e.getMessage());
    	    }
    	    //Get Response data ResultCode
    	    if (responseXml != null)
    	    {
    	    	sendHttpsResult = Util.getXmlTxHeadStr(responseXml, "ResultCode");
    	    }
    	}

    	return sendHttpsResult;
	}

	// SSL POST 付款方式 (UUID)
	private String ValidateDataCheckHPPUUID(HPPAPIBean input, int logFlag)
	{
		// Same rules as ValidateDataHPPAPI, with a UUID length of 1–32 (B012) checked before the
		// amount. The upper bound matches the 32-character UUID field of the socket record. UUID
		// must be non-null, because its length is read directly.
		StringUtil msUtil = new StringUtil();
		// 驗證特店代號
		if ((input.MerchantID == null) || (input.MerchantID.length() < 10) || (input.MerchantID.length() > 16) || !msUtil.checkNum(input.MerchantID))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:MerchantID format error");
			SetTxErrorXml("B001", "特店代號錯誤");
			return "B001";
		}		
		// 驗證端末機代號
		if ((input.TerminalID == null) || (input.TerminalID.length() < 8) || (input.TerminalID.length() > 16) || !msUtil.checkNum(input.TerminalID))
		{
			if (logFlag == 1)
				logger.error("Check Data Error:TerminalID format error");
			SetTxErrorXml("B002", "端末機代號錯誤");
			return "B002";
		}
		// 驗證特店指定單號
		if ((input.OrderID == null) || (input.OrderID.length() == 0) || (input.OrderID.length() > 25) || input.OrderID.indexOf(",") >= 0 || input.OrderID.indexOf("'") >= 0 || input.OrderID.indexOf("\"") >= 0 || input.OrderID.indexOf("%") >= 0)
		{
			if (logFlag == 1)
				logger.error("Check Data OrderID format error");
			SetTxErrorXml("B003", "特店指定單號長度或格式錯誤");
			return "B003";
		}
		//UUID
		if(input.UUID.length() == 0 || input.UUID.length() > 32)
		{
			if (logFlag == 1)
				logger.error("UUID data length error");
			SetTxErrorXml("B012", "UUID data length erro");
			return "B012";
		}

		if (input.TransAmt < 1)
		{
			if (logFlag == 1)
				logger.error("Check Data TransAmt error");
			SetTxErrorXml("B010", "無效的交易金額");
			return "B010";
		}

		return "0000";
	}

	// SSL POST 付款方式 (UUID)
	private String MakeTita_STHPPUUID(HPPAPIBean requestBean)
	{
		// Builds the HPPUUID document. UUID comes right after TerminalID, and it is hashed into
		// the CheckSum between OrderID and TransAmt.
		StringBuffer strBuff = new StringBuffer();
		strBuff.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Tx><TxHead><ResultCode></ResultCode><Message></Message>");
		strBuff.append("<TxCode>HPPUUID</TxCode>");
		strBuff.append("<PermitCode>" + requestBean.PermitCode + "</PermitCode>");
		strBuff.append("</TxHead><TxBody>");
		strBuff.append("<MerchantID>" + requestBean.MerchantID + "</MerchantID>");
		strBuff.append("<TerminalID>" + requestBean.TerminalID + "</TerminalID>");
		strBuff.append("<UUID>" + requestBean.UUID + "</UUID>");
		strBuff.append("<OrderID>" + requestBean.OrderID + "</OrderID>");
		strBuff.append("<TransMode>" + requestBean.TransMode + "</TransMode>");
		strBuff.append("<InstallCount>" + requestBean.InstallCount + "</InstallCount>");
		strBuff.append("<TransAmt>" + requestBean.TransAmt + "</TransAmt>");
		strBuff.append("<NotifyURL>" + XmlText(requestBean.NotifyURL) + "</NotifyURL>");
		strBuff.append("<NotifyParam>" + XmlText(requestBean.NotifyParam) + "</NotifyParam>");
		strBuff.append("<CUPNotifyURL>" + XmlText(requestBean.CUPNotifyURL) + "</CUPNotifyURL>");
		strBuff.append("<CUPNotifyParam>" + XmlText(requestBean.CUPNotifyParam) + "</CUPNotifyParam>");
		strBuff.append("<ReturnURL>" + XmlText(requestBean.ReturnURL) + "</ReturnURL>");
		strBuff.append("<ReturnParam>" + XmlText(requestBean.ReturnParam) + "</ReturnParam>");

		String check_str = requestBean.MerchantID + requestBean.OrderID + requestBean.UUID + requestBean.TransAmt;
		strBuff.append("<CheckSum>" + Util.SHA256(check_str) + "</CheckSum>");

		// JAVA SDK 控制版號
		strBuff.append("<API_VERSION>" + Constants.gAPI_VERSION + "</API_VERSION>");
		strBuff.append("</TxBody></Tx>");
		// 將字串轉成 URL Encode
		String tempTita = strBuff.toString();
		try
		{
			tempTita = URLEncoder.encode(tempTita, "UTF-8");
		}
		catch (UnsupportedEncodingException e) 
		{
			logger.error("MakeTita_STHPPUUID URLEncoder Error:" + e.getMessage());
		}
		StringBuilder xmlStr = new StringBuilder();
		xmlStr.append(Constants.gPFUN);
		xmlStr.append(tempTita);
		return xmlStr.toString();
	}
}
