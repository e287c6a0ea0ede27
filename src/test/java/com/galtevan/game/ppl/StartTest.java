/*
 * Checks what one activity start does: the only native call sets the price tip colour, and the
 * charge table then answers price, both tips and goods count. For example, point 11 costs 12 and
 * both its tips show that price, and point 12 gives 20 goods.
 */
package com.galtevan.game.ppl;

import static org.junit.Assert.assertEquals;

import com.galtevan.jni.CppCallJava;
import com.galtevan.nativegame.ShadowJavaCallCpp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	@Test
	public void startSendsTipColourAndBuildsChargeTable() {
		Robolectric.buildActivity(AppActivity.class).setup();

		assertEquals(Arrays.asList("SetPriceTipColor3(170, 100, 40)"), ShadowJavaCallCpp.calls);
		assertEquals(12, CppCallJava.getChargePrice(11));
		assertEquals("资费12元，由运营商代收", CppCallJava.getChargeTip(11));
		assertEquals("12元", CppCallJava.getChargeTip2(11));
		assertEquals(20, CppCallJava.getChargeGoodsNum(12));
	}
}
