/*
 * Stats row that writes a marker image or gap (shown when selected is non-zero), then speed with
 * the level icon after two spaces. It follows with attack, defense and experience, each number
 * paired with its icon.
 */
package unnamed;

public final class ScoreItem extends Fragment {

	public CharacterStats score;
	public int selected;

	public ScoreItem(CharacterStats score, int selected) {
		super();

		this.score = score;
		this.selected = selected;
	}

	public final void write(StepBuilder builder, GraphicsContext gc, Bounds bounds) {
		builder.addImageOrGap(GameUtils.aggressionIcon, selected != 0);
		builder.addSpace();
		builder.addNumber(score.speed);
		builder.addImage(GameUtils.level);
		builder.addSpace();
		builder.addSpace();
		builder.addNumber(score.baseAttack);
		builder.addImage(GameUtils.attack);
		builder.addSpace();
		builder.addNumber(score.baseDefense);
		builder.addImage(GameUtils.defense);
		builder.addSpace();
		builder.addNumber(score.experience);
		builder.addImage(GameUtils.hp);
	}
}
