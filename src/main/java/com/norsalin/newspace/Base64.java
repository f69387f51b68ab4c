/*
 * Encodes and decodes Base64 with its own 64-character table in charSet, whose order differs from
 * the standard alphabet, so its text does not match standard Base64. The static block copies the
 * table into encodeData before any call. encode looks its output up in encodeData, and decode
 * looks characters up in charSet.
 */
package com.norsalin.newspace;

public class Base64 {
	  static String charSet = "abcdefghijkABCDEFGHIJK0123456789lmnopqrstuvwxyzLMNOPQRSTUVWXYZ+/";
		static byte[] encodeData = new byte[64];
		
		static {
			for(int i = 0; i<64; i++){
				encodeData[i] = (byte)charSet.charAt(i);
			}
		}
		
		private Base64(){  
		}
		
		public static String encode(String data)  
		{  
			return encode(data.getBytes());  
		}  
		
		public static String encode(byte[] data)  
		{  
			return encode(data, 0, data.length);  
		} 
		
		public static String encode(byte[] data, int off, int len)  
		{  
			// Four output bytes for each started group of three input bytes, plus one per 72 input
			// bytes for line breaks: 5 bytes need 8, and 72 bytes need 97.
			byte[] encoded = new byte[(len + 2) / 3 * 4 + len / 72];  
			byte t, u = 0;  
			int i, ii, o, state, lineLen;  
			
			for (i = off, state = o = lineLen = 0, ii = off + len; i < ii; i++)  
			{  
				t = data[i];  
				// state counts bytes within the current group of three; u holds the previous byte,
				// so cases 2 and 3 can join its low bits to the current byte's high bits.
				switch (++state)  
				{  
				case 1:  
					encoded[o++] = (encodeData[t >> 2 & 0x3f]);  
					break;  
				case 2:  
					encoded[o++] = (encodeData[(u << 4) & 0x30 | t >> 4 & 0x0f]);  
					break;  
				case 3:  
					encoded[o++] = (encodeData[(u << 2) & 0x3c | t >> 6 & 0x03]);  
					encoded[o++] = (encodeData[t & 0x3f]);  
					state = 0;  
					break;  
				}  
				// 입력 72바이트마다 줄바꿈 삽입
				if (++lineLen >= 72)  
				{  
					encoded[o++] = (byte)'\n';  
					lineLen = 0;  
				}  
				u = t;  
			}  
			
			// A leftover state of 1 or 2 means one or two trailing bytes, padded to four
			// characters with "==" or "=".
			switch (state)  
			{  
			case 1:  
				encoded[o++] = (encodeData[(u << 4) & 0x30]);  
				encoded[o++] = (byte)('=');  
				encoded[o++] = (byte)('=');  
				break;  
			case 2:  
				encoded[o++] = (encodeData[(u << 2) & 0x3c]);  
				encoded[o++] = (byte)('=');  
				break;  
			}  
			return new String(encoded);  
		}  
		
		public static byte[] decode(String data)  
		{  
			int length = data.length();  
			int effectLength = 0;  
			if (data.endsWith("="))  
				effectLength++;  
			if (data.endsWith("=="))  
				effectLength++;  
			
			// Each four characters give three bytes, minus one per trailing '='; a 4-character
			// input ending in "==" gets a 1-byte array.
			byte[] original = new byte[(length + 3) / 4 * 3 - effectLength];  
			int offset = 0;  
			int index = 0;  
			int pos = 0;  
			
			// With padded input, the step after the last full byte writes one slot past the end;
			// that exception is caught and the filled array is returned.
			try {
				while (offset < data.length())  
				{  
					index = charSet.indexOf(data.charAt(offset));  
					// Any character not in charSet, including the '=' padding, ends decoding with
					// the array as filled so far.
					if (index == -1)  
						return original;  
					
					switch (offset++ % 4)  
					{  
					case 0:  
						original[pos] = (byte)(index << 2);  
						break;  
					case 1:  
						original[pos++] |= (byte)((index >> 4) & 0x03);  
						original[pos] = (byte)((index << 4));  
						break;  
					case 2:  
						original[pos++] |= (byte)((index >> 2) & 0x0f);  
						original[pos] = (byte)((index << 6));  
						break;  
					case 3:  
						original[pos++] |= (byte)(index & 0x3f);  
						break;  
					}  
				} 
			} catch (ArrayIndexOutOfBoundsException e) {
			}
			return original;  
		}  
}
