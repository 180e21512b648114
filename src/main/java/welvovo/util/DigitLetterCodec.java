package welvovo.util;

import java.util.HashMap;

/**
 *  <p>
 *  Title: 数字字母编码解码器
 *  </p>
 *  <p>
 *  Description: 数字字母编码解码器
 *  </p>
 *  <br>
 *  1-N	2-D	3-R	4-I	5-W	6-C	7-S	8-Q	9-F	0-A
 * */

public class DigitLetterCodec extends Exception{
	/**
	 * This class is both the checked exception thrown on bad input and the static digit-to-letter
	 * codec.
	 */
	private static final long serialVersionUID = 1L;
	

	public DigitLetterCodec(String message) {
		super(message);
	}

	public DigitLetterCodec(String message, Throwable cause) {
		super(message, cause);
	}

	public DigitLetterCodec(Throwable cause) {
		super(cause);
	}
	

	/**
	 *  准备编码所使用的编码表
	 * */
	private static HashMap<String, String> getEncodeMap(){
		HashMap<String, String> encodeMap = new HashMap<String, String>();
		encodeMap.put("0", "A");
		encodeMap.put("1", "N");
		encodeMap.put("2", "D");
		encodeMap.put("3", "R");
		encodeMap.put("4", "I");
		encodeMap.put("5", "W");
		encodeMap.put("6", "C");
		encodeMap.put("7", "S");
		encodeMap.put("8", "Q");
		encodeMap.put("9", "F");
		return encodeMap;
	}
	
	/**
	 *  准备解码所使用的编码表
	 * */
	private static HashMap<String, String> getDecodeMap(){
		HashMap<String, String> decodeMap = new HashMap<String, String>();
		decodeMap.put("A", "0");
		decodeMap.put("N", "1");
		decodeMap.put("D", "2");
		decodeMap.put("R", "3");
		decodeMap.put("I", "4");
		decodeMap.put("W", "5");
		decodeMap.put("C", "6");
		decodeMap.put("S", "7");
		decodeMap.put("Q", "8");
		decodeMap.put("F", "9");
		return decodeMap;
	}
	
	/**
	 *  对待编码的明文进行校验
	 * */
	private static void validatePlaintext(char[] plaintextArray) throws DigitLetterCodec {
		for (int i = 0; i < plaintextArray.length; i++) {
			char ch = plaintextArray[i];
			// 48 to 57 are the char codes of '0' to '9'. Any other character, including a sign, a
			// space or a full-width digit, throws. An empty string passes and encodes to "".
			if(ch < 48 || ch > 57){
				throw new DigitLetterCodec("明文中包含非数字字符，请\ufffd?\ufffd\ufffd!");
			}
		}
	}
	
	/**
	 *  对待解码的密文进行校验
	 * */
	private static void validateCiphertext(char[] ciphertextArray) throws DigitLetterCodec {
		for (int i = 0; i < ciphertextArray.length; i++) {
			char ch = ciphertextArray[i];
			// Lower case is tested first so that it gets its own message. Any character outside
			// 'A' to 'Z' is rejected by the next test.
			if(ch >= 'a' && ch <= 'z'){
				throw new DigitLetterCodec("密文中包含小写字母，密文必须全为大写字母，请\ufffd?\ufffd\ufffd!");
			}
			if (ch < 'A' || ch > 'Z'){
				throw new DigitLetterCodec("密文中包含非英文字符，请\ufffd?\ufffd\ufffd!");
			}
		}
	}
	
	/**
	 *  对明文进行编码
	 *  @param plaintext 待编码的明文
	 *  */
	public static String encode(String plaintext) throws DigitLetterCodec {
		HashMap<String, String> encodeMap = getEncodeMap();
		char[] plaintextArray = plaintext.toCharArray();
		validatePlaintext(plaintextArray);
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0;i < plaintextArray.length;i++){
			// Validation has already run, so every character has an entry and get never returns
			// null here.
			sBuffer.append(encodeMap.get(String.valueOf(plaintextArray[i])));
		}
		return sBuffer.toString();
	}
	
	/**
	 *  对密文进行解码
	 *  @param ciphertext 待编解码的密文
	 * */
	public static String decode(String ciphertext) throws DigitLetterCodec {
		HashMap<String, String> decodeMap = getDecodeMap();
		char[] ciphertextArray = ciphertext.toCharArray();
		validateCiphertext(ciphertextArray);
		StringBuffer sBuffer = new StringBuffer();
		for (int i = 0;i < ciphertextArray.length;i++){
			String tmp = decodeMap.get(String.valueOf(ciphertextArray[i]));
			// Validation accepts all 26 capitals, but only ten of them map back. A letter such as
			// 'B' is rejected here.
			if(tmp == null){
				throw new DigitLetterCodec("密文中存在找不到对应关系的字母，请检\ufffd?");
			}
			sBuffer.append(tmp);
		}
		return sBuffer.toString();
	}
	
	//编码后再解码的测试
	public static void main(String[] args) {
		// Each digit becomes exactly one letter, so length is kept. For example "120" encodes to
		// "NDA" and decodes back to "120".
		String cipherTest = "131195779412011063010184922920110630101849229";
		try {
			String ciphertext = DigitLetterCodec.encode(cipherTest);
			System.out.println(ciphertext);
			System.out.println(DigitLetterCodec.decode(ciphertext));
		} catch (DigitLetterCodec e) {
			e.printStackTrace();
		}
	}
	
}
