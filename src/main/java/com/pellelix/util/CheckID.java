/*
 * Checks an identifier of at least ten characters whose first character, after upper-casing, is
 * A–Z and whose remaining characters are all digits 0–9; it returns 0 if so and -1 otherwise.
 */
package com.pellelix.util;

public class CheckID {
    
    public CheckID(){
        
    }
    
    public int check(String sz_Hld_IDG){
        int bret = -1;
        if(sz_Hld_IDG.length() < 10){
                    return bret;
            }
            sz_Hld_IDG = sz_Hld_IDG.toUpperCase();
            byte[] han = sz_Hld_IDG.getBytes();
            if(han[0] < 'A' || han[0] > 'Z'){
                    return bret;
            }
            for(int i = 1; i < sz_Hld_IDG.length(); i++){
                    if(han[i] < '0' || han[i] > '9'){
                            return bret;
                    }
            }
            bret = 0;

            return bret;
    }
}
