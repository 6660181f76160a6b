/*
 * Validates fixed-width numeric date (yyyyMMdd) and time (HHmmss) strings and formats the current
 * time. checkDate and checkTime return 0 for valid input and -1 for invalid input. Both reject a
 * wrong length or any non-digit through StringUtil.checkNum before parsing, so Integer.parseInt
 * never sees a non-digit. checkDate calls the private isleapyear to decide whether 29 February is
 * allowed.
 */
package com.pellelix.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CheckDateTime {
    
    public CheckDateTime() {
    }
    
    /* Check Date
     * param: 8 byte Date (20130729 or 20130229)  
     *
     */
    public int checkDate(String szDate){
        int bret = -1;
        int[] dayperMon = {31,28,31,30,31,30,31,31,30,31,30,31};

        if(szDate.length() != 8){
            return bret;
        }
        if( new StringUtil().checkNum(szDate) == false){
            return bret;
        }

        int iYear = Integer.parseInt(szDate.substring(0,4));
        int iMon = Integer.parseInt(szDate.substring(4,6));
        int iDay = Integer.parseInt(szDate.substring(6,8));

        if((iMon == 0) || (iMon > 12)){
            return bret;
        }

        if((iDay == 0) || (iDay > 31)){
            return bret;
        }

        // February in a leap year allows 29 days, and every other month is limited by dayperMon.
        // So "20130229" fails, because 2013 is not a leap year and the limit is 28, while
        // "20000229" passes.
        if((2==iMon)&isleapyear(iYear)){
            if(iDay > 29){
                return bret;
            }
        }else{
            if(iDay > dayperMon[iMon-1]){
                return bret;
            }
        }

        bret = 0;
        return bret;
    }
    
     /* Check Time
     * param: 6 byte Time (123430 or 053112)  
     *
     */
    public int checkTime(String szTime){
        int bret = -1;

        if(szTime.length() != 6){
            return bret;
        }
        if( new StringUtil().checkNum(szTime) == false){
            return bret;
        }

        int iHour = Integer.parseInt(szTime.substring(0,2));
        int iMin = Integer.parseInt(szTime.substring(2,4));
        int iSec = Integer.parseInt(szTime.substring(4,6));

        // Only upper bounds are needed, because the digits-only check means no field can be
        // negative; valid times run from 000000 to 235959.
        if(iHour > 23){
            return bret;
        }

        if(iMin >= 60){
            return bret;
        }

        if(iSec >= 60){
            return bret;
        }

        bret = 0;
        return bret;
    }
    
    public String getDateTime(String format){
        String sDate = "";
        Calendar calendar = Calendar.getInstance();

        Date date = new Date();
        calendar.setTime(date);
        
        calendar.add( Calendar.DATE , 0 );


        // The pattern follows SimpleDateFormat syntax and uses the default time zone and locale;
        // an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);	
        sDate        = dateFormat.format(calendar.getTime());

        return sDate;
    }



    
    private boolean isleapyear(int iYear){
            boolean bret = true;

            // Gregorian rule: a year divisible by 4 is a leap year, except a century year, which
            // must also be divisible by 400. So 1900 gives false and 2000 gives true.
            if( (iYear % 4) == 0){
                    if( (iYear % 100) == 0 ){
                            if( (iYear % 400) == 0){
                                    bret = true;
                            }else{
                                    bret = false;
                            }
                    }
            }else{
                    bret = false;
            }

            return bret;
    }
}
