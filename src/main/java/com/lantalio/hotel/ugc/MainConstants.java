/*
 * Holds an intent extra key and an enum whose codes are ordinal plus 1000, so QUITAPP is 1000.
 */
package com.lantalio.hotel.ugc;

import com.lantalio.tools.EnumUtils;

public class MainConstants {

	public static final String INTENT_TO_ACTIVITY = "intent_to";
	public enum INTENT_TO implements EnumUtils.ITypeCode {
		/* 退出app */
		QUITAPP;

		@Override
		public int getCode() {
			return ordinal() + 1000;
		}

	}
}
