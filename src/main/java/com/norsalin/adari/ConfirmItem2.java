package com.norsalin.adari;

/**
 * Confirms buying a VIP membership (ITEM 108-111, StoreItem's VIP codes) and sends it as
 * ConfirmItemNew does.
 */
public class ConfirmItem2 extends ConfirmItemNew {

	@Override
	String getItemName(int item) {
		switch (item) {
		case 108: return "골드 VIP 회원";
		case 109: return "플래티넘 VIP 회원";
		case 110: return "다이아 VIP 회원";
		case 111: return "킹 VIP 회원";
		}
		return "";
	}
}
