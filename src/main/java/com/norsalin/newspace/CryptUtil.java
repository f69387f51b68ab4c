/*
 * Wraps Base64 for strings, using the platform default charset in both directions.
 */
package com.norsalin.newspace;

public class CryptUtil {
	
	 public static String encode(String str){
		 return Base64.encode(str);
	 }
	 public static String decode(String str){
		 byte[] bytes = Base64.decode(str);
		 return new String(bytes);
	 }
}
