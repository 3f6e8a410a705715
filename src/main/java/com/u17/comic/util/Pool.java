/*
 * Stack of reusable objects seeded from a full array: create pops one, or returns null when empty,
 * and delete pushes one back, dropping it when the stack is full.
 */
package com.u17.comic.util;

public final class Pool<E> {

	private final E[] items;
	private int top;

	public Pool(E[] array) {

		this.top = (this.items = array).length;
	}

	public final E create() {

		E i;
		int j = this.top > 0 ? --this.top : -1;

		if (j < 0 || j >= this.items.length) {

			i = null;

		} else {

			i = this.items[j];
			this.items[j] = null;
		}
		return i;
	}

	public final void delete(E e) {

		int j = this.top;

		if (j < 0 || j >= this.items.length) {

		} else {

			this.items[j] = e;
			this.top++;
		}
	}
}
