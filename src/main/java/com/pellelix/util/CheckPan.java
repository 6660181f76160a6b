/*
 * Validates a card number by its leading six digits and its length, returning 0 when the check
 * digit matches and -1 otherwise. check picks one of several private checksum routines by prefix
 * range and length. The branches are independent ifs, so when two match, the later one's result
 * wins, and a combination that matches none keeps -1. Only the first six characters are
 * pre-checked as digits, and each routine reads characters with Integer.parseInt, so a non-digit
 * later in the number throws NumberFormatException.
 */
package com.pellelix.util;

public class CheckPan {
    
    public CheckPan(){
        
    }
    
    public int check(String Pan){
        int bret = -1;
        /*
            3X		AE,AMEX,JCBG,UCARD
            4		VISA
            5		MASTER
        */
        if(Pan.length() < 6 || !new StringUtil().checkNum(Pan.substring(0, 6)))
            return -1;
        int iPan_head = Integer.parseInt(Pan.substring(0, 6));

        if( (iPan_head >= 180000) && (iPan_head <= 180009) && (Pan.length() == 16) ){
            bret = checkJCB1800(Pan);
        }
        if( (iPan_head >= 213100) && (iPan_head <= 213199) && (Pan.length() == 16)){
            bret = checkJCB2131(Pan);
        }
        if( (iPan_head >= 352800) && (iPan_head <= 358999) && (Pan.length() == 16)){
            // Prefixes 352800–358999 at length 16 take the 16-digit check. The AE branches below
            // require length 15, so they never override this result.
            bret = check16(Pan);
        }

        //ucard
        if(Pan.length() == 11){
            // Any 11-character number goes here, whatever its prefix.
            bret = checkUCard(Pan);
        }

        //ae
        if( (iPan_head >= 340000) && (iPan_head <= 359999) && (Pan.length() == 15) ){
            bret = checkAE(Pan);
        }
        if( (iPan_head >= 370000) && (iPan_head <= 379999) && (Pan.length() == 15) ){
            bret = checkAE(Pan);
        }

        //visa
        if( (iPan_head >= 400000) && (iPan_head <= 499999) && (Pan.length() == 16)){
            // Prefixes 4xxxxx accept lengths 13, 16 and 19, each with its own routine.
            bret = check16(Pan);
        }
        if( (iPan_head >= 400000) && (iPan_head <= 499999) && (Pan.length() == 13)){
            bret = check13(Pan);
        }
        if( (iPan_head >= 400000) && (iPan_head <= 499999) && (Pan.length() == 19)){
            bret = check19(Pan);
        }

        //master
        if( (iPan_head >= 500000) && (iPan_head <= 599999) && (Pan.length() == 16)){
            bret = check16(Pan);
        }
        if( (iPan_head >= 222100) && (iPan_head <= 272099) && (Pan.length() == 16)){
            bret = check16(Pan);
        }


        return bret;
    }
    
    /**
     * Weights the first ten digits by 7,3,5,6,7,9,8,5,9,7, then weights the three digits of that
     * sum by 5,9,7 and takes the ones digit of the result. It adds 3 to that digit and expects the
     * 11th digit to equal 10 minus the ones digit of the new value. Example: 1234567890 gives 318,
     * then 15+9+56=80, whose ones digit is 0; adding 3 gives 3, so the check digit must be 7.
     */
    private int checkUCard(String szPan){
        int bret = -1;
        char[] han = szPan.toCharArray();
        StringUtil tool = new StringUtil();
        int sum = Integer.parseInt( String.valueOf(han[0]) ) * 7
                            + Integer.parseInt( String.valueOf(han[1]) ) * 3
                            + Integer.parseInt( String.valueOf(han[2]) ) * 5
                            + Integer.parseInt( String.valueOf(han[3]) ) * 6
                            + Integer.parseInt( String.valueOf(han[4]) ) * 7
                            + Integer.parseInt( String.valueOf(han[5]) ) * 9
                            + Integer.parseInt( String.valueOf(han[6]) ) * 8
                            + Integer.parseInt( String.valueOf(han[7]) ) * 5
                            + Integer.parseInt( String.valueOf(han[8]) ) * 9
                            + Integer.parseInt( String.valueOf(han[9]) ) * 7;
        // The sum is at most 9×66=594, so padding it to three digits and parsing it back leaves it
        // unchanged, and the next line always gets three digits.
        sum = Integer.parseInt(tool.lpad(String.valueOf(sum), "0", 3));

        char[] sumDigits = tool.lpad(String.valueOf(sum), "0", 3).toCharArray();

        int ISO_value =     Integer.parseInt( String.valueOf(sumDigits[0]) ) * 5
                            + Integer.parseInt( String.valueOf(sumDigits[1]) ) * 9
                            + Integer.parseInt( String.valueOf(sumDigits[2]) ) * 7;
        
        char[] ISO_value_a = tool.lpad(String.valueOf(ISO_value), "0", 3).toCharArray();
        String ISO_value_s = "";
        ISO_value_s += String.valueOf(ISO_value_a[2]);

        ISO_value_s = tool.lpad(String.valueOf(Integer.parseInt(ISO_value_s)+3 ), "0", 2);
        ISO_value_a = ISO_value_s.toCharArray();
        ISO_value_s = "";
        ISO_value_s += ISO_value_a[1];
        if( (10 - Integer.parseInt(ISO_value_s)) != Integer.parseInt(String.valueOf(han[10])) ){
            return bret;
        }

        bret = 0;
        return bret;

    }
    
