/*
 * Checks that the return button finishes the terms screen, opened with no extras.
 */
package com.ixvevio.baike;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TermofServiceTest extends AppTest {
	@Test
	public void returnButtonClosesTheScreen() {
		TermofService terms = open(TermofService.class, null);
		click(terms, R.id.btn_termofservice_return);
		assertTrue(terms.isFinishing());
	}
}
