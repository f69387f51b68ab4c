package com.norsalin.adari;

import java.text.SimpleDateFormat;

public class DateUtil {

	/**
	 * Seconds from "from" to "to", both "yyyy-MM-dd HH:mm:ss"; negative when "to" is earlier.
	 * Returns 0 when either cannot be read, such as an empty league end time.
	 */
	public static long diffOfTimeSecond(String from, String to)
	{
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return (fmt.parse(to).getTime() - fmt.parse(from).getTime()) / 1000;
		}
		catch (Exception e) {
			return 0;
		}
	}
}