    /**
     * Luhn check for a 15-digit number. Digits at even positions 0–12 are added as they are.
     * Digits at odd positions 1–13 are doubled and the two digits of the product are added, so 7
     * doubles to 14 and adds 1+4=5. The last digit must be (10 − sum mod 10) mod 10, so a sum of
     * 60 requires 0.
     */
    private int checkAE(String szPan){
        int bret = -1;
        char[] han = szPan.toCharArray();
        StringUtil tool = new StringUtil();
        int idx = 0;
        int sum = 0;
        String s_int = "";
        for(idx = 1; idx < han.length -1; idx = idx + 2){
            sum += Integer.parseInt( String.valueOf(han[idx-1]) );

            char[] na = tool.lpad(String.valueOf(Integer.parseInt(String.valueOf(han[idx])) * 2), "0", 2).toCharArray();
            s_int = "";
            s_int += na[0];
            sum += Integer.parseInt( s_int );
            s_int = "";
            s_int += na[1];
            sum += Integer.parseInt( s_int );
        }

        // Padding the single digit sum%10 to two characters and taking the second leaves that same
        // digit.
        char[] na = tool.lpad(String.valueOf(sum % 10), "0", 2).toCharArray();
        s_int = "";
        s_int += na[1];
        if( ((10 - Integer.parseInt(s_int)) % 10)   != Integer.parseInt(String.valueOf(han[14])) ){
            return bret;
        }

        bret = 0;
        return bret;
    }
    
    /**
     * Uses the same doubling pattern as checkAE, over positions 0 through 13 of a 16-digit number.
     * Here the 16th digit must equal sum mod 10 directly rather than its complement.
     */
    private int checkJCB1800(String szPan){
        int bret = -1;
        char[] han = szPan.toCharArray();
        StringUtil tool = new StringUtil();
        int idx = 0;
        int sum = 0;
        String s_int = "";
        for(idx = 1; idx < han.length -1; idx = idx + 2){
            sum += Integer.parseInt( String.valueOf(han[idx-1]) );

            char[] na = tool.lpad(String.valueOf(Integer.parseInt(String.valueOf(han[idx])) * 2), "0", 2).toCharArray();
            s_int = "";
            s_int += na[0];
            sum += Integer.parseInt( s_int );
            s_int = "";
            s_int += na[1];
            sum += Integer.parseInt( s_int );
        }

        char[] na = tool.lpad(String.valueOf(sum % 10), "0", 2).toCharArray();
        s_int = "";
        s_int += na[1];
        if( Integer.parseInt(s_int)   != Integer.parseInt(String.valueOf(han[15])) ){
            return bret;
        }

        bret = 0;
        return bret;
    }
    
    /**
     * Builds a nine-digit string from positions 6–7 and 9–15 and sums it in triples with weights
     * 3, 7, 1. It then compares the second character of the decimal sum with the digit at position
     * 8; a sum of 145, for example, requires position 8 to be 4.
     */
    private int checkJCB2131 (String szPan){
        int bret = -1;
        char[] han = szPan.toCharArray();
        String Pan = szPan.substring(6,8) + szPan.substring(9);
        char[] han_PAN = Pan.toCharArray();
        int iValue = 0;
        for(int i = 0; i < Pan.length(); i += 3)
        {
                iValue = iValue + Integer.parseInt(String.valueOf( han_PAN[i] ))*3 + Integer.parseInt(String.valueOf( han_PAN[i+1] ))*7 + Integer.parseInt(String.valueOf( han_PAN[i+2] ));
        }
        String szValue = String.valueOf(iValue);
        char[] szValue_han = szValue.toCharArray();
        if(Integer.parseInt(String.valueOf( szValue_han[1] )) != Integer.parseInt(String.valueOf( han[8] )))
        {
                return bret;
        }
        bret = 0;
        return bret;
    }
    
