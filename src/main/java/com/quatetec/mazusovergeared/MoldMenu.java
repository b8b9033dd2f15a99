/*
 * Lets code find the mold slot's position within a menu.
 */
package com.quatetec.mazusovergeared;

/** Menu-side access to the index of the mold slot. */
public interface MoldMenu {

	int mazusovergeared$moldIndex();
}
