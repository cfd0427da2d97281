/*
 * Shows the text entries of one chapter as a wrapped, scrolling list and, when opened with the
 * edit right, lets the user add entries and open an edit/delete menu for one. handleServer with
 * flag 1 takes the chapter and that right, then requests "ghpi". The reply fills entries, and
 * sendEntries wraps each one to the screen width and gives them to the view. Adding sends "ahe",
 * and the local list gains the text only when that reply arrives.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class TextItemScreen implements ScreenListener
{
	private Caption chapter;
	private boolean hasParent;
	private boolean editing;
	private String text;
	private NamedText selectedEntry;
	private final Packet entries = new Packet();
	private final ScrollList view = new ScrollList();
	private final ChoiceMenu menu = new ChoiceMenu(new String[] {"Редактировать", "Удалить"});
	private final InputForm textField = new InputForm(600, "Текст");

	@Override
	public void handleServer(short flag, Packet data)
	{
		if (flag == 1)
		{
			this.chapter = (Caption)data.firstElement();
			// hasParent gates the "Добавить" label, entry selection and whether the list is
			// enabled.
			this.hasParent = data.getBoolean(1);
			String s = (this.hasParent ? "Добавить" : "");
			GameClient.showInput(this.chapter.text, false);
			GameClient.showTitle(s);
			Request block = new Request("ghpi");
			block.putInt("pid", this.chapter.kind);
			GameClient.setSessionInfo(block);
		}
	}

	@Override
	public void update()
	{
	}

	@Override
	public void onResponse(DataReader res, String info)
	{
		if (info == "ghpi")
		{
			int count = res.readByte();
			// An empty chapter still shows an empty list when the user may add to it; otherwise a
			// notice is shown instead.
			if (count != 0 || this.hasParent)
			{
				// Clearing first makes a reload replace the entries rather than append to them.
				this.entries.setSize(0);
				for (int i = 0; i < count; i++)
				{
					NamedText actor = new NamedText(0, res.readString());
					this.entries.addElement(actor);
				}
				this.sendEntries();
				return;
			}
			// nothing to show and nothing may be added
			ItemBatch block = new ItemBatch(new String[0]);
			this.view.applyConfig(block);
			GameClient.showMessage("Раздел ещё не заполнен");
			return;
		}
		if (info == "ahe")
		{
			// this.text still holds the text submitted with the "ahe" request.
			this.entries.addElement(new NamedText(0, this.text));
			this.sendEntries();
		}
	}

	@Override
	public void draw(Canvas g, int viewX, int cursor, int viewY)
	{
		g.setColor(GameData.textColor);
		this.view.draw(g, viewX, viewY);
	}

	@Override
	public void onPress(KeyEvent evt)
	{
		switch (evt.code)
		{
			case (0):
			{
				this.selectEntry();
				return;
			}
			case(2):
			{
				this.moveCursor(-1);
				return;
			}
			case(4):
			{
				this.moveCursor(1);
				return;
			}
		}
	}

	@Override
	public void onRelease(KeyEvent evt)
	{
		if (evt.code == 9)
		{
			// Clearing editing makes the next submit send an add request.
			this.editing = false;
			this.textField.clear();
			GameClient.setActiveField(this.textField);
			return;
		}
		if (evt.code == 10)
		{
			GameClient.popScreen();
		}
	}

	@Override
	public void onInputSubmit(InputForm field)
	{
		if (field == this.textField)
		{
			String s = this.textField.getText(0);
			if (s.length() == 0)
			{
				GameClient.showMessage("Недопустимое значение");
				return;
			}
			this.text = s;
			if (!this.editing)
			{
				Request block = new Request("ahe");
				block.putInt("pid", this.chapter.kind);
				block.putString("t", this.text);
				GameClient.setSessionInfo(block);
			}
		}
	}

	@Override
	public void onScroll(PointerEvent mouse)
	{
		boolean flag = this.view.selectAt(mouse.y);
		if (flag)
		{
			this.selectEntry();
		}
	}

	@Override
	public void onMouse(ScrollEvent evt)
	{
		this.view.handleInput(evt);
	}

	@Override
	public void onSelect(short VIEW_PASSE_INSPIRATION)
	{
	}

	@Override
	public void onMenuAction(ChoiceMenu menu, String option)
	{
		if (menu == this.menu)
		{
			if (option.equals("Редактировать"))
			{
				this.editing = true;
				this.textField.setText(0, this.selectedEntry.text);
				GameClient.setActiveField(this.textField);
				return;
			}
			if (option.equals("Удалить"))
			{
				GameClient.showStatus("Удалить", (short)1);
			}
		}
	}

	private void selectEntry()
	{
		// Without the right, entries cannot be selected.
		if (!this.hasParent)
		{
			return;
		}
		int sel = this.view.getSelectedIndex();
		// The view index can fall outside the entry list, for example -1 when nothing is selected.
		if (sel < 0 || sel >= this.entries.size())
		{
			return;
		}
		this.selectedEntry = (NamedText)this.entries.elementAt(sel);
		GameClient.openMenu(this.menu);
	}

	private void moveCursor(int delta)
	{
		this.view.scrollBy(delta);
	}

	private void sendEntries()
	{
		// Wrap width is the screen width minus 5 (240 gives 235).
		int width = GameClient.getWidth() - 3 - 2;
		TextWrapper[] strings = new TextWrapper[this.entries.size()];
		for (int i = 0; i < this.entries.size(); i++)
		{
			NamedText actor = (NamedText)this.entries.elementAt(i);
			strings[i] = new TextWrapper(actor.text, width);
			strings[i].layout();
		}
		ItemBatch block;
		block = new ItemBatch(strings);
		// The list accepts selection only when the user has the right.
		block.enabled = this.hasParent;
		this.view.applyConfig(block);
	}
}
