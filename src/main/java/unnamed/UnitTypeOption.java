/*
 * Layout element for one unit type that stores its id and name and renders only the name into the
 * document.
 */
package unnamed;

final class UnitTypeOption extends LayoutElement {

	public final short typeId;

	public final String typeName;

	public UnitTypeOption(UnitTypeScreen outer, short id, String name) {
		this.typeId = id;
		this.typeName = name;
	}

	public final void render(DocumentBuilder doc, TextRenderer canvas, Layout geo) {
		doc.appendWords(this.typeName);
	}

}
