/*
 * Plays a frame-counted attack animation between two grid cells and shows the numbers it produced.
 * configure records the cells, pixel offsets and texts and sets the phase, and the caller then
 * calls animate once per frame until isActive turns false, with each call using up one phase. The
 * attacker sprite slides half a cell toward the target and back, and the damage text shows while
 * it returns. Optional bonus labels rise afterwards. The completion sprite is hidden on the first
 * frame and shown again when the phase reaches zero.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public final class DamagePopup {
	// phase counts down: 30 setup, 30..21 move forward, 20..11 move back with texts, 10..1 bonus display
	private int phase = 0, stepX, stepY;

	private int originX, originY;

	private int fromSlot, toSlot;

	private String attackText, bonusText;

	private boolean hasBonus;

	private Sprite completion, attackerSprite;

	private GridPoint fromCell, toCell;

	private double posX, posY, dx, dy;

	private int attackBonus, counterBonus;

	public final void configure(GridPoint base, GridPoint cellA, int slotA, GridPoint cellB, int slotB, Sprite done,
			int damage, int penalty, int buffA, int buffB) {
		// Pixel offset of the attacker cell from base, measured in cells of GameData.turnLimit
		// pixels; text positions add it once and the bonus labels add it twice.
		this.originX = (cellA.x - base.x) * GameData.turnLimit;
		this.originY = (cellA.y - base.y) * GameData.turnLimit;
		this.fromCell = cellA;
		this.toCell = cellB;
		this.stepX = cellB.x - cellA.x;
		this.stepY = cellB.y - cellA.y;
		// Per-frame shift is half the cell distance spread over ten frames: with stepX 1 and
		// turnLimit 24, dx is 1.2, so ten forward frames move 12 pixels.
		this.dx = (0.5 * this.stepX * GameData.turnLimit) / 10;
		this.dy = (0.5 * this.stepY * GameData.turnLimit) / 10;
		this.fromSlot = slotA;
		this.toSlot = slotB;
		this.completion = done;
		if (damage > 0) {
			this.attackText = new StringBuffer("+").append(damage).toString();
		} else {
			this.attackText = new StringBuffer().append(damage).toString();
		}
		if (penalty > 0) {
			this.bonusText = new StringBuffer("+").append(penalty).toString();
		} else {
			this.bonusText = new StringBuffer().append(penalty).toString();
		}
		// Only a nonzero penalty gets its own text; the damage text is always drawn.
		this.hasBonus = penalty != 0;
		this.attackBonus = buffA;
		this.counterBonus = buffB;
		// With bit 2 of counter4 set the phase starts at 1, so the next animate call skips all
		// drawing, drops to zero and shows the completion sprite at once.
		if ((GameState.counter4 & 2) == 0) {
			this.phase = 30;
		} else {
			this.phase = 1;
		}
	}

	public final boolean isActive() {
		return this.phase != 0;
	}

	public final void animate(Canvas canvas, int areaX, int areaY) {
		if (!this.isActive()) {
			return;
		}
		// First frame hides every sprite in both cells except the chosen target, found by slot id
		// or, for a slot of 0 or less, the last in its group, and records the attacker's start
		// position.
		if (this.phase == 30) {
			var group = GameState.managerOne.getGroup(GameState.counter5, this.fromCell);
			this.attackerSprite = group.findById(this.fromSlot).sprite;
			this.posX = this.attackerSprite.getX();
			this.posY = this.attackerSprite.getY();
			final var target = GameState.managerOne.getGroup(GameState.counter5, this.toCell);
			final Sprite targetSprite = this.toSlot > 0 ? target.findById(this.toSlot).sprite : target.getLast().sprite;
			for (var idx = 0; idx < group.size(); idx++) {
				group.getAt(idx).sprite.setVisible(false);
			}
			for (var idx = 0; idx < target.size(); idx++) {
				target.getAt(idx).sprite.setVisible(false);
			}
			targetSprite.setVisible(true);
			// With no cell difference there is nothing to move, so the attacker stays hidden and
			// the phase jumps to 20, and the text check below draws in this same call.
			if (this.stepX != 0 || this.stepY != 0) {
				this.attackerSprite.setVisible(true);
				this.posX = this.posX + this.dx;
				this.posY = this.posY + this.dy;
				this.attackerSprite.setPosition((int) this.posX, (int) this.posY);
			} else {
				this.attackerSprite.setVisible(false);
				this.phase = 20;
			}
			this.completion.setVisible(false);
		} else if (this.phase > 20) {
			this.posX = this.posX + this.dx;
			this.posY = this.posY + this.dy;
			this.attackerSprite.setPosition((int) this.posX, (int) this.posY);
		} else if (this.phase > 10) {
			// Ten backward steps undo the ten forward ones and bring the sprite back to its start.
			this.posX = this.posX - this.dx;
			this.posY = this.posY - this.dy;
			this.attackerSprite.setPosition((int) this.posX, (int) this.posY);
		} else if (this.phase > 0 && (GameState.counter4 & 2) == 0) {
			if (this.attackBonus != 0 || this.counterBonus != 0) {
				this.posX = this.posX - this.dx;
				this.posY = this.posY - this.dy;
				String label = "";
				// The baseline rises by up to half a cell as the phase counts down from 10 to 1.
				var height = (int) ((areaY - GameData.turnLimit) / 2.0 + this.stepY * GameData.turnLimit
						- (0.5 * (10 - this.phase) / 10) * GameData.turnLimit) + 2 * this.originY;
				if (this.attackBonus > 0) {
					label = new StringBuffer("+").append(this.attackBonus).toString();
					canvas.setColor(GameData.mainColor);
					canvas.drawString(label,
							(areaX + GameData.turnLimit) / 2 + this.stepX * GameData.turnLimit - GameData.roomLimit
							- GameUtil.lookupString(label, GameClient.chatPanel) + 2 * this.originX,
							height);
					canvas.drawIconCentered(GameUtil.itemDefM,
							(areaX + GameData.turnLimit) / 2 + this.stepX * GameData.turnLimit - GameData.roomLimit
							+ 2 * this.originX,
							height);
				}
				if (this.counterBonus > 0) {
					var amount2 = new StringBuffer("+").append(this.counterBonus).toString();
					canvas.setColor(GameData.mainColor);
					// Placed left of the first label by measuring label and amount2 together; when
					// attackBonus is not positive, label is empty and only amount2's width counts.
					canvas.drawString(amount2,
							(areaX + GameData.turnLimit) / 2 + this.stepX * GameData.turnLimit
							- GameUtil.lookupString(label + amount2, GameClient.chatPanel)
							- 2 * GameData.roomLimit - 2 + 2 * this.originX,
							height);
					canvas.drawIconCentered(GameUtil.itemDefN,
							(areaX + GameData.turnLimit) / 2 + this.stepX * GameData.turnLimit
							- GameUtil.lookupString(label, GameClient.chatPanel)
							- 2 * GameData.roomLimit - 2 + 2 * this.originX,
							height);
				}
			} else {
				// With no bonuses to show, the phase drops to zero in this same call and the
				// completion sprite appears.
				this.phase = 1;
			}
		}
		if (this.phase <= 20 && this.phase > 10) {
			if (this.hasBonus) {
				// The bonus text is centred on the attacker's cell and the damage text on the
				// target's cell, one step away.
				drawText(canvas, (areaX - GameUtil.lookupString(this.bonusText, GameClient.chatPanel)) / 2 + this.originX,
						(areaY + GameData.turnLimit) / 2 - GameData.cellWidth + this.originY, this.bonusText);
			}
			drawText(canvas,
					(areaX - GameUtil.lookupString(this.attackText, GameClient.chatPanel)) / 2
							+ this.stepX * GameData.turnLimit + this.originX,
					(areaY + GameData.turnLimit) / 2 - GameData.cellWidth + this.stepY * GameData.turnLimit + this.originY,
					this.attackText);
		}
		this.phase--;
		if (this.phase == 0) {
			this.completion.setVisible(true);
		}
	}

	private static void drawText(Canvas canvas, int x, int y, String text) {
		// A solid box as wide as the text and one cellWidth tall is painted first, so the text
		// sits on it rather than over the sprites.
		canvas.setColor(GameData.backgroundColor);
		canvas.fillRect(x, y, GameUtil.lookupString(text, GameClient.chatPanel), GameData.cellWidth);
		canvas.setColor(GameData.mainColor);
		canvas.drawString(text, x, y);
	}

}
