package com.norsalin.adari;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "ko")
public class MainActivityTest {
	@Test
	public void startsWithMenuAndVersion() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (int id : new int[] { R.id.btnbaduk, R.id.btngibo, R.id.btnranking, R.id.btnmarket,
				R.id.btnminigame, R.id.btnbbs, R.id.btnsetting, R.id.btn_janggi })
			assertTrue(a.findViewById(id) instanceof Button);
		assertTrue(a.findViewById(R.id.txtVersion) instanceof TextView);
	}
}
