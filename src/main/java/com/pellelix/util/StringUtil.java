/*
 * String helpers for digit checks, fixed-width padding and zero-filled number formatting.
 */
package com.pellelix.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StringUtil {
    
    public StringUtil() {
        
    }
    
    //check number
    public boolean checkNum(String input){
        // Returns true only for one or more ASCII digits, so an empty string gives false.
        if(input.matches("[0-9]+")){
                return true;
        }else{
                return false;
        }
    }
    
    //left pad
    public String lpad(String input, String pad_data, int iLen){
        String Tmp = "";

        if(input == null) input = ""; 

        // Pads to exactly iLen when pad_data is one character, so lpad("7","0",3) gives "007". A
        // longer input is cut to its first iLen characters, so lpad("1234","0",3) gives "123".
        if(input.length() < iLen) {
            for(int i = 0; i < iLen - input.length(); i++) Tmp += pad_data;
            input = Tmp + input;
        }
        else if(input.length() > iLen)
            input = input.substring(0, iLen);

        return input;

    }
    
    //rpad,right pad
    public String rpad(String input, String pad_data, int iLen){
        String Tmp = "";

        if(input == null) input = ""; 
        Tmp = input;

        if(input.length() < iLen) {
            for(int i = 0; i < iLen - input.length(); i++) Tmp += pad_data;
        }
        else if(input.length() > iLen)
                Tmp = input.substring(0, iLen);

        return Tmp;

    }
    
    /**
     * Example: formatNumber(1234.5, 6, 2) formats to "1,234.50", drops the comma, turns the
     * integer part into "001234" and returns "001234.50". The split needs a '.' in the formatted
     * text, so decSize must be positive and the default locale must use '.' as its decimal point.
     * Integer parts wider than intSize lose their high-order digits.
     */
    public String formatNumber(double n, int intSize, int decSize){
        String num = "";

        DecimalFormat df = new DecimalFormat("0");
        df.setMaximumIntegerDigits(intSize);
        df.setMinimumIntegerDigits(intSize);

        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(decSize);
        nf.setMinimumFractionDigits(decSize);

        num=  nf.format(n);

        num=  num.replaceAll(",", "");

        String intPart = "";
        String decPart = "";
        int dotPos = num.indexOf(".");
        intPart = num.substring(0,dotPos);
        decPart = num.substring(dotPos,num.length());

        num = df.format(Double.parseDouble(intPart)); 
        num = num+decPart;
        return num;
    }
}
