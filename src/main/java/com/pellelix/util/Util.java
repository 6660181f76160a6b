/*
 * Static helpers that convert loosely typed values without throwing, read text from a Tx/TxHead or
 * Tx/TxBody XML envelope, hash strings with SHA-256 and format the current time. Conversion and
 * substring failures are logged through the shared STCreditJavaLog logger and turned into 0 or an
 * empty string. That logger is obtained when the class loads.
 */
package com.pellelix.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.logging.log4j.core.Logger;
import org.apache.xmlbeans.XmlObject;

public class Util {
    private static Logger logger = STCreditJavaLog.getInstance().getLogger();
    
    public static String objToStr(Object o){
        return (o != null)?o.toString():"";
    }
    
    public static int objToInt(Object o){
        try{
            // null maps to 0, and text that Integer.parseInt rejects is logged and also yields 0.
            return (o == null)?0:Integer.parseInt(o.toString());
        }catch(NumberFormatException e){
            logger.error("Util.objToInt()," + "data=" + o.toString());
        }
        return 0;
    }
    
    //將Object轉成double 
    public static double getDoublex(Object data){
        if(data == null) return 0;
        return getDouble(data.toString());
    }
    
    public static double getDouble(String data){
        try{
            // NxObj does the parsing, so "-0.5" and ".5" work, and its NumberFormatException
            // becomes a logged 0.
            return new NxObj(data).getDouble();
        }catch(NumberFormatException e){
            logger.error("Util.getDouble()," + "data=[" + data + "]");
        }
        return 0;        
    }
    
    /**
     * Returns the trimmed piece; an out-of-range start returns an empty string.
     */
    public static String SubStrTrim(String data,int begin){
        try{
            return data.substring(begin).trim();
        }catch(StringIndexOutOfBoundsException e){
            logger.error("Util.SubStr()," + "data=" + data + ",start=" + begin);
        }
        return "";
    }
    
    /**
     * Trims after cutting, so SubStrTrim("ab  cd",0,4) gives "ab".
     */
    public static String SubStrTrim(String data,int begin,int end){
        return SubStr(data,begin,end).trim();
    }
    
    public static String SubStr(String data,int begin,int end){
        try{
            return data.substring(begin,end);
        }catch(StringIndexOutOfBoundsException e){
            logger.error("Util.SubStr()," + "data=" + data + ",start=" + begin + ",end=" + end);
        }
        return "";
    }
    
    public static String getXmlTxHeadStr(XmlObject xmlObject, String ElementName){
        if (xmlObject == null)
            return "";
        XmlObject[] xmlChild;
        String ret = "";
        // The path is relative to the given object, so that object must be the document or element
        // that contains Tx. ElementName is inserted as is, so it can carry further path steps.
        xmlChild = xmlObject.selectPath("$this/Tx/TxHead/" + ElementName);
        // Returns the value of the first match's first child node, normally its text; a missing or
        // empty element yields "".
        if (xmlChild.length > 0 && xmlChild[0].getDomNode().getFirstChild() != null) {
            ret = xmlChild[0].getDomNode().getFirstChild().getNodeValue();
        }
        return ret;
    }
    
    public static String getXmlTxBodyStr(XmlObject xmlObject, String ElementName){
        if (xmlObject == null)
            return "";
        XmlObject[] xmlChild;
        String ret = "";
        xmlChild = xmlObject.selectPath("$this/Tx/TxBody/" + ElementName);
        if (xmlChild.length > 0 && xmlChild[0].getDomNode().getFirstChild() != null) {
            ret = xmlChild[0].getDomNode().getFirstChild().getNodeValue();
        }
        return ret;
    }
    
    public final static String SHA256(String srcStr){
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        }catch(NoSuchAlgorithmException e) {
            logger.error("SHA256() NoSuchAlgorithmException,message=" + e.getMessage());
            return "";
        }
        // getBytes uses the platform default charset, so non-ASCII input can hash differently
        // across platforms.
        md.update(srcStr.getBytes());

        byte[] b = md.digest();

        StringBuffer buf = new StringBuffer();
        for(int i = 0; i < b.length; i++){
            int k = b[i] & 0xFF;

            String s = Integer.toHexString(k);

            // Each byte gives two zero-padded hex digits, so 0x0A becomes "0a" and the result is
            // always 64 lower-case characters.
            if (s.length() < 2)
            {
               buf.append(0);
            }
            buf.append(s);
        }
        return buf.toString();
    }
    
    public final static String get_TransDate(String format){
        String sDate = "";
        Calendar calendar = Calendar.getInstance();

        Date date = new Date();
        calendar.setTime(date);
        
        calendar.add( Calendar.DATE , 0 );


        // Formats the current time in the default time zone with a SimpleDateFormat pattern such
        // as "yyyyMMdd".
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);	
        sDate     = dateFormat.format(calendar.getTime());

        return sDate;
    }
}
