/*
 * Pulls an 11-character all-digit run starting with "1" out of free text. It prefers the first run
 * found after the key "mobileNumber" and otherwise takes the first run in the whole string. Null
 * input or no match gives null.
 */
package welvovo.util;

public class UserPhoneNumber {
	
	private final String crux = "mobileNumber";
	
	public String getPhoneNumber(String orig){
		
		if(orig != null){
			return findNumberAfterKey(orig);
		}
		
		return null;
	}
	
	private String findNumberAfterKey(String orig){
		String number = null;
		int forward = orig.indexOf(crux);
				
		if(forward!=-1){
			
			int length = orig.length();
			int start = forward + crux.length();
		
			// For example, "mobileNumber=13800138000" starts scanning at index 12, skips "=", and
			// takes indices 13 up to 24.
			for(int i=start; i<length; i++){
				
				if(orig.subSequence(i, i+1).equals("1") && i+11 <= length){
					
					//发现第一个符合手机格式的停止查询	
					number = orig.substring(i, i+11);
					if(isValidPhoneNumber(number)){
						
						break;
					}
				}
			}
		}
		
		// If the loop ran out without a break, number holds the last rejected candidate. It is
		// therefore checked again before the fallback scan of the whole string.
		if(number==null || !isValidPhoneNumber(number)){
			
			number = findFirstNumber(orig);		
		}
		
		return number;
	}
	
	private boolean isValidPhoneNumber(String number){
		char[] ca = number.toCharArray();
		int forward = 0;
		
		if(ca.length!=0){
			if(ca[0] == '+'){
				
				forward = 1;
				if(ca[1] == '8' && ca[2] == '6'){
					
					forward = 3;
				}	
			} else if(ca[0] == '8' && ca[1] == '6'){
				
				forward = 2;
			}
		} else return false;	
		
		for(int i=forward; i<ca.length; i++){
			if(!Character.isDigit(ca[i])){
				return false;
			}
		}
		
		return true;
	}
	
	private String findFirstNumber(String orig){

		int length = orig.length();
		
		for(int i=0; i<length; i++) {
			if(orig.subSequence(i, i+1).equals("1") && i+11 <= length) {
				
				String phoneNumber = orig.substring(i, i+11);
				if(isValidPhoneNumber(phoneNumber)) {
				
					return phoneNumber;
				}

			}
		}
		return null;
	}
}
