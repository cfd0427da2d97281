/*
 * Lets the user set red, green and blue values from 0 to 255, previews the mixed colour, and sends
 * the three values as a paid request. onData with source 1 stores the minimum coin price and shows
 * the fixed item list. Choosing a colour item opens the shared brightness field, and onSignal
 * clamps its number into whichever option was picked last. The final item shows a prompt tagged 1;
 * onNotify for key 1 checks the coin balance before posting chnc, and the chnc reply in onText
 * stores the new coin count.
 */
package unnamed;

public final class ColorMixScreen extends ListScreen {
	/**
	 * Price read from the first int of the source 1 data; onNotify refuses to post while
	 * config.coins is below it.
	 */
	private int minCoins;

	private final LayoutElement[] colorItems;

	/**
	 * Set only in onItemSelected, so onSignal depends on a colour item having been chosen before
	 * the field was shown.
	 */
	private ColorOption selectedColor;
	private final IconTextElement finalColor;
	private final TextField brightnessField;
	private final ColorOption redColor;
	private final ColorOption greenColor;
	private final ColorOption blueColor;

	public ColorMixScreen(ContextBundle b) {
		super(b);
		brightnessField = new TextField(3, "");
		finalColor = new IconTextElement("Итоговый цвет");
		redColor = new ColorOption(this, "Красный");
		greenColor = new ColorOption(this, "Зелёный");
		blueColor = new ColorOption(this, "Синий");
		colorItems = new LayoutElement[] {
				redColor,
				greenColor,
				blueColor,
				new IconTextElement("Изменить цвет ника", Palette.violet),
				finalColor };
	}

	public void onData(short source, ObjectList items) {
		if (source == 1) {
			minCoins = items.getIntAt(0);
			session.setSoftKeys("Выбрать", "Назад", "");
			world.setTitle("Лавка Востока", true);
			// The preview brush is rebuilt from all three channels, so it always reflects their
			// current values.
			finalColor.icon = new Brush(redColor.value, greenColor.value,
					blueColor.value);
			super.setListInfo(new ListHeader());
			super.setItems(colorItems, true);
		}
	}

	public void onText(ByteReader reader, String tag) {
		if (tag == "chnc") {
			config.coins = reader.readShort();
			players.showMessage("Успешно сделано");
		}
	}

	public void onSignal(TextField field) {
		if (field == brightnessField) {
			int val = brightnessField.getNumber(0);
			// Clamps to one byte's range, e.g. 300 becomes 255 and -5 becomes 0.
			if (val < 0) {
				val = 0;
			} else if (val > 255) {
				val = 255;
			}
			selectedColor.value = val;
			finalColor.icon = new Brush(redColor.value, greenColor.value,
					blueColor.value);
		}
	}

	public void onNotify(short softkey) {
		if (softkey == 1) {
			if (config.coins < minCoins) {
				players.showMessage("Недостаточно монет Востока");
				return;
			}
			QueryBuilder query = new QueryBuilder("chnc");
			query.put("c", new StringBuffer()
					.append(Hasher.encodeByte(redColor.value))
					.append(Hasher.encodeByte(greenColor.value))
					.append(Hasher.encodeByte(blueColor.value)).toString());
			map.post(query);
		}
	}

	protected void onItemSelected(int index, String label) {
		LayoutElement element = colorItems[index];
		label = element.getLabel();
		if (label.equals("Красный") || label.equals("Зелёный")
				|| label.equals("Синий")) {
			selectedColor = (ColorOption) element;
			brightnessField.setText(0, label);
			brightnessField.setNumber(0, selectedColor.value);
			combat.show(brightnessField);
		} else if (label.equals("Изменить цвет ника")) {
			String msg = new StringBuffer().append("Изменить цвет ника на ")
					.append(redColor.value).append(",").append(greenColor.value)
					.append(",").append(blueColor.value).append(" за")
					.append(" ").append(minCoins).append(" :east").append(" ")
					.toString();
			players.showMessage(msg, (short) 1);
		}
	}
}
