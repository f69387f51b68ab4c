/*
 * Static helpers for hex and big-endian int conversion, reading a stream fully, and turning
 * json-simple text into Hashtables of strings. The JSON helpers share one path: parse the text,
 * take a top-level array, and pass objects to changeJsonHt, which stringifies every value;
 * inifinityJson repeats this on each value, so nested array-of-object text becomes nested tables.
 */
package com.norsalin.newspace;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class util {
	
	
	//hex 문자열을 byte배열로 변환
	 public static byte[] hexToByteArray(String hex) {
	        // Null or empty input returns null; each pair of hex digits becomes one byte, e.g.
	        // "0aFF" gives {10, -1}, and an odd last digit is ignored.
	        if (hex == null || hex.length() == 0) {
	            return null;
	        }	 
	        byte[] ba = new byte[hex.length() / 2];
	        for (int i = 0; i < ba.length; i++) {
	            ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
	        }	 
	        return ba;
	   }
	 
	 
	 
	//10 미만이면 앞에 0을 붙임 (3 -> 03)
		public static String numberChange(int i) {
			if(i<10){
				return "0"+i;
			}else{
				return ""+i;
			}
		}
		
		
		
	//json parsing
	public static Hashtable jsonHash(String json){
		// Returns the nested table only when the input is an array whose first element is an
		// object; any other input gives null.
		Object parsed = inifinityJson(json); 
		
		System.out.println("json \ufffd\u02fb\ufffd \ufffd\ufffd");
		if(parsed instanceof Hashtable){
			return (Hashtable)parsed;
		}
		
		return null;
	}
	
	// hashtable 의json 값을 다시 mapping
	public static Object inifinityJson(String json){
		JSONParser parser = new JSONParser();
		
		Hashtable ht = new Hashtable();
		
		if(json==null){
			return json;
		}
		
		Hashtable<String,String> temp = null;
		try {
			Object parsed = parser.parse(json);
			
			// 배열이 아닌 값(숫자, 객체 등)은 그대로 반환
			if(!(parsed instanceof JSONArray)){
				return json;
			}
			
			JSONArray ja = (JSONArray)parsed;
			
			// Empty arrays and arrays of non-objects are leaf values too and come back as text;
			// for other arrays only the first element is used.
			if(ja.size()==0 || !(ja.get(0) instanceof JSONObject)){
				return json;
			}
			
			JSONObject root = (JSONObject)ja.get(0); 
			
			temp = changeJsonHt(root);
			
			Enumeration<String> keys = temp.keys();
			while(keys.hasMoreElements()) {
				String key = keys.nextElement();
				
				// Each value is parsed again, so [{"a":[{"b":1}],"c":2}] becomes {a={b=1}, c=2},
				// since the text "2" is not an array and stays a string.
				ht.put(key, inifinityJson(temp.get(key)));
			}	
		} catch (ParseException e) {
			// Text that is not valid JSON, such as a plain word, counts as a leaf and is returned
			// unchanged.
			return json;
		}
		
		return ht;
	}
	
	// 읽을수 있는 json만
		public static Hashtable<String,String> JsontoHashString(String Json){
			JSONParser parser = new JSONParser();
			Object obj;
			try {
				obj = parser.parse(Json);
			} catch (ParseException e) {
				e.printStackTrace();
				return null;
			}
			
			
			
			// Expects a top-level array whose first element is an object, and converts only that
			// object; malformed JSON prints the trace and returns null.
			JSONArray ja = (JSONArray)obj;
			
			
			//result JSONArray 읽어오기 
			//result[number] 형태일때 
			JSONObject root = (JSONObject)ja.get(0); 
			
			Hashtable<String,String> temp = changeJsonHt(root);
			
			return temp;
		}
		
		// 읽을수 있는 json만
		public static ArrayList<Hashtable<String,String>> JsontoArrString(String Json){
			JSONParser parser = new JSONParser();
			Object obj;
			try {
				obj = parser.parse(Json);
			} catch (ParseException e) {
				e.printStackTrace();
				System.out.println("\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd ");
				return null;
			}
			
			ArrayList<Hashtable<String,String>> ar = new ArrayList<Hashtable<String,String>>();
			JSONArray ja = (JSONArray)obj;
			
			// Each element must be an object and becomes its own table, in array order.
			for(int i=0;i<ja.size();i++){
				ar.add(changeJsonHt((JSONObject)ja.get(i)));
			}
			
			return ar;
		}
		
		
		
		// string으로 된 json_객체를 hashtable로 옴겨주는처리
		public static Hashtable<String,String> changeJsonHt(JSONObject tempData){
			Hashtable<String,String> ht = new Hashtable<String, String>();
			
			String key;
			
			
			// Any exception ends the loop, and the table is returned with the keys read so far.
			try{
				Set<String> keys = tempData.keySet();
				
				Iterator<String> it = keys.iterator();

				while(it.hasNext()){
					key=it.next();

					tempData.get(key);
					
					// String.valueOf turns numbers into their text, nested objects or arrays into
					// JSON text, and a JSON null into "null".
					ht.put(key, String.valueOf(tempData.get(key)));	
				}	
			}catch(Exception e){
				
			}
			
			return ht;
		}
		
		//string으로된 json을 해쉬테이블로 변화해주는 로직
		public static Hashtable<String,String> changeJsonHt_String(String json){
			JSONParser parser = new JSONParser();
			Object obj;	
			try {
				obj = parser.parse(json);
			} catch (ParseException e1) {
				e1.printStackTrace();
				return null;
			}
			try {
				obj = parser.parse(json);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// Like JsontoHashString, converts only the first object of a top-level array.
			JSONArray ja = (JSONArray)obj;

			JSONObject root = (JSONObject)ja.get(0); 
			return changeJsonHt(root);
		}
		
		
		
		
		/**
	     * 바이트배열을 정수형값으로 변환하여 리턴
	     * 
	     * @param src 입력 바이트배열값
	     * @return 정수형값
	     */
	    public static int byte2Int(byte[] src) {
	        int intVal = 0;
	 
	        // Reads the first four bytes big-endian, the inverse of toBytes: {0,0,1,2} gives 258;
	        // the array needs at least four bytes.
	        intVal = (((int) src[0] & 0xFF) << 24 |
	                 ((int) src[1] & 0xFF) << 16 |
	                 ((int) src[2] & 0xFF) << 8 |
	                 ((int) src[3] & 0xFF << 0));
	        
	        return intVal;	        
	    }
	
   /**
	 * byte array -> hex String 으로 변환
	 */
	public static String byteArrayToHex(byte[] bytes) {
		StringBuffer sb = new StringBuffer(bytes.length * 2);
		for (int i = 0; i < bytes.length; i++) {
			// Prefixing "0" and keeping the last two characters pads single digits, so 10 gives
			// "0a" and 255 gives "ff"; the result is upper-cased, so {10,-1} gives "0AFF".
			String plain = "0" + Integer.toHexString(bytes[i] & 0xFF);
			sb.append(plain.substring(plain.length() - 2));
		}

		return sb.toString().toUpperCase();
	}

	//int 값을 4byte의 byte배열값으로 리턴
	   public static byte[] toBytes(int i)
	   {
	       byte[] result = new byte[4];
	       // Most significant byte first: 258 gives {0,0,1,2}.
	       result[0] = (byte) (i >> 24);
	       result[1] = (byte) (i >> 16);
	       result[2] = (byte) (i >> 8);
	       result[3] = (byte) (i);

	        return result;
	   }
	
  //int 값을 big-endian 4byte 배열로 변환
	public static byte[] intToByteArray(int value) { 
        // ByteBuffer starts in big-endian order, so the bytes match toBytes.
        ByteBuffer bb = ByteBuffer.allocate(4); 
        bb.putInt(value); 
        bb.order(ByteOrder.BIG_ENDIAN); 
        return bb.array(); 
    }
	
	
	

	//stream을 끝까지 읽어 byte배열 값으로 전환하여 리턴
    public static byte[] readBytes(InputStream inputStream) throws IOException {
      ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
      int bufferSize = 1024;
      byte[] buffer = new byte[bufferSize];

      int len = 0;
      // Reads 1024-byte chunks until read returns -1, so it blocks until end of stream; the stream
      // is left open for the caller.
      while ((len = inputStream.read(buffer)) != -1) {
    	  
          byteBuffer.write(buffer, 0, len);
      }
      return byteBuffer.toByteArray();
    }
    
}
