/*
 * Lets the player pick one value for a single setting entry passed in init, sends it as a "cai"
 * request, and updates the local flag bits on the reply. Row 0 shows the entry's description, and
 * rows 1 to n map to hints 0 to n-1. Picking a value that differs from the current one opens a
 * confirmation with action 1, which onConfirm needs before it sends.
 */
package unnamed;

public final class ValueChooserForm extends SelectableMenu {

	private MenuEntry setting;
	private Fragment[] choices;
	private String selectedValue;

	public ValueChooserForm(GameContext2 ctx) {
		super(ctx);
	}

	public final void init(short action, ObjectList data) {
		if (action != 1)
			return;
		setting = (MenuEntry) data.get(0);
		titleBar.setTitle(setting.title, false);
		// Entries with a positive id take their current value from that flag, so the mark follows
		// player.roleFlags rather than a stored value.
		if (setting.id > 0)
			setting.value = player.hasRoleFlag(setting.id) ? "1" : "0";
		super.setScrollSteps(new BaseOptions());
		choices = new Fragment[1 + setting.options.length];
		choices[0] = new TextFragment("Описание");
		for (int i = 0; i < setting.options.length; i++) {
			TextFragment label = new TextFragment(setting.options[i]);
			ToggleFragment option = new ToggleFragment(GameUtils.confirm, label);
			option.expanded = setting.hints[i].equals(setting.value);
			choices[i + 1] = option;
		}
		setItems(choices, true);
	}

	public final void onResponse(PacketReader reader, String type) {
		if (type == "cai") {
			// the setting is stored as a bit in the account flags
			int flag = setting.id;
			// The bits change only when the state differs. With roleFlags 20 and flag 16 reported
			// set, choosing "0" leaves 4, and a repeat of the same choice changes nothing.
			if (player.hasRoleFlag(flag) && selectedValue.equals("0"))
				player.roleFlags -= flag;
			else if (!player.hasRoleFlag(flag) && selectedValue.equals("1"))
				player.roleFlags += flag;
			navigator.back();
			dialogs.showMessage("Успешно сделано");
		}
	}

	public final void onConfirm(short action) {
		if (action != 1)
			return;
		RequestBuilder request = new RequestBuilder("cai");
		request.setInt("ty", setting.kind);
		request.setString("v", selectedValue);
		sender.send(request);
	}

	protected final void onItemSelected(int index, String actionC) {
		if (index == 0) {
			dialogs.showMessage(setting.subtitle);
			return;
		}
		String newValue = setting.hints[index - 1];
		if (newValue.equals(setting.value)) {
			dialogs.showMessage("Это текущее значение");
			return;
		}
		selectedValue = newValue;
		dialogs.show("Изменить значение настройки", (short) 1);
	}
}
