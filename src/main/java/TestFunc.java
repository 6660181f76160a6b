/*
 * Prints the numeric limits of the wrapper types and a scaled amount, then prints what
 * Util.getDouble returns for whole, trailing-dot, multi-decimal, leading-dot, empty and
 * non-numeric strings, so the parsing results can be compared on the console.
 */
import com.pellelix.util.Util;

public class TestFunc {
	
	public static void main(String[] args)
	{
		System.out.println("10^5:"+Math.pow(10, 5));
		System.out.println("INTEGER MAX_VALUE:"+Integer.MAX_VALUE);
		System.out.println("INTEGER MAX_VALUE:"+Integer.MIN_VALUE);
		System.out.println("Float MAX_VALUE:"+Float.MAX_VALUE);
		// Float.MIN_VALUE and Double.MIN_VALUE are the smallest positive values of each type, not
		// the most negative ones.
		System.out.println("Float MIN_VALUE:"+Float.MIN_VALUE);
		System.out.println("MAX_VALUE:"+Double.MAX_VALUE);
		System.out.println("MAX_VALUE:"+Double.MAX_VALUE);
		System.out.println("MIN_VALUE:"+Double.MIN_VALUE);		
		
		String transAmount = "1234";
		// The float division treats the last four digits as decimals, so "1234" becomes 0.1234.
		float amount = (Float.parseFloat(transAmount)/10000);
		
		System.out.println("float="+transAmount+","+amount);
		
		System.out.println("------------------------------");
		
		String data="1234567";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="1234567.";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="1234567.0";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="1234567.1";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="1234567.12";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="1234567.011";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="1234567.0123456789";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data=".123";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
		
		data="aa";
		System.out.println("parseDouble:data="+data+","+Util.getDouble(data));
	}

}
