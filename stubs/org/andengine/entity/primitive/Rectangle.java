// Stand-in for AndEngine: only what this app calls; draws nothing.
package org.andengine.entity.primitive;

import org.andengine.entity.Entity;

public class Rectangle extends Entity {
	public Rectangle(float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY);
	}

	public void setColor(float pRed, float pGreen, float pBlue) {
	}
}
