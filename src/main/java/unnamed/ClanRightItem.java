/*
 * List entry that carries one clan-right bit and renders only its title; the editor argument is
 * not kept.
 */
package unnamed;

final class ClanRightItem extends Fragment {
	public int rightFlag;
	private String title;

	public ClanRightItem(ClanRightsEditor editor, int rightFlag, String title) {
		this.rightFlag = rightFlag;
		this.title = title;
	}

	public final void write(StepBuilder target, GraphicsContext gfx, Bounds bounds) {
		target.addText(this.title);
	}
}
