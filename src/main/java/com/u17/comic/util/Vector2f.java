/*
 * Mutable two-component float vector whose add, subtract, scale and set change this instance in
 * place rather than return a new one.
 */
package com.u17.comic.util;

public final class Vector2f {

	public float x;
	public float y;

	public Vector2f() {
	}

	public Vector2f(float f, float f1) {
		this.set(f, f1);
	}

	public Vector2f(Vector2f v3Fixed) {
		this.x = v3Fixed.x;
		this.y = v3Fixed.y;
	}

	public final void set(Vector2f v3Fixed) {
		this.x = v3Fixed.x;
		this.y = v3Fixed.y;
	}

	public final void set(float f, float f1) {
		this.x = f;
		this.y = f1;
	}

	public final void add(Vector2f v3Fixed) {
		this.x += v3Fixed.x;
		this.y += v3Fixed.y;
	}

	public final void subtract(Vector2f v3Fixed) {
		this.x -= v3Fixed.x;
		this.y -= v3Fixed.y;
	}

	/**
	 * This overloads Object.equals rather than overriding it, and compares exact floats, so
	 * collections still compare vectors by identity.
	 */
	public final boolean equals(Vector2f vector2) {
		return this.x == vector2.x && this.y == vector2.y;
	}

	public final String toString() {
		return new String("(" + this.x + ", " + this.y + ")");
	}

	public final void add(float f, float f1) {
		this.x += f;
		this.y += f1;
	}

	/**
	 * Each axis uses its own factor, e.g. (2,3) scaled by (2,0.5) gives (4,1.5).
	 */
	public final void scale(float f, float f1) {
		this.x *= f;
		this.y *= f1;
	}
}
