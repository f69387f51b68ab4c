package com.norsalin.adari;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {
	@Test
	public void startsWithMenuAndLogsIn() {
		MainActivity a = login("a1", "바둑왕", "1234");
		for (int id : new int[] { R.id.btnbaduk, R.id.btngibo, R.id.btnranking, R.id.btnmarket,
				R.id.btnminigame, R.id.btnbbs, R.id.btnsetting, R.id.btn_janggi })
			assertTrue(a.findViewById(id) instanceof Button);
		assertEquals("Version: 1.0", ((TextView) a.findViewById(R.id.txtVersion)).getText().toString());
	}
}
