package com.norsalin.adari;

public class AES128 {

	/**
	 * MainActivity.moreEnced stays hidden: this decodes nothing and hands its argument back
	 * unchanged.
	 */
	public static String decrypt(String hex)
	{
		return hex;
	}
}
