package com.galtevan.jni;

import static org.junit.Assert.assertEquals;

import com.galtevan.game.ppl.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CppCallJavaTest {

	@Before
	public void setUp() throws Exception {
		AppState.reset();
	}

	@Test
	public void secondBackPressWithinTwoSecondsIsFiltered() {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertEquals(0, CppCallJava.isAppExit());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
		assertEquals(1, CppCallJava.isAppExit());
		ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
		assertEquals(0, CppCallJava.isAppExit());
	}
}
