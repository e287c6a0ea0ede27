/*
 * Checks that MoneyConfig.readFile, given the URL of an empty buyConfig file, returns an empty
 * string; the timeout fails the test if reading never ends.
 */
package com.belbera.god;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MoneyConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 10000)
	public void emptyConfigReadsAsEmpty() throws Exception {
		assertEquals("", MoneyConfig.readFile(folder.newFile("buyConfig").toURI().toURL()));
	}
}