    /**
     * Luhn check for 16 digits. Even positions 0–12 are doubled inside the loop and position 14
     * after it, while odd positions 1–13 are added undoubled. The 16th digit must be 10 − sum mod
     * 10, or 0 when the sum is a multiple of ten; a sum of 67 requires 3, and a sum of 70 requires
     * 0.
     */
    private int check16(String szPan){
        int bret = -1;
        char[] han = szPan.toCharArray();
        StringUtil tool = new StringUtil();
        int idx = 0;
        int sum = 0;
        String s_int = "";
        for(idx = 1; idx < han.length -1; idx = idx + 2){
            char[] na = tool.lpad(String.valueOf(Integer.parseInt(String.valueOf(han[idx-1])) * 2), "0", 2).toCharArray();
            s_int = "";
            s_int += na[0];
            sum += Integer.parseInt( s_int );
            s_int = "";
            s_int += na[1];
            sum += Integer.parseInt( s_int );
            sum += Integer.parseInt( String.valueOf(han[idx]) );
        }

        char[] na = tool.lpad(String.valueOf(Integer.parseInt(String.valueOf(han[han.length-2 ])) * 2), "0", 2).toCharArray();
        s_int = "";
        s_int += na[0];
        sum += Integer.parseInt( s_int );
        s_int = "";
        s_int += na[1];
        sum += Integer.parseInt( s_int );

        int check;
        na = tool.lpad(String.valueOf(sum % 10), "0", 2).toCharArray();
        if(sum % 10 == 0){
            s_int = "";
            s_int += na[na.length-1];
            check = Integer.parseInt(s_int);
        }else{
            s_int = "";
            s_int += na[na.length-1];
            check = 10 - Integer.parseInt(s_int);
        }
        if(   check   != Integer.parseInt(String.valueOf(han[15])) ){
            return bret;
        }

        bret = 0;
        return bret;

    }
    
    private int check13(String szPan){
        int bret = -1;
        StringUtil tool = new StringUtil();
        // Left-padding the 13 digits with six zeros to length 19 puts the check digit at index 18.
        // The same odd-index doubling as check19 then applies, and the leading zeros add nothing
        // to the sum.
        szPan = tool.lpad(szPan, "0", 19);
        char[] han = szPan.toCharArray();
        int dd = 0;
        int idx = 0;
        int sum = 0;

        if(szPan.length() < 19){
            return bret;
        }
        for(idx = 0; idx < han.length-1; idx = idx + 1){
            if((idx % 2) == 0){
                    dd = Integer.parseInt(String.valueOf(han[idx]));
            }else{
                    dd = Integer.parseInt(String.valueOf(han[idx]))*2;
            }
            sum = sum + dd/10 + dd%10;
        }
        if( ((10-sum%10)%10)  != Integer.parseInt( String.valueOf(han[18]) ) ){
            return bret;
        }

        bret = 0;
        return bret;

    }
    
    /**
     * Luhn check over 19 digits. Odd indices 1–17 are doubled, and dd/10 + dd%10 adds the digits
     * of each product, so 8 doubles to 16 and adds 7. Index 18 must equal (10 − sum mod 10) mod
     * 10.
     */
    private int check19(String szPan){
        int bret = -1;
        char[] han = szPan.toCharArray();
        int dd = 0;
        int idx = 0;
        int sum = 0;

        if(szPan.length() < 19){
            return bret;
        }
        for(idx = 0; idx < han.length-1; idx = idx + 1){
            if((idx % 2) == 0){
                    dd = Integer.parseInt(String.valueOf(han[idx]));
            }else{
                    dd = Integer.parseInt(String.valueOf(han[idx]))*2;
            }
            sum = sum + dd/10 + dd%10;
        }
        if( ((10-sum%10)%10)  != Integer.parseInt( String.valueOf(han[18]) ) ){
            return bret;
        }

        bret = 0;
        return bret;
    }
}
