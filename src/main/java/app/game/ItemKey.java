/*
 * Keyed item with a label, index and position; two keys are equal when positions match and they
 * hold the same non-null label object.
 */
package app.game;

public class ItemKey {
	private String label;

	public int index;
	private int posX;
	private int posY;
	
	public String getLabel() {
		return (label);
	}
	
	@Override	public boolean equals(Object object) {
		boolean res = false;

		if ((object != null) && (object instanceof ItemKey)) {
			ItemKey _obj = (ItemKey) object;

			if (_obj.posX == posX && _obj.posY == posY) {
				if ((_obj.label != null) && (_obj.label == label)) {
					res = true;
				}
			}
		}
		return (res);
	}
}
