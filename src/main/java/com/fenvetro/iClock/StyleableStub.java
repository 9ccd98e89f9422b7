package com.fenvetro.iClock;

/**
 * Empty placeholder class.
 */
public final class StyleableStub {
	
}
