/*
 * Parses a decimal string into a double by splitting it at the first dot and parsing each side
 * with Long.parseLong, which throws NumberFormatException on any other text.
 */
package com.pellelix.util;

public class NxObj {
    private long lnum1;
    private long lnum2;
    private String num2;
    private double dnum;

    public  NxObj(String snum){
        dnum = 0;
        String num1="";
        num2="";
        int index=snum.indexOf(".");
        if(index<0)
            num1=snum;
        else if(index==0)
        {
            num1="0";
            num2=snum.substring(1);
        }
        else
        {
            num1=snum.substring(0,index);
            num2=snum.substring(index+1);
        }
        if(num2==null)num2="0";
        if(num2.length()==0)num2="0";
        lnum1=Long.parseLong(num1);
        lnum2=Long.parseLong(num2);
        double dnum2 = lnum2/Math.pow(10, num2.length());
        // Checking the sign in the text keeps "-0.5" negative: lnum1 parses to 0, so 0 − 0.5 gives
        // −0.5. Likewise "-3.25" gives −3 − 0.25.
        dnum=num1.startsWith("-") ? lnum1-dnum2 : lnum1+dnum2;
    }

    public double getDouble(){
        return dnum;
    }

}
